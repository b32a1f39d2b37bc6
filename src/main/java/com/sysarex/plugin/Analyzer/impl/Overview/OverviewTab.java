/*
 * Registers the Overview tab as an analyzer plugin and hands out its single OverviewPanel. The
 * panel is created on the first getPanel call and reused afterwards, so later calls update
 * taskName but return the panel built with the first name; reloadCustomClasses forwards to that
 * panel to refresh the template list.
 */
package com.sysarex.plugin.Analyzer.impl.Overview;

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

@Author (name = "Plugin Author")
@Name(name = "Overview")
@Category(name = "Analysis modules")
@License(text = "Starter + Pro")
@ShortDesc(text = "Displays Analyze -> Overview panel tab")
@PluginImplementation
public class OverviewTab extends AnalyzerTabPluginClass {

	// Translated once when the class loads, and also used as the tab name in the property-change
	// events fired by the combo.
	public static String TAB_NAME = L.t("Overview");

	public OverviewTab() {
		super();
	}

	@Override
	public String getTabName() {
		return TAB_NAME;
	}

	@Override
	public AnalyzerTabPanel getPanel(String taskName) {

		this.taskName = taskName;

		if (panel == null) {
			panel = new OverviewPanel(taskName);
		}

		return panel;
	}

	public int getPreferredPosition() {
		return 10;
	}

	@Override
	public boolean useInPanelName(String panelName) {
		return true;
	}

	public void manageMenuToolbar(JMenuBar menu, JToolBar toolbar) {
	}

	@Override
	public void reloadCustomClasses() {

		((OverviewPanel)panel).reloadCustomClasses();
	}

}
