package com.sysarex.plugin.Analyzer;

import com.sysarex.lib.plugin.SQPlugin;
import com.sysarex.lib.results.SQResultsGroup;

/**
 * A tab of the result analysis (e.g. "Analyze" main tab).
 */
public interface AnalyzerTabPlugin extends SQPlugin {

	String getTabName();

	/** The tab's panel (created on the first call). */
	AnalyzerTabPanel getPanel(String taskName);

	/** Whether the tab belongs to the task panel of that name. */
	boolean useInPanelName(String panelName);

	/** Shows the current result. */
	void load();

	void initForNewResult();

	void setResult(SQResultsGroup result);

	void setResultPLType(String resultPLType);
}
