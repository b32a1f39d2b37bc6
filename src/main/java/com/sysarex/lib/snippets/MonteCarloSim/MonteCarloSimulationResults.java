package com.sysarex.lib.snippets.MonteCarloSim;

import com.sysarex.lib.settings.SQConst;
import com.sysarex.lib.utils.FlexibleSettings;

import java.util.ArrayList;

/**
 * The original run and the randomized runs of one Monte Carlo analysis, with the settings that
 * produced them. The tabs cache what they derive from it under their own keys.
 */
public class MonteCarloSimulationResults extends FlexibleSettings {

	private static final long serialVersionUID = 1L;

	public FlexibleSettings settings;
	public MonteCarloSimulation originalSimulation;
	public ArrayList<MonteCarloSimulation> simulationsList = new ArrayList<MonteCarloSimulation>();

	public void add(MonteCarloSimulation simulation) {
		simulationsList.add(simulation);
	}

	/**
	 * SQConst.BAD_NUMBER when the key is missing.
	 */
	public long getLong(String key) {
		return getLong(key, SQConst.BAD_NUMBER);
	}
}
