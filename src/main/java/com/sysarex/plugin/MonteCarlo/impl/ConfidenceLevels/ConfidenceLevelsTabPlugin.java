/*
 * Adds a confidence-levels results tab to the Monte Carlo module and exposes the same computation
 * to scripts. The tab's panel is created lazily on first request and then shared. Results reloads,
 * new-result initialisation and "ReloadCustomClasses" events are passed to that panel only once it
 * exists. Script calls go through the registered program name to ConfidenceLevelsEngine.
 */
package com.sysarex.plugin.MonteCarlo.impl.ConfidenceLevels;

import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.scripter.Program;
import com.sysarex.lib.scripter.ProgramInterface;
import com.sysarex.lib.scripter.ProgramMethodDoesntExistException;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloSimulationResults;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.plugin.MonteCarlo.MonteCarloTabPanel;
import com.sysarex.plugin.MonteCarlo.MonteCarloTabPluginClass;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Name;
import com.sysarex.plugin.annotations.ShortDesc;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

@Author(name = "Alex Sample")
@Name(name = "Monte Carlo Confidence levels")
@Category(name = "Monte Carlo addon")
@License(text="Starter + Pro")
@ShortDesc(text = "Monte Carlo module")
@PluginImplementation
public class ConfidenceLevelsTabPlugin extends MonteCarloTabPluginClass implements ProgramInterface {
	
	private String taskName;

	@Override
	public String getTabName() {
		return L.t("Results with confidence levels");
	}
	
	@Override
	public MonteCarloTabPanel getPanel(String tabTitle) {
		// Only one panel is built, on the first request, and every later call returns that same
		// instance.
		if (panel == null) {
			panel = new ConfidenceLevelsPanel();
		}
		return panel;
	}

	public int getPreferredPosition() {
		return 10;
	}
	
	public void manageMenuToolbar(JMenuBar menuBar, JToolBar toolBar) {

	}

	/**
	 * changeEvent compares against this same string, so the two must be changed together.
	 */
	public String registerForChangeEvents() {
		return "ReloadCustomClasses";
	}

	/**
	 * Custom value classes were reloaded, so the columns and rows are rebuilt against the new set.
	 */
	public void changeEvent(String event, Object data) {
		// The cast holds because getPanel is the only code shown that assigns the panel, and it
		// always creates a ConfidenceLevelsPanel.
		if (event.equals("ReloadCustomClasses") && panel != null) {
			((ConfidenceLevelsPanel)panel).print();
		}
	}
	
	@Override
	public void reload(SQResultsGroup results, MonteCarloSimulationResults mcResults) {
		// Before the panel exists there is nothing to update.
		if (panel != null) {
			panel.reload(results, mcResults);
		}
	}

	/**
	 * Scripting entry point registered by init. "getSettings" returns the input template and "run"
	 * computes the levels. Any other name throws ProgramMethodDoesntExistException.
	 */
	public Object call(String method, Object settings) throws Exception {
		switch (method) {
			case "getSettings": {
				return ConfidenceLevelsEngine.getSettings();
			}
			case "run": {
				// The settings argument must be a FlexibleSettings; any other type makes this cast
				// throw ClassCastException.
				return ConfidenceLevelsEngine.run((FlexibleSettings) settings);
			}
		}

		throw new ProgramMethodDoesntExistException(method);
	}

	public void init() {
		// Scripts reach call through this name.
		Program.register("MonteCarloConfidenceLevels", this);
	}

	@Override
	public void initForNewResult(SQResultsGroup result) {
		// As in reload, nothing is initialised before the panel has been created.
		if (panel != null) {
			panel.initForNewResult(result);
		}
	}
}
