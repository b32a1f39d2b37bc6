/*
 * Shows the Monte Carlo chart in a tab. Each reload builds a new chart panel from the given
 * results and swaps it in for the previous one.
 */
package com.sysarex.plugin.MonteCarlo.impl.Chart;

import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloSimulationResults;
import com.sysarex.plugin.MonteCarlo.MonteCarloTabPanel;

import java.awt.BorderLayout;

public class ChartPanel extends MonteCarloTabPanel {

	/**
	 * Create the panel.
	 */
	public ChartPanel() {
		
		setLayout(new BorderLayout(0, 0));
	}


	@Override
	public void reload(SQResultsGroup results, MonteCarloSimulationResults mcResults) {
		
		MonteCarloChartPanel panel = new MonteCarloChartPanel(results, mcResults);		
		// Clearing first means only the newest chart is shown, and revalidate lays out the new
		// child.
		removeAll();
		add(panel);
		revalidate();
	}

	@Override
	public void initForNewResult(SQResultsGroup results) {
		
	}

}
