package com.sysarex.plugin.Function.impl.PluginManager;

import com.sysarex.core.gui.windows.common.JCommonPanel;
import com.sysarex.lib.language.L;
import com.sysarex.plugin.Function.impl.PluginManager.manageInstalled.ManageInstalledPluginsPanel;
import com.sysarex.plugin.Function.impl.PluginManager.manageUpdates.ManageUpdatesPanel;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

/**
 * Content of the Plugins & Updates window: installed plugins and the update history.
 */
public class PluginManagerPanel extends JCommonPanel {

	private ManageInstalledPluginsPanel installedPanel;

	public PluginManagerPanel(boolean displayUpdates) {
		setLayout(new BorderLayout());
		installedPanel = new ManageInstalledPluginsPanel();
		// rows show the enabled flags stored in the database
		installedPanel.applySettings();

		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(L.t("Installed plugins"), installedPanel);
		tabs.addTab(L.t("Updates"), new ManageUpdatesPanel());
		if (displayUpdates)
			tabs.setSelectedIndex(1);
		add(tabs, BorderLayout.CENTER);
	}

	@Override
	public void okPressed() {
		getDialog().dispose();
	}
}
