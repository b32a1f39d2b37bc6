/*
 * Holds the state a money management tab shares with its plugin: the selected strategy result, the
 * simulation results and their P/L type. Subclasses supply print and the two settings methods.
 */
package com.sysarex.plugin.MoneyManagement;

import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.MoneyManagementSim.MoneyManagementSimResults;
import com.sysarex.lib.utils.FlexibleSettings;

import javax.swing.JPanel;

/**
 * Panel of a money management tab: the selected strategy, the simulation results and the P/L type
 * they are shown in.
 */
public abstract class MoneyManagementTabPanel extends JPanel {

	/**
	 * Protected so subclasses read it directly; SettingsPanel.recognizeSL reports an error while
	 * it is still null.
	 */
	protected SQResultsGroup strategyResult = null;
	private MoneyManagementSimResults results = null;
	/**
	 * Starts as "$" until setResultPLType changes it.
	 */
	private String resultPLType = "$";

	public abstract void print();

	public abstract void loadSettings(FlexibleSettings settings);

	public abstract void applySettings(FlexibleSettings settings);

	/**
	 * Sets the strategy; the simulation results go through setResults.
	 */
	public void setResult(SQResultsGroup result) {
		this.strategyResult = result;
	}

	public void setResults(MoneyManagementSimResults results) {
		this.results = results;
	}

	public MoneyManagementSimResults getResults() {
		return results;
	}

	public void setResultPLType(String resultPLType) {
		this.resultPLType = resultPLType;
	}

	public String getResultPLType() {
		return resultPLType;
	}
}
