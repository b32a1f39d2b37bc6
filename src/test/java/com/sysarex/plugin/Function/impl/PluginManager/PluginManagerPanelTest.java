/*
 * Works the plugin manager panel through its rows. Each step builds a fresh panel, finds a
 * plugin's row by class name and clicks its enable box, then asks SQPluginManager which plugins
 * are loaded. The tests check three things. A disabled plugin leaves the loaded set until
 * re-enabled, and a later panel shows the stored state. A mandatory plugin stays loaded after its
 * box is clicked. Two plugins sharing one display name are switched by their own flags.
 */
package com.sysarex.plugin.Function.impl.PluginManager;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sysarex.core.db.BaseDb;
import com.sysarex.lib.plugin.SQPluginManager;
import com.sysarex.plugin.Function.ProgramFunctionPlugin;
import com.sysarex.plugin.Analyzer.AnalyzerTabPlugin;
import com.sysarex.plugin.Analyzer.impl.TradeAnalysis.TradeAnalysisTab;
import com.sysarex.plugin.Analyzer.impl.TradesList.TradesListTab;
import com.sysarex.plugin.Function.impl.PluginManager.manageInstalled.InstalledPluginPanel;
import com.sysarex.plugin.Loader.core.LoaderTestApp;
import com.sysarex.plugin.annotations.Mandatory;
import com.sysarex.plugin.Loader.core.LoaderTestApp;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import net.xeoh.plugins.base.annotations.PluginImplementation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginManagerPanelTest {

	/**
	 * A function plugin that does nothing and is marked mandatory; the first test expects it to
	 * stay loaded after its enable box is clicked.
	 */
	@PluginImplementation
	@Mandatory(true)
	public static class LockedPlugin implements ProgramFunctionPlugin {
		public String getProduct() { return "EAA"; }
		public int getPreferredPosition() { return 0; }
		public void init() {}
		public void manageMenuToolbar(JMenuBar menuBar, JToolBar toolBar) {}
		public String registerForChangeEvents() { return null; }
		public void changeEvent(String event, Object param) {}
	}

	@TempDir
	Path dataDir;

	private BaseDb db;

	/** The row of the plugin of that simple class name. */
	private static InstalledPluginPanel row(Container c, String className) {
		// Nested containers are searched depth first; null means no row matched.
		for (Component child : c.getComponents()) {
			if (child instanceof InstalledPluginPanel row && row.getPlugin().getClass().getSimpleName().equals(className))
				return row;
			if (child instanceof Container inner && row(inner, className) != null)
				return row(inner, className);
		}
		return null;
	}

	/** Clicks the row's enable box as the user does. */
	private static void click(InstalledPluginPanel row) {
		// Only check boxes directly inside the row are clicked; doClick fires their listeners as a
		// user's click would.
		for (Component child : row.getComponents())
			if (child instanceof JCheckBox box)
				box.doClick();
	}

	private static boolean loaded(String pluginName) {
		return SQPluginManager.getPlugins(ProgramFunctionPlugin.class).stream()
				.anyMatch(p -> SQPluginManager.getPluginName(p).equals(pluginName));
	}

	@Test
	void disabledPluginIsGoneUntilEnabledAgainAndMandatoryStaysOn() {
		// A fresh analyzer program on an empty data folder, in which SwitchResultType is loaded
		// from the start.
		db = LoaderTestApp.add(dataDir, "EAA");
		assertTrue(loaded("SwitchResultType"));

		click(row(new PluginManagerPanel(false), "SwitchResultType"));
		assertFalse(loaded("SwitchResultType"));

		// a manager opened later shows the stored state
		InstalledPluginPanel reopened = row(new PluginManagerPanel(false), "SwitchResultType");
		assertFalse(reopened.isSelected());
		click(reopened);
		assertTrue(loaded("SwitchResultType"));

		click(row(new PluginManagerPanel(false), "LockedPlugin"));
		assertTrue(loaded("LockedPlugin"));
	}

	@Test
	void pluginsOfOneNameKeepTheirOwnFlags() throws Exception {
		// start also copies the shipped plugin settings, which the add call of the first test does
		// not.
		LoaderTestApp.start(dataDir);
		// "List of trades" and "Trade analysis" both stand as "Trade analysis"
		click(row(new PluginManagerPanel(false), "TradesListTab"));
		// The tabs are compared by class, because both share a display name and a name lookup such
		// as loaded() could not tell them apart.
		List<Class<?>> tabs = SQPluginManager.getPlugins(AnalyzerTabPlugin.class).stream().<Class<?>>map(Object::getClass).toList();
		assertFalse(tabs.contains(TradesListTab.class));
		assertTrue(tabs.contains(TradeAnalysisTab.class));
	}
}
