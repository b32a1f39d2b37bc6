package com.sysarex.plugin.PortfolioMaster;

import javax.swing.JPanel;

/**
 * Panel of a Portfolio Master tab; PortfolioMasterTabPluginClass relays the global events to it.
 */
public abstract class PortfolioMasterTabPanel extends JPanel {

	protected String taskName;

	public PortfolioMasterTabPanel(String taskName) {
		this.taskName = taskName;
	}

	/** The selection of the named databank changed. */
	public abstract void databankSelectionChanged(String databankName);

	public abstract void reloadCustomClasses();

	/** Reads the saved settings into the controls (at start). */
	public abstract void applySettings();

	/** Saves the controls' settings to file (at quit). */
	public abstract void loadSettings();
}
