/*
 * Checks a settings bag for a strategy result group and Monte Carlo simulation results, then
 * passes both to ConfidenceLevelsComputer and returns its confidence-level table; getSettings
 * supplies a bag with both keys present but null, which callers fill before calling run.
 */
package com.sysarex.plugin.MonteCarlo.impl.ConfidenceLevels;

import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.MonteCarloSim.ConfidenceLevelResults;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloSimulationResults;
import com.sysarex.lib.utils.FlexibleSettings;

public class ConfidenceLevelsEngine {
	public static ConfidenceLevelResults run(FlexibleSettings settings) throws Exception {
		if (settings == null) {
			throw new IllegalArgumentException("Null is not allowed.");
		}
		
		SQResultsGroup result = (SQResultsGroup)settings.get("Result");
		if (result == null) {
			throw new Exception("No result defined.");
		}

		MonteCarloSimulationResults mcsResults = (MonteCarloSimulationResults)settings.get("SimulationResults");
		if (mcsResults == null) {
			throw new Exception("Missing MC Simulation results.");
		}

		ConfidenceLevelsComputer computer = new ConfidenceLevelsComputer();
		return computer.compute(result, mcsResults);		
	}
	
	public static FlexibleSettings getSettings() {
		FlexibleSettings settings = new FlexibleSettings();
		// Both keys start as null, so if a caller forgets to fill one, run fails with a clear
		// exception.
		settings.set("SimulationResults", null);
		settings.set("Result", null);		
		return settings;
	}
}
