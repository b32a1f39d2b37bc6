/*
 * Plugs the compare tab into the main window: it supplies the tab label, name, icon, tooltip and
 * position, and builds one CompareBacktestLivePanel on first request. init registers the plugin
 * with Program under TASK_NAME, while call rejects every method name, so no method can be invoked
 * through that registration.
 */
package com.sysarex.plugin.Main.impl.CompareBacktestLive;

import com.sysarex.core.gui.panels.TaskPanel;
import com.sysarex.lib.language.L;
import com.sysarex.lib.scripter.Program;
import com.sysarex.lib.scripter.ProgramInterface;
import com.sysarex.lib.scripter.ProgramMethodDoesntExistException;
import com.sysarex.plugin.Main.MainTabPluginClassEAA;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Name;
import com.sysarex.plugin.annotations.ShortDesc;

import javax.swing.ImageIcon;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

@Author(name = "Sample Author")
@Name(name = "Compare backtest / live")
@Category(name = "Program modules")
@License(text = "Pro")
@ShortDesc(text = "Compare backtest / live results")
@PluginImplementation
public class CompareBacktestLivePlugin extends MainTabPluginClassEAA implements ProgramInterface {

	/**
	 * Used as the tab name, as the panel's name and as the Program registration key.
	 */
	public static final String TASK_NAME = "CompareBacktestLive";
	
	@Override
	public String getTabLabel() {

		return L.t("Compare results");
	}

	@Override
	public String getTabName() {
		return TASK_NAME;
	}

	@Override
	public TaskPanel getPanel() {
        // Built on first request and reused afterwards, so the panel constructor, and the settings
        // load inside it, runs once per plugin instance.
        if (panel == null) {
            panel = new CompareBacktestLivePanel(TASK_NAME);
        }
        return panel;
	}

	public int getPreferredPosition() {

		return 60;
	}

	@Override
	public ImageIcon getIcon() {
		// Loads the icon as a classpath resource stored beside this class's package.
		return new ImageIcon(CompareBacktestLivePlugin.class.getResource("/com/sysarex/plugin/Main/impl/CompareBacktestLive/icon.gif"));
	}

	@Override
	public String getTooltip() {

		return L.t("Compare backtest / live results");
	}

	@Override
	public Object call(String method, Object argument) throws Exception {
		throw new ProgramMethodDoesntExistException(method);
	}

	@Override
	public void init() {
		Program.register(TASK_NAME, this);		    
	}
	
}
