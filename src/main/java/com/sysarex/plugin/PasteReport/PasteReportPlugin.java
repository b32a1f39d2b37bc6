package com.sysarex.plugin.PasteReport;

import com.sysarex.lib.plugin.SQPlugin;
import com.sysarex.lib.results.SQResultsGroup;

import java.awt.Component;

/**
 * A tab of File > Paste report: its panel takes the pasted text, load turns it into a results group.
 */
public interface PasteReportPlugin extends SQPlugin {

	String getName();

	/**
	 * A new panel; load reads the last one made.
	 */
	PasteReportPanel getPanel();

	void setParentComponent(Component component);

	/**
	 * Null when the user was told what is missing.
	 */
	SQResultsGroup load() throws Exception;
}
