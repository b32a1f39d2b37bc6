package com.sysarex.plugin.Loader.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.sysarex.lib.databank.Databank;
import com.sysarex.lib.databank.DatabanksRegistry;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The load dialog is a window: this test runs under a display (xvfb-run in CI).
 */
class ReportsLoaderDialogTest {

	static {
		System.setProperty("java.awt.headless", "false");
	}

	@TempDir
	Path data;

	@Test
	void aChosenReportLandsInSimpleStrategies() throws Exception {
		assumeTrue(System.getenv("DISPLAY") != null, "no display");
		LoaderTestApp.start(data);
		// a known symbol: no advanced panel to wait for
		Files.writeString(data.resolve("settings/PredefinedSymbols.csv"), "Instrument;Name;Point value;Tick size;Tick step\nEURUSD;Euro;100000;0.0001;0.0001\n");
		DatabanksRegistry.add(new Databank("SimpleStrategies"));
		DatabanksRegistry.add(new Databank("Portfolios"));

		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> ReportsLoader.getInstance().importReport(new File(LoaderTestApp.file("GeneralCsv.csv"))));

		Databank simpleStrategies = DatabanksRegistry.get("SimpleStrategies");
		assertEquals(1, simpleStrategies.getNumberOfResults());
		assertEquals("GeneralCsv", simpleStrategies.get(0).getString("StrategyName"));
		assertEquals("GeneralCsv", simpleStrategies.get(0).getOrdersForResultKey("Portfolio").get(0).StrategyName);
		assertEquals(0, DatabanksRegistry.get("Portfolios").getNumberOfResults());
	}
}
