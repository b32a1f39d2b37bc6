/*
 * Registers the list-of-trades tab as a plugin, with its translated name, preferred position 20
 * and a single lazily created TradesListPanel.
 */
package com.sysarex.plugin.Analyzer.impl.TradesList;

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

@Author(name="Alex Example")
@Name(name="Trade analysis")
@Category(name="Analysis modules")
@License(text="Starter + Pro")
@ShortDesc(text="Displays Analyze -> List of trades tab")
@PluginImplementation
public class TradesListTab extends AnalyzerTabPluginClass {

	public static String TAB_NAME = L.t("List of trades");

	@Override
	public String getTabName() {
		return TAB_NAME;
	}

	@Override
	public AnalyzerTabPanel getPanel(String taskName) {
		this.taskName = taskName;
		// The panel is built only once. Later calls store the new taskName here but return the
		// first panel, which keeps the name it was built with.
		if (panel == null)
			panel = new TradesListPanel(taskName);

		return panel;
	}

	public int getPreferredPosition() {
		return 20;
	}

	@Override
	public boolean useInPanelName(String panelName) {
		// Accepts every panel name.
		return true;
	}

	public void manageMenuToolbar(JMenuBar menubar, JToolBar toolbar) {
		// no menuitem for this panel
	}

	@Override
	public void reloadCustomClasses() {
	}

}
