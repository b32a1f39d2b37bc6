package com.sysarex.plugin.PasteReport;

import javax.swing.JPanel;

/**
 * The form of a paste tab.
 */
public abstract class PasteReportPanel extends JPanel {

	/**
	 * What the user entered.
	 */
	public abstract PasteReportData getPasteReportData();
}
