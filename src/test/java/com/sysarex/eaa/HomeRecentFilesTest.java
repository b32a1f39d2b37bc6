package com.sysarex.eaa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.databank.Databank;
import com.sysarex.lib.databank.DatabanksRegistry;
import com.sysarex.lib.plugin.SQPluginManager;
import com.sysarex.plugin.Loader.core.LoaderTestApp;
import com.sysarex.plugin.Loader.core.ReportsLoader;
import com.sysarex.plugin.Main.impl.HomeEAA.HomeEAA;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File > Load report, then Home's "Last 8 opened files": the report lands in SimpleStrategies, is
 * listed in Home, and a click loads it again. The load dialog is a window: this test runs under a
 * display (xvfb-run in CI).
 */
class HomeRecentFilesTest {

	static {
		System.setProperty("java.awt.headless", "false");
	}

	@TempDir
	Path data;

	@Test
	void aLoadedReportLandsInSimpleStrategiesAndAClickInHomeLoadsItAgain() throws Exception {
		assumeTrue(System.getenv("DISPLAY") != null, "no display");
		FileUtils.copyDirectory(new File("data/settings/plugins"), data.resolve("settings/plugins").toFile());
		// a known symbol: no advanced panel to wait for
		Files.writeString(data.resolve("settings/PredefinedSymbols.csv"), "Instrument;Name;Point value;Tick size;Tick step\nEURUSD;Euro;100000;0.0001;0.0001\n");
		EAAMainApp app = new EAAMainApp(data + "/");
		MainApp.add(app);
		app.loadCore();
		app.createTaskFrame();
		app.createDatabanksPanel();
		String report = LoaderTestApp.file("GeneralCsv.csv");

		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> ReportsLoader.getInstance().importReport(new File(report)));
		SwingUtilities.invokeAndWait(() -> {}); // "LoadFinished" follows the dialog's close
		Databank simpleStrategies = DatabanksRegistry.get("SimpleStrategies");
		assertEquals(1, simpleStrategies.getNumberOfResults());
		assertEquals("GeneralCsv", simpleStrategies.get(0).getString("StrategyName"));
		assertEquals("GeneralCsv", simpleStrategies.get(0).getOrdersForResultKey("Portfolio").get(0).StrategyName);
		assertEquals(0, DatabanksRegistry.get("Portfolios").getNumberOfResults());

		JLabel recent = link((Container) SQPluginManager.getPlugins(HomeEAA.class).get(0).getPanel(), report);
		assertNotNull(recent, "not in Home's opened files");
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> recent.dispatchEvent(new MouseEvent(recent, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
		assertEquals(2, simpleStrategies.getNumberOfResults());
	}

	/** The shown recent-file label of the given file (its tooltip is the path). */
	private static JLabel link(Container c, String path) {
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel l && child.isVisible() && path.equals(l.getToolTipText()))
				return l;
			JLabel found = child instanceof Container k ? link(k, path) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
