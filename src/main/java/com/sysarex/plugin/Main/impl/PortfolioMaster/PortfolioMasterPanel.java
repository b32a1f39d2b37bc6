package com.sysarex.plugin.Main.impl.PortfolioMaster;

import com.sysarex.core.gui.panels.TaskPanelEAA;
import com.sysarex.lib.plugin.SQPluginManager;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.plugin.PortfolioMaster.PortfolioMasterTabPlugin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JTabbedPane;

/**
 * One tab per PortfolioMasterTabPlugin. The tabs get the global events (settings at start and
 * quit, the databank selection) through their own registration, and read the strategies from the
 * databanks themselves, so this panel shows no result.
 */
public class PortfolioMasterPanel extends TaskPanelEAA {

	private JTabbedPane tabbedPane;

	public PortfolioMasterPanel(String taskName) {
		super(taskName, false);

		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setBackground(Color.WHITE);
		tabbedPane.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		add(tabbedPane, BorderLayout.CENTER);

		loadAvailableTabPlugins();
	}

	/**
	 * A plugin that throws, including an Error, is logged and skipped, so the other tabs still
	 * load.
	 */
	private void loadAvailableTabPlugins() {
		for (PortfolioMasterTabPlugin plugin : SQPluginManager.getPlugins(PortfolioMasterTabPlugin.class)) {
			try {
				plugin.init();
				tabbedPane.addTab(plugin.getTabName(), plugin.getPanel(taskName));

				SQGlobalEvents.getInstance().addChangeListener(plugin);

				Log.debug("Found plugin '" + SQPluginManager.getPluginName(plugin) + "'");

			} catch (Exception | Error e) {
				Log.error("Error occurred while initializing plugin '" + plugin.getTabName() + "'. Exc. ", e);
			}
		}
	}

	public void load() {
	}

	public void initForNewResult() {
	}

	public void reloadCustomClasses() {
	}

	public void applySettings() {
	}

	public void loadSettings() {
	}
}
