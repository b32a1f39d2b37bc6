/*
 * Plugin that adds the Predict / Verify tab to the Monte Carlo module. It creates one
 * PredictVerifyPanel on the first getPanel call and forwards reload and initForNewResult to it,
 * dropping those calls until the panel exists. It also listens for tab changes and shows a
 * limitation dialog in the free version when this tab is selected.
 */
package com.sysarex.plugin.MonteCarlo.impl.PredictVerify;

import com.sysarex.core.programLimitation.ProgramLimitation;
import com.sysarex.lib.app.MainApp;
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

@Author(name = "Alex Sample")
@Name(name = "Monte Carlo Predict / Verify")
@Category(name = "Monte Carlo addon")
@License(text = "Starter + Pro")
@ShortDesc(text = "Monte Carlo module")
@PluginImplementation
public class PredictVerifyTabPlugin extends MonteCarloTabPluginClass {

	private String taskName;

	@Override
	public String getTabName() {
		return L.t("Predict / Verify");
	}

	@Override
	public MonteCarloTabPanel getPanel(String param) {

		// The panel is created once and reused; param does not affect which panel is returned.
		if (panel == null) {
			panel = new PredictVerifyPanel();
		}
		return panel;
	}

	public int getPreferredPosition() {
		return 5 * 10;
	}




	public void manageMenuToolbar(JMenuBar menu, JToolBar toolBar) {

	}

	public void init() {

	}

	/**
	 * The event name returned here must match the one tested in changeEvent, or no tab-change
	 * events arrive.
	 */
	public String registerForChangeEvents() {
		return "MCTabChanged";

	}

	public void changeEvent(String event, final Object value) {

		if (event.equals("MCTabChanged")) {
			
			// The value is compared with the translated tab name, so the check works in whatever
			// language L is set to.
			if(!value.toString().equals(getTabName()))
				return;

			// The dialog appears only in the free version and each time this tab becomes the
			// selected one.
			if (MainApp.isItFreeVersion())
				ProgramLimitation.displayLimitationDialog(L.tHtml("This is an advanced functionality, please consider purchasing full version to support the development."));

		}
	}

	@Override
	public void reload(SQResultsGroup strategyResult, MonteCarloSimulationResults mcSimulationResults) {

		// A reload arriving before getPanel has created the panel is dropped rather than queued.
		if (panel != null) {
			panel.reload(strategyResult, mcSimulationResults);
		}

	}

	@Override
	public void initForNewResult(SQResultsGroup g) {
		if (panel != null) {
			panel.initForNewResult(g);
		}
	}

}
