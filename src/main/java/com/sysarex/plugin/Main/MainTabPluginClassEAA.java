package com.sysarex.plugin.Main;

import com.sysarex.core.gui.panels.TaskPanelEAA;
import com.sysarex.lib.plugins.SQGlobalEventMsg;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

/**
 * Base of the analyzer's main tabs: forwards the global events it registers for to its panel,
 * which subclasses create in getPanel().
 */
public abstract class MainTabPluginClassEAA implements MainTabPlugin {

	protected TaskPanelEAA panel = null;

	@Override
	public String getProduct() {
		return "EAA";
	}

	@Override
	public void init() {
	}

	@Override
	public void manageMenuToolbar(JMenuBar menuBar, JToolBar toolBar) {
	}

	@Override
	public String registerForChangeEvents() {
		return SQGlobalEventMsg.getListOfEvents(new String[] {
			"LoadFinished",
			"DatabankResultSelected",
			"ResultTypeChange",
			"ReloadCustomClasses",
			"ApplicationStart",
			"ApplicationQuit"
		});
	}

	@Override
	public void changeEvent(String event, Object data) {
		panel.changeEvent(event, data);
	}
}
