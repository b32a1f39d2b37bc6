package com.sysarex.plugin.MonteCarlo;

import com.sysarex.lib.plugin.SQPlugin;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloSimulationResults;

/**
 * A tab of the Monte Carlo analysis; it shows the results of the last run of the selected strategy.
 */
public interface MonteCarloTabPlugin extends SQPlugin {

	String getTabName();

	MonteCarloTabPanel getPanel(String taskName);

	/**
	 * mcResults is null when the strategy has no Monte Carlo results.
	 */
	void reload(SQResultsGroup result, MonteCarloSimulationResults mcResults);

	void initForNewResult(SQResultsGroup result);
}
