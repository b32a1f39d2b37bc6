/*
 * Registers the open-balances analysis tab as a plugin and supplies its name and its panel.
 */
package com.sysarex.plugin.Analyzer.impl.OpenBalances;

import com.sysarex.lib.language.L;
import com.sysarex.plugin.Analyzer.AnalyzerTabPanel;
import com.sysarex.plugin.Analyzer.AnalyzerTabPluginClass;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Name;
import com.sysarex.plugin.annotations.ShortDesc;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

@Author(name = "Alex Example")
@Name(name = "Open balances")
@Category(name = "Analysis modules")
@License(text = "Starter + Pro")
@ShortDesc(text = "Displays Analyze -> Open balances tab")
@PluginImplementation
public class OpenBalancesTab extends AnalyzerTabPluginClass {
	
	/**
	 * Translated once, when the class loads.
	 */
	public static String TAB_NAME = L.t("Open balances");

	@Override
	public String getTabName() {
		return TAB_NAME;
	}
	
	/**
	 * Creates the panel on the first call only; later calls update taskName but return the same
	 * panel, which keeps the task name it was built with.
	 */
	@Override
	public AnalyzerTabPanel getPanel(String taskName) {
		this.taskName = taskName;

		if (panel == null) {			
			panel = new OpenBalancesPanel(taskName);
		}

		return panel;
	}
	
	public int getPreferredPosition() {
		return 200;
	}
	
	@Override
	public boolean useInPanelName(String panelBG) {
		// Returns true for any panel name.
		return true;
	}
	
	public void manageMenuToolbar(JMenuBar menuBar, JToolBar toolBar) {
	}
	
	@Override
	public void reloadCustomClasses() {
	}
	
	@Override
	public String getProduct() {
		return "EAA";
	}
	
}
