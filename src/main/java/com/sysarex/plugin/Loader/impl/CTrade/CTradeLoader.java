/*
 * Turns a report file into a results group: the file extension picks the XML or HTML order reader,
 * and the loaded orders are then split into one result per symbol. Each result carries that
 * symbol's orders, a date range from its first open and last close time, and the reader's initial
 * deposit. When more than one symbol is traded, an extra Portfolio result spans the earliest open
 * and latest close over all symbols.
 */
package com.sysarex.plugin.Loader.impl.CTrade;

import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.loader.LoadCache;
import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQSettings;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Loader.EAALoaderClass;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Name;
import com.sysarex.plugin.annotations.ShortDesc;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PluginImplementation
@Author(name = "John Doe")
@Name(name = "CTrade loader")
@Category(name = "Loaders")
@License(text = "Starter + Pro")
@ShortDesc(text = "Loads CTrade reports")
public class CTradeLoader extends EAALoaderClass {

	public static final Logger Log = LoggerFactory.getLogger("CTradeLoader");

	@Override
	public String[] getFileExtensions() {
		String[] ext = { "xml", "htm" };
		return ext;
	}

	@Override
	public SQResultsGroup load(String fileName, LoadCache loadCache) throws Exception {

		File file = new File(fileName);
		
		SQResultsGroup rgroup = new SQResultsGroup();
		rgroup.set("SourceType", "CTrade");
		rgroup.set("StrategyName", SQUtils.stripExtension(file.getName()));
		CTradeOrdersLoader orderLoader;
		// Only an "xml" extension, in any letter case, selects the XML reader; "htm" or any other
		// name goes to the HTML reader.
		if (SQUtils.getExtension(file.getName()).equalsIgnoreCase("xml"))
			orderLoader = new CTradeXmlOrdersLoader();
		else
			orderLoader = new CTradeWebOrdersLoader();
		
		// progressBar is whatever setProgressBar stored before this call and may be null, in which
		// case both readers skip progress output.
		SQOrderList ol = orderLoader.loadOrders(file, progressBar, loadCache);

		if (ol.isEmpty()) {
			throw new Exception("No orders found!");
		}
			
		// Symbols arrive in first-seen order and never include Balance rows.
		ArrayList<String> symbols = orderLoader.symbols;
		
		// Portfolio is appended last so that, when the loop reaches it, from and to already hold
		// the span of every real symbol.
		if (symbols.size() > 1) {
			symbols.add("Portfolio");
		}
		
		// first, create all symbol settings and pass them to symbols table
		SymbolsTable symbolsTable = new SymbolsTable();
		rgroup.setSymbolsTable(symbolsTable);
		// first we add Balance orders
		rgroup.setBalanceOrders(ol.getBalanceOrders());
		// then we create settings for each symbol and we pass the orders for this symbol
		long from = -1;
		// -1 means not set yet; e.g. symbol A spanning 100..500 and B spanning 50..400 leave
		// from=50 and to=500 for Portfolio.
		long to = -1;
		
		for (int i=0; i < symbols.size(); i++) {				
			String symbol = symbols.get(i);
			
			SQOrderList ordersForSymbol = ol.filterBySymbol(symbol, false);
			symbolsTable.addToSymbolInfo(symbol, symbolsTable.recognizeSymbolInfo(symbol, ordersForSymbol));
			
			SQSettings settings = new SQSettings();
			settings.set("Symbol",symbol);
			settings.set("Timeframe", "unknown");
			
			if (symbol.equals("Portfolio")) {
				settings.set("DateFrom", new SQTime(from));
				settings.set("DateTo", new SQTime(to));
			} else {
				// The range uses the first and last order of the filtered list, so it follows the
				// order of rows in the file.
				settings.set("DateFrom", new SQTime(ordersForSymbol.get(0).OpenTime));
				settings.set("DateTo", new SQTime(ordersForSymbol.get(ordersForSymbol.size()-1).CloseTime));
				
				if (from == -1 || from > ordersForSymbol.get(0).OpenTime)
					from = ordersForSymbol.get(0).OpenTime;
				
				if (to == -1 || to < ordersForSymbol.get(ordersForSymbol.size()-1).CloseTime)
					to = ordersForSymbol.get(ordersForSymbol.size()-1).CloseTime;
			}
			
			// Neither reader changes initialDeposit, so every result gets the default of 10000.
			settings.set("InitialDeposit", orderLoader.initialDeposit);
						
			SQResult newResult = new SQResult();
			newResult.setSettings(settings);
			newResult.setOrders(ordersForSymbol);
			rgroup.addResult(symbol, newResult);
		}

		return rgroup;
	}

	public void changeEvent(String widgetName, Object value) {
	}

	public String registerForChangeEvents() {
		return null;
	}

	public String getProduct() {
		return "EAA";
	}

	public int getPreferredPosition() {
		return 0;
	}

	public void manageMenuToolbar(JMenuBar menuBar, JToolBar toolBar) {
	}

	
	/**
	 * Stays null unless the host calls setProgressBar before load.
	 */
	private LoaderProgress progressBar = null;
	
	@Override
	public void setProgressBar(LoaderProgress lp) {
		progressBar = lp;
	}

}
