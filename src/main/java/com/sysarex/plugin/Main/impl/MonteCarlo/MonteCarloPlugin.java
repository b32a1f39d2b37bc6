/*
 * Exposes the Monte Carlo module both as a main application tab and as a scriptable program. The
 * tab side creates one MonteCarloPanel under the task name on demand and supplies its label, icon,
 * tooltip and position. The program side is registered under the same name in init and dispatches
 * call by method name to MonteCarloEngine, so scripts can fetch default settings, fill them in,
 * and run a simulation without the panel.
 */
package com.sysarex.plugin.Main.impl.MonteCarlo;

import com.sysarex.core.gui.panels.TaskPanel;
import com.sysarex.lib.language.L;
import com.sysarex.lib.scripter.Program;
import com.sysarex.lib.scripter.ProgramInterface;
import com.sysarex.lib.scripter.ProgramMethodDoesntExistException;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.plugin.Main.MainTabPluginClassEAA;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Name;
import com.sysarex.plugin.annotations.ShortDesc;

import javax.swing.ImageIcon;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

@Author(name="Alex Example")
@Name(name="Monte Carlo analysis")
@Category(name = "Program modules")
@License(text="Starter + Pro")
@ShortDesc(text="Monte Carlo simulation module")
@PluginImplementation
public class MonteCarloPlugin extends MainTabPluginClassEAA implements ProgramInterface {

	/**
	 * Serves as both the panel's task name and the program registration key.
	 */
	public static final String TASK_NAME = "MonteCarlo";

	@Override
	public String getTabLabel() {
		return L.t("Monte Carlo analysis");
	}
	
    public String getTabName() {
		return TASK_NAME;
	}

	public TaskPanel getPanel() {

		// panel is inherited; it is built on the first request and reused afterwards.
		if (panel == null)
			panel = new MonteCarloPanel(TASK_NAME);

		return panel;
	}

	public int getPreferredPosition() {
		return 50;
	}

	public ImageIcon getIcon() {
		return new ImageIcon(MonteCarloPlugin.class.getResource("/com/sysarex/plugin/Main/impl/MonteCarlo/montecarlo.gif"));
	}
	
	public String getTooltip() {
		return L.t("Monte Carlo analysis");
	}

	
	//--------------------

	@Override
	public Object call(String methodName, Object parameter) throws Exception 
	{
		// getSettings ignores the parameter. run needs a FlexibleSettings whose "Result" holds an
		// SQResultsGroup, otherwise the cast or the engine throws. Any other name throws
		// ProgramMethodDoesntExistException.
		switch(methodName){

			case "getSettings":
				return MonteCarloEngine.getSettings();
				
			case "run":
				FlexibleSettings settings = (FlexibleSettings)parameter;
				return MonteCarloEngine.run(settings);
			
		default:
			throw new ProgramMethodDoesntExistException(methodName);
		}
	}
	
	
	@Override
	public void init() {
		Program.register(TASK_NAME, this);
	}

}
