package com.sysarex.lib.snippets.MonteCarloSim;

import java.util.HashMap;

/**
 * Values per confidence level in % (key 9999 = the original run).
 */
public class ConfidenceLevelResults extends HashMap<Integer, MonteCarloStatValues> {

	private static final long serialVersionUID = 1L;
}
