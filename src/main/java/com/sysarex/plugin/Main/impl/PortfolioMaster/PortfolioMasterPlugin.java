/*
 * Registers the Portfolio Master as a main tab of the analyzer. The host reads its label, key,
 * icon, tooltip and position, and getPanel builds one PortfolioMasterPanel into the inherited
 * panel field on first call. The base class forwards global events to that field, so getPanel has
 * to run before changeEvent is called.
 */
package com.sysarex.plugin.Main.impl.PortfolioMaster;

import com.sysarex.core.gui.panels.TaskPanel;
import com.sysarex.lib.language.L;
import com.sysarex.plugin.Main.MainTabPluginClassEAA;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Name;
import com.sysarex.plugin.annotations.ShortDesc;

import javax.swing.ImageIcon;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

/**
 * Adds the Portfolio Master as a main tab; its panel hosts the PortfolioMasterTabPlugin tabs.
 */
@Author(name = "Alex Example")
@Name(name = "Portfolio Master")
@Category(name = "Program modules")
@License(text = "Pro")
@ShortDesc(text = "Portfolio Master module")
@PluginImplementation
public class PortfolioMasterPlugin extends MainTabPluginClassEAA {

	/**
	 * Used both as the tab key and as the task name handed to the panel.
	 */
	public static final String TASK_NAME = "PortfolioMaster";

	@Override
	public String getTabLabel() {
		return L.t("Portfolio Master");
	}

	@Override
	public String getTabName() {
		return TASK_NAME;
	}

	/**
	 * Created on first use and reused afterwards.
	 */
	@Override
	public TaskPanel getPanel() {
		if (panel == null)
			panel = new PortfolioMasterPanel(TASK_NAME);

		return panel;
	}

	/**
	 * The host orders the main tabs by this value.
	 */
	public int getPreferredPosition() {
		return 70;
	}

	@Override
	public ImageIcon getIcon() {
		// Builds a new icon from the classpath resource on each call.
		return new ImageIcon(PortfolioMasterPlugin.class.getResource("/com/sysarex/plugin/Main/impl/PortfolioMaster/portfoliomaster.gif"));
	}

	@Override
	public String getTooltip() {
		return L.t("Portfolio Master");
	}
}
