/*
 * Builds a results group from one TradingView CSV trade report. TradingViewOrdersLoader reads the
 * orders and symbols, and load makes one result for each symbol, plus a "Portfolio" result when
 * there is more than one symbol. The portfolio's date range is the earliest open and the latest
 * close taken from the per-symbol results. finishLoad turns pip-only profit into money for
 * portfolio orders before handing off to the base class. The progress bar is used only if
 * setProgressBar ran before load.
 */
package com.sysarex.plugin.Loader.impl.TradingView;

import com.sysarex.futurelib.backtester.SymbolInfo;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.computers.OrderPLComputer;
import com.sysarex.lib.loader.AdvancedLoadSettings;
import com.sysarex.lib.loader.LoadCache;
import com.sysarex.lib.loader.LoadException;
import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.loader.OrdersLoader;
import com.sysarex.lib.results.SQOrder;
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

@Author(name = "Alex Sample")
@Name(name = "TradingView loader")
@Category(name = "Loaders")
@License(text = "Starter + Pro")
@ShortDesc(text = "Loads TradingView reports")
@PluginImplementation
public class TradingViewLoader extends EAALoaderClass {
	public static final Logger Log = LoggerFactory.getLogger("TradingViewLoader");
	
	@Override
	public void init() {
		super.init();
		advancedLoadSettings.setAddCommSwapToPL(true);
	}
	
	@Override
	public String[] getFileExtensions() {
		return new String[] { "csv"};
	}

	@Override
	public SQResultsGroup load(String filename, LoadCache cache) throws Exception {
		File file = new File(filename);
		
		SQResultsGroup results = new SQResultsGroup();
		results.set("SourceType", "TradingView");
		results.set("StrategyName", SQUtils.stripExtension(file.getName()));
		
		// A new orders loader is made for each call, so ticket numbering starts again at 1 for
		// each file.
		OrdersLoader loader = new TradingViewOrdersLoader();		
		SQOrderList orders = loader.loadOrders(file, progressBar, cache);
		
		if(orders.isEmpty()) {
			throw new Exception("No orders found!");
		}
		
		ArrayList<String> symbols = loader.getSymbols();
		// "Portfolio" is appended last, so the loop handles every real symbol, and fills
		// portfolioFrom and portfolioTo, before the portfolio result reads them.
		if(symbols.size() > 1) { 
			symbols.add("Portfolio");
		}
		
		SymbolsTable stable = new SymbolsTable();
		results.setSymbolsTable(stable);
		results.setBalanceOrders(orders.getBalanceOrders());
		
		// -1 means not yet set; both values are millisecond times taken from the orders.
		long portfolioFrom = -1;
		long portfolioTo = -1;
				
		for(int i = 0; i < symbols.size(); i++ ) {
			String resultKey = symbols.get(i);
	
			SQOrderList symbolOrders = orders.filterBySymbol(resultKey, false);
			
			stable.addToSymbolInfo(resultKey, stable.recognizeSymbolInfo(resultKey, symbolOrders));
			
			SQSettings settings = new SQSettings();
			settings.set("Symbol", resultKey);
			settings.set("Timeframe", "unknown");
			
			// This branch depends on Portfolio coming after every symbol; earlier, both bounds
			// would still be -1.
			if(resultKey.equals("Portfolio")) {
				settings.set("DateFrom", new SQTime(portfolioFrom));
				settings.set("DateTo", new SQTime(portfolioTo));
			} else {
			
				settings.set("DateFrom", new SQTime(symbolOrders.get(0).OpenTime));
				settings.set("DateTo", new SQTime(symbolOrders.get(symbolOrders.size() -1).CloseTime));
				
				// Takes the first order's open and the last order's close, so it relies on list
				// order. For example, A opens at 1000 and closes at 5000, and B opens at 800 and
				// closes at 4000, so the portfolio spans 800 to 5000.
				if(portfolioFrom == -1 || portfolioFrom > symbolOrders.get(0).OpenTime) {
					portfolioFrom = symbolOrders.get(0).OpenTime;					
				}
				if(portfolioTo == -1 || portfolioTo < symbolOrders.get(symbolOrders.size() -1).CloseTime) {
					portfolioTo = symbolOrders.get(symbolOrders.size() -1).CloseTime;
				}
			}			
			
			// Every result, the portfolio included, gets the same fixed starting balance.
			settings.set("InitialDeposit", 10000.0);
			
			SQResult result = new SQResult();
			result.setSettings(settings);
			result.setOrders(symbolOrders);
			
			results.addResult(resultKey, result);
		}

		return results;
	}

	public void changeEvent(String propertyName, Object newValue) {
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

	public void manageMenuToolbar(JMenuBar menu, JToolBar toolbar) {
	}	

	/**
	 * Stays null until setProgressBar is called; load passes it on as is, and the orders loader
	 * checks for null before each use.
	 */
	private LoaderProgress progressBar = null;

	@Override
	public void setProgressBar(LoaderProgress progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public SQResultsGroup finishLoad(SQResultsGroup results, AdvancedLoadSettings settings)	throws LoadException {
		SymbolsTable stable = results.getSymbolsTable();
		
		ArrayList<SQOrder> porders = results.getOrdersForResultKey("Portfolio");
		
		for(SQOrder order : porders) {
			SymbolInfo info = stable.getSymbolInfoFor(order.Symbol);
			
			// Only orders with zero money P/L but nonzero pip P/L are converted. Pips are first
			// divided by the tick size, so PipsPL 50 with tickSize 0.25 becomes 200, and money P/L
			// is then computed from tick size and point value.
			if(order.PL == 0 && order.PipsPL != 0) { // only P/L in pips is available
				order.PipsPL /= info.tickSize;
				order.PL = OrderPLComputer.computeOrderPLInMoney(order, info.tickSize, info.pointValue);
			}
		}		
		
		// The base class runs after the conversion, so it sees the filled-in money P/L.
		return super.finishLoad(results, settings);
	}	
}
