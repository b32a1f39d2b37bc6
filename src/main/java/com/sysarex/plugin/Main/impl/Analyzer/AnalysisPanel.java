/*
 * Task panel that fills its centre with one result-details panel, which holds the analyzer tab
 * plugins registered for "AnalyzeEAA", and hands the panel's current result to it on load.
 * Construction errors are only logged.
 */
package com.sysarex.plugin.Main.impl.Analyzer;

import com.sysarex.core.gui.panels.TaskPanelEAA;

import java.awt.BorderLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnalysisPanel extends TaskPanelEAA {
	public static final Logger Log = LoggerFactory.getLogger("AnalysisPanel");

	
	private ResultDetailsPanelEAA resultDetailsPanel;
	
	public AnalysisPanel(String taskName) {
		super(taskName);
		
		try {
			resultDetailsPanel = new ResultDetailsPanelEAA("AnalyzeEAA");
	
			// This must run after the details panel is created, because it adds that field to the
			// layout.
			initComponents();
		}
		catch(Exception e) { Log.error("Exc.", e); }
	}
	
	
	
	private void initComponents() {	
		add(resultDetailsPanel, BorderLayout.CENTER);
	}

	
	
	
	public void load() {
		// The details panel gives this result to every analyzer tab, then reloads only the
		// selected tab.
		resultDetailsPanel.load(getResult());
	}

	public void initForNewResult() {}

	public void applySettings() {}

	public void loadSettings() {}	
	
	public void reloadCustomClasses() {}
}
