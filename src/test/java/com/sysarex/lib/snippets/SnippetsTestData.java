package com.sysarex.lib.snippets;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sysarex.core.compilation.CompilerBulk;
import com.sysarex.core.compilation.SQStructure;
import com.sysarex.futurelib.backtester.SymbolInfo;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQSettings;
import com.sysarex.plugin.Loader.core.LoaderTestApp;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;

/**
 * Data path in a temp folder holding the shipped user code tree, compiled as at program start
 * (the snippets of the given folders must compile); and small strategies. The licence check stays
 * in force (free version).
 */
public class SnippetsTestData {

	public static final long T0 = 1577836800000L, HOUR = 3600000L; // 2020-01-01 UTC

	public static void setUp(Path dataDir, String... snippetDirs) throws Exception {
		LoaderTestApp.add(dataDir, "EAA");

		// the program's classes may come from a class loader of the test runner: javac needs them too
		System.setProperty("java.class.path", System.getProperty("java.class.path") + File.pathSeparator
				+ Paths.get(MainApp.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		FileUtils.copyDirectory(new File("data/extend"), new File(SQStructure.EXTEND_DIR_PATH));
		CompilerBulk compiler = new CompilerBulk(null);
		compiler.compileAll(true);
		for (String dir : snippetDirs) {
			assertTrue(compiler.getUncompiledSnippets().stream().noneMatch(name -> name.startsWith(dir + "/")), dir);
		}
	}

	/**
	 * EURUSD buy (type 1) or sell (2) of size 0.1, opened at the given hour and closed an hour later.
	 */
	public static SQOrder order(int number, int type, int openHour, double open, double close, double pl) {
		SQOrder o = new SQOrder();
		o.Order = number;
		o.Symbol = "EURUSD";
		o.Type = (byte) type;
		o.Size = 0.1;
		o.OpenTime = T0 + openHour * HOUR;
		o.CloseTime = o.OpenTime + HOUR;
		o.OpenPrice = open;
		o.ClosePrice = close;
		o.PL = pl;
		o.CloseType = 1;
		return o;
	}

	/**
	 * Appends buys of $10 opened later until the given orders are exactly the first 30 % that the
	 * free version keeps.
	 */
	public static SQOrderList withFillers(SQOrderList orders) {
		int keep = orders.size();
		while (orders.size() < keep * 10 / 3) {
			orders.add(order(orders.size() + 1, 1, 1000 + orders.size(), 1.1000, 1.1010, 10));
		}
		return orders;
	}

	/** Orders a day apart from the given hour on, with these P/Ls. */
	public static SQResultsGroup strategy(String name, int firstHour, double... pls) throws Exception {
		SQOrderList orders = new SQOrderList();
		for (int i = 0; i < pls.length; i++)
			orders.add(order(i + 1, 1, firstHour + 24 * i, 1.1, 1.1, pls[i]));
		SQResultsGroup strategy = strategy(10000, orders);
		strategy.set("StrategyName", name);
		return strategy;
	}

	/**
	 * One-symbol strategy (tick 0.0001, point value 100000) with its stats computed.
	 */
	public static SQResultsGroup strategy(double initialDeposit, SQOrderList orders) throws Exception {
		SymbolInfo si = new SymbolInfo();
		si.tickSize = 0.0001;
		si.pointValue = 100000;
		SymbolsTable st = new SymbolsTable();
		st.addToSymbolInfo("EURUSD", si);

		SQSettings settings = new SQSettings();
		settings.set("InitialDeposit", initialDeposit);

		SQResult result = new SQResult();
		result.setSettings(settings);
		result.setOrders(orders);

		SQResultsGroup group = new SQResultsGroup();
		group.set("StrategyName", "Test");
		group.setSymbolsTable(st);
		group.addResult("EURUSD", result);
		group.computeResultsStats();
		return group;
	}
}
