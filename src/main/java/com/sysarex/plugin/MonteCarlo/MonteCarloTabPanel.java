/*
 * Abstract Swing panel of one Monte Carlo tab; subclasses fill it from a results group and its
 * Monte Carlo results.
 */
package com.sysarex.plugin.MonteCarlo;

import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloSimulationResults;

import javax.swing.JPanel;

public abstract class MonteCarloTabPanel extends JPanel {

	public abstract void reload(SQResultsGroup result, MonteCarloSimulationResults mcResults);

	public abstract void initForNewResult(SQResultsGroup result);
}
