/*
 * Connects the Monte Carlo chart tab to the host by supplying a localized tab name and a
 * ChartPanel that is created on first request. Reload and new-result calls are passed on to that
 * panel. Until getPanel has created the panel, those calls are ignored, so the host must request
 * the panel before results can appear.
 */
package com.sysarex.plugin.MonteCarlo.impl.Chart;

import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloSimulationResults;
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

@Author(name = "Alex Example")
@Name(name = "Monte Carlo Chart")
@Category(name="Monte Carlo addon")
@License(text = "Starter + Pro")
@ShortDesc(text = "Monte Carlo module")
@PluginImplementation
public class ChartTabPlugin extends MonteCarloTabPluginClass {

	private String taskName;
	
	@Override
	public String getTabName() {
		return L.t("Monte Carlo Chart");
	}

	@Override
	public MonteCarloTabPanel getPanel(String initKey) {
		// The inherited panel field is filled once, and the same instance is returned on every
		// later call regardless of initKey.
		if (panel == null) {
			panel = new ChartPanel();
		}
		return panel;
	}

	public void init() {
		
		
	}

	public String registerForChangeEvents() {
		return null;
	}

	public void changeEvent(String keyName, Object args) {
		
		
	}

	@Override
	public void reload(SQResultsGroup results, MonteCarloSimulationResults mcResults) {
		
		if (panel != null) {
			panel.reload(results, mcResults);
		}
	}

	@Override
	public void initForNewResult(SQResultsGroup results) {

		if (panel != null) {
			panel.initForNewResult(results);
		}
	}

	

	public int getPreferredPosition() {
		return 20;
	}


	
	public void manageMenuToolbar(JMenuBar menuBar, JToolBar toolbar) {
		
		
	}

}
