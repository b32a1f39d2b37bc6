/*
 * Registers the "Risk of ruin" Monte Carlo tab as a plugin and supplies its panel. The panel is
 * created lazily on the first getPanel call and reused for every id. After that, reload and
 * initForNewResult are passed on to it; before it exists they do nothing. The tab listens for two
 * global events: a custom-class reload rebuilds the panel's columns and rows, and switching to
 * this tab in the free version shows a limitation dialog.
 */
package com.sysarex.plugin.MonteCarlo.impl.RiskOfRuin;

import com.sysarex.core.programLimitation.ProgramLimitation;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugins.SQGlobalEventMsg;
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
@Name(name = "Monte Carlo Risk of ruin")
@Category(name = "Monte Carlo addon")
@License(text = "Starter + Pro")
@ShortDesc(text = "Monte Carlo module")
@PluginImplementation
public class RiskOfRuinTab extends MonteCarloTabPluginClass
{
	private String taskName;

	@Override
	public String getTabName()
	{
		return L.t("Risk of ruin");
	}

	@Override
	public MonteCarloTabPanel getPanel(String id)
	{
		if (panel == null)
			panel = new RiskOfRuinPanel();

		return panel;
	}

	/**
	 * Position among the Monte Carlo tabs.
	 */
	public int getPreferredPosition()
	{
		return 30;
	}

	public void manageMenuToolbar(JMenuBar jMenuBar, JToolBar jToolBar)
	{
	}

	public void init()
	{
	}


	/**
	 * Subscribes to the two events that changeEvent handles.
	 */
	public String registerForChangeEvents()
	{
		return SQGlobalEventMsg.getListOfEvents("ReloadCustomClasses", "MCTabChanged");
	}

	public void changeEvent(String eventID, Object value)
	{
		if (eventID.equals("ReloadCustomClasses"))
		{
			if (panel != null)
				((RiskOfRuinPanel) panel).print();

		}
		else if (eventID.equals("MCTabChanged"))
		{
			// The event value is the name of the newly selected tab, and only a match with this
			// tab's name is handled.
			if (!value.toString().equals(this.getTabName()))
				return;

			if (MainApp.isItFreeVersion())
				ProgramLimitation.displayLimitationDialog(L.tHtml("This is an advanced functionality, please consider purchasing full version to support the development."));

		}
	}



	@Override
	public void reload(SQResultsGroup strategyResult, MonteCarloSimulationResults mcSimulationResults)
	{
		if (panel != null)
		{
			panel.reload(strategyResult, mcSimulationResults);
		}
	}

	@Override
	public void initForNewResult(SQResultsGroup results)
	{
		if (panel != null)
		{
			panel.initForNewResult(results);
		}
	}
	
}
