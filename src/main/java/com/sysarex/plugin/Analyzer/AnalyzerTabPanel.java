package com.sysarex.plugin.Analyzer;

import com.sysarex.lib.results.SQResultsGroup;

import javax.swing.JPanel;

/**
 * Panel of an analyzer tab: the result, its P/L type ("$", "%", "pips") and an optional toolbar.
 */
public abstract class AnalyzerTabPanel extends JPanel {

	protected String taskName;
	protected AnalyzerToolbarPanel toolbar = null;
	protected SQResultsGroup strategyResult = null;
	private String resultPLType = "$";

	public AnalyzerTabPanel(String taskName) {
		this.taskName = taskName;
	}

	public abstract void load();

	public abstract void refresh();

	public void setResult(SQResultsGroup result) {
		this.strategyResult = result;
		if (toolbar != null)
			toolbar.setResult(result);
	}

	/** Fills the toolbar's choices for the result set last. */
	public void initForNewResult() {
		if (toolbar != null)
			toolbar.initForNewResult(strategyResult);
	}

	public void setResultPLType(String resultPLType) {
		this.resultPLType = resultPLType;
	}

	public String getResultPLType() {
		return resultPLType;
	}

	/** Mirrors a toolbar change made in another tab. */
	public void toolbarPropertyChanged(AnalyzerTabProperty property) {
		if (toolbar != null)
			toolbar.toolbarPropertyChanged(property);
	}
}
