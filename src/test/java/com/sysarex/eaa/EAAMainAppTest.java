/*
 * Starts the analyzer once for the whole class into a shared static folder, up to its task frame
 * and databank panels. The first test checks that the shown main tabs keep the order of the tab
 * plugins. The second sends Enter to a SimpleStrategies row and checks which tab panels receive
 * the result. It also checks that the "SelectDatabank" event shows the hidden Portfolios panel.
 * Both tests share the app, the frame and the databanks, so changes made by one test stay visible
 * to the other.
 */
package com.sysarex.eaa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sysarex.core.gui.panels.TaskFrame;
import com.sysarex.core.gui.panels.TaskPanelEAA;
import com.sysarex.core.gui.tables.databank.DatabankPanel;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.databank.Databank;
import com.sysarex.lib.databank.DatabanksRegistry;
import com.sysarex.lib.plugin.SQPluginManager;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.plugin.Main.MainTabPlugin;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The analyzer's start up to its window (the frame itself needs a display): databanks, main tabs,
 * databank panels.
 */
class EAAMainAppTest {

	@TempDir
	static Path dataDir;

	private static EAAMainApp app;
	private static TaskFrame taskFrame;

	@BeforeAll
	static void start() throws Exception {
		app = new EAAMainApp(dataDir + "/");
		MainApp.add(app);
		app.loadCore();
		app.createTaskFrame();
		app.createDatabanksPanel();
		// Read back from MainApp after createTaskFrame has set it.
		taskFrame = MainApp.getTaskFrame();
	}

	/**
	 * A tab whose panel cannot be made is left out (headless: Scripter's editor needs a display),
	 * so the shown tabs must keep the plugins' order without being all of them.
	 */
	@Test
	void mainTabsAreTheProgramsTabPluginsInPositionOrder() {
		// Tab labels in the order getPlugins returns the plugins.
		List<String> labels = new ArrayList<String>();
		for (MainTabPlugin p : SQPluginManager.getPlugins(MainTabPlugin.class)) {
			assertEquals("EAA", p.getProduct());
			labels.add(p.getTabLabel());
		}
		// The tabbed pane is taken to be the frame's first component.
		JTabbedPane tabs = (JTabbedPane) taskFrame.getComponent(0);
		// Each shown title must map to a strictly higher plugin index. For labels [Home, Analyze,
		// X, Y] and tabs Home, Analyze, Y, the indexes are 0, 1, 3, which passes. A title that is
		// not among the labels gives -1 and always fails.
		int last = -1;
		for (int i = 0; i < tabs.getTabCount(); i++) {
			int index = labels.indexOf(tabs.getTitleAt(i));
			assertTrue(index > last, tabs.getTitleAt(i) + " out of order");
			last = index;
		}
		assertEquals("Home", tabs.getTitleAt(0));
		assertEquals("Analyze", tabs.getTitleAt(1));
		assertFalse(labels.contains("Retester"));

		// Selecting by the key "AnalyzeEAA" must front the second tab.
		taskFrame.selectTaskTab("AnalyzeEAA");
		assertEquals(1, tabs.getSelectedIndex());
	}

	@Test
	void choosingAResultShowsItInTheResultTabsAndSelectDatabankFrontsIt() throws Exception {
		Databank strategies = DatabanksRegistry.get("SimpleStrategies");
		SQResultsGroup result = new SQResultsGroup();
		result.set("StrategyName", "S1");
		// Row 0 below is this result only if the databank was empty before the add.
		strategies.add(result);

		strategies.getDatabankTable().setRowSelectionInterval(0, 0);
		// Each key listener is called directly with an Enter release, so the handlers run on the
		// test thread before the next assertion.
		for (KeyListener l : strategies.getDatabankTable().getKeyListeners())
			l.keyReleased(new KeyEvent(strategies.getDatabankTable(), KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));

		List<MainTabPlugin> plugins = SQPluginManager.getPlugins(MainTabPlugin.class);
		// The first tab plugin's panel stays without a result; the second gets the very same
		// instance.
		assertNull(((TaskPanelEAA) plugins.get(0).getPanel()).getResult());
		assertSame(result, ((TaskPanelEAA) plugins.get(1).getPanel()).getResult());

		DatabankPanel portfolios = (DatabankPanel) SwingUtilities.getAncestorOfClass(DatabankPanel.class, DatabanksRegistry.get("Portfolios").getDatabankTable());
		// Portfolios is hidden at start; only the event makes it visible.
		assertFalse(portfolios.isVisible());
		SQGlobalEvents.getInstance().callChangeEvent("SelectDatabank", "Portfolios");
		assertTrue(portfolios.isVisible());
	}
}
