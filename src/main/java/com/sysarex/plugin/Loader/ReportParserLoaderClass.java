/*
 * Builds a results group from a report file read by an OrdersLoader, one result per symbol with
 * its own orders, date span and initial deposit. The progress bar given to setProgressBar is
 * handed to the orders loader, so it has to be set before loadResults to show progress.
 */
package com.sysarex.plugin.Loader;

import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.loader.LoadCache;
import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.loader.OrdersLoader;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQSettings;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

/**
 * Base of the loader plugins that hand a report file to a parser: product EAA, no menu, no events.
 */
public abstract class ReportParserLoaderClass extends EAALoaderClass {

	protected LoaderProgress progressBar = null;

	@Override
	public void setProgressBar(LoaderProgress progressBar) {
		this.progressBar = progressBar;
	}

	public String getProduct() {
		return "EAA";
	}

	public int getPreferredPosition() {
		return 0;
	}

	public void manageMenuToolbar(JMenuBar menuBar, JToolBar toolBar) {
	}

	public String registerForChangeEvents() {
		return null;
	}

	public void changeEvent(String event, Object value) {
	}

	/**
	 * Reads the file with the orders loader and makes one result per symbol, plus "Portfolio" when
	 * there are several symbols, whose dates span all of them.
	 */
	protected SQResultsGroup loadResults(String sourceType, File file, OrdersLoader loader, LoadCache cache) throws Exception {
		SQResultsGroup results = new SQResultsGroup();
		results.set("SourceType", sourceType);
		results.set("StrategyName", SQUtils.stripExtension(file.getName()));

		SQOrderList orders = loader.loadOrders(file, progressBar, cache);
		// An empty file fails here rather than producing a group without results.
		if (orders.isEmpty())
			throw new Exception("No orders found!");

		ArrayList<String> symbols = loader.getSymbols();
		// Portfolio goes last in the list, so by its turn from and to already cover every symbol;
		// a single-symbol report gets no Portfolio result.
		if (symbols.size() > 1)
			symbols.add("Portfolio");

		SymbolsTable symbolsTable = new SymbolsTable();
		results.setSymbolsTable(symbolsTable);
		results.setBalanceOrders(orders.getBalanceOrders());

		// -1 means no date yet; the first symbol replaces it.
		long from = -1;
		long to = -1;
		for (String symbol : symbols) {
			SQOrderList symbolOrders = orders.filterBySymbol(symbol, false);
			symbolsTable.addToSymbolInfo(symbol, symbolsTable.recognizeSymbolInfo(symbol, symbolOrders));

			SQSettings settings = new SQSettings();
			settings.set("Symbol", symbol);
			settings.set("Timeframe", "unknown");
			if (symbol.equals("Portfolio")) {
				settings.set("DateFrom", new SQTime(from));
				settings.set("DateTo", new SQTime(to));
			} else {
				// A symbol's span runs from its first order's open to its last order's close, in
				// list order. Example: EURUSD orders opening at 100 and closing at 500, and GBPUSD
				// from 300 to 900, give Portfolio DateFrom 100 and DateTo 900.
				long first = symbolOrders.get(0).OpenTime;
				long last = symbolOrders.get(symbolOrders.size() - 1).CloseTime;
				settings.set("DateFrom", new SQTime(first));
				settings.set("DateTo", new SQTime(last));
				if (from == -1 || from > first)
					from = first;
				if (to == -1 || to < last)
					to = last;
			}
			// Every result gets the same deposit from the orders loader.
			settings.set("InitialDeposit", loader.getInitialDeposit());

			SQResult result = new SQResult();
			result.setSettings(settings);
			result.setOrders(symbolOrders);
			results.addResult(symbol, result);
		}
		return results;
	}
}
