package com.sysarex.lib.snippets.MonteCarloSim;

import com.sysarex.lib.utils.FlexibleSettings;

/**
 * Values of one run, keyed by MCValueComputer.getName(). Risk of ruin and probability of profit
 * (both in %) are filled only by the risk of ruin tab.
 */
public class MonteCarloStatValues extends FlexibleSettings {

	private static final long serialVersionUID = 1L;

	public double riskOfRuin;
	public double profitProbability;
}
