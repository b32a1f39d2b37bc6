/*
 * Turns an Excel report of trades (.xls or .xlsx) into a results group, with one result per traded
 * symbol plus a combined "Portfolio" result when there are several symbols. The workbook is opened
 * with Apache POI, or reused from the load cache. The settings sheet goes through
 * MultichartsSettingsLoader, with empty settings if that fails. The trades sheet goes through
 * MultichartsOrdersLoader, whose symbol list drives the loop that builds the results. Each result
 * gets its own copy of the settings, filled with its symbol, its date range and the initial
 * deposit.
 */
package com.sysarex.plugin.Loader.impl.Multicharts;

import com.sysarex.futurelib.backtester.SymbolInfo;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.app.MultiLanguageConstants;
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
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Author(name = "Alex Sample")
@Name(name = "Multicharts loader")
@Category(name = "Loaders")
@License(text = "Starter + Pro")
@ShortDesc(text = "Loads Multicharts reports")
@PluginImplementation
public class MultichartsLoader extends EAALoaderClass {
	public static final Logger Log = LoggerFactory.getLogger("MultichartsLoader");
	
	@Override
	public void init() {
		super.init();
		// Runs after super.init(), so this choice of not adding commission and swap to P&L is the
		// value left in place.
		advancedLoadSettings.setAddCommSwapToPL(false);
	}
		
	@Override
	public String[] getFileExtensions() {
		return new String[] {"xls", "xlsx"};
	}
		
	@Override
	public SQResultsGroup load(String filePath, LoadCache cache) throws Exception {
		Workbook wb = null;
		try {
			
			if (this.progressBar != null) {
				this.progressBar.printTask("Loading file.");
			}
			
			File file = new File(filePath);
			
			// The cache key is the same for .xls and .xlsx files, so a workbook opened by any
			// loader that shares this cache is reused rather than read again.
			if(cache != null && cache.containsKey("ms_excel_xlsx")) {
				wb = (Workbook)cache.get("ms_excel_xlsx");
			} else {
				try (FileInputStream fis = new FileInputStream(file)) {
					// Both .xlsx and the older binary .xls are read.
					wb = WorkbookFactory.create(fis);
				}
				if(cache != null) {
					cache.put("ms_excel_xlsx", wb);
				}
			}
			SQResultsGroup results = new SQResultsGroup();
			results.set("SourceType", "MultiCharts");
			results.set("StrategyName", SQUtils.stripExtension(file.getName()));
        					
        	//settings
			if (this.progressBar != null) {
				this.progressBar.printTask("Recognizing settings.");
			}
			
			// When no sheet is named exactly "Settings", index 4 is used; if the workbook has
			// fewer than five sheets, getSheetAt throws and the catch below supplies empty
			// settings.
			int settingsSheetIndex = findSheetIndexByName(wb, "Settings", 4);
			MultichartsSettingsLoader settingsLoader = new MultichartsSettingsLoader();
			SQSettings settings = null;
			try {
				settings = settingsLoader.load(wb.getSheetAt(settingsSheetIndex));
			} catch(Exception e) {
				// This branch also runs when the sheet exists but the settings loader fails on it.
				Log.info("Settings sheet not found.");
				settings = new SQSettings();
			}

			
			//trades
			if (this.progressBar != null) {
				this.progressBar.printTask("Recognizing orders.");
			}
			
			// Falls back to "?" when the settings have no symbol name; this name is used only for
			// the trades layout without a symbol column.
			String symbolName = MultiLanguageConstants.getInstance().getSettingValue("Symbol Name", settings, "?");
					        	
        	// find the trades sheet by name, falling back to a default index
        	int listOfTradesSheetIndex = findSheetIndexByName(wb, "List of Trades", 1);
			
        	// The trades sheet falls back to index 1, the second sheet; a missing index throws and
        	// goes to the outer catch, which logs and rethrows.
        	MultichartsOrdersLoader ordersLoader = new MultichartsOrdersLoader();
			
			SQOrderList orderList = ordersLoader.loadOrders(wb.getSheetAt(listOfTradesSheetIndex), symbolName, this.progressBar);
			ArrayList<String> symbols = ordersLoader.getSymbols();
			
			if(orderList.isEmpty()) {
				throw new Exception("No orders found!");
			}
						
			// "Portfolio" is appended last and only for two or more symbols, so a single-symbol
			// report yields exactly one result. This appends to the orders loader's own list.
			if(symbols.size() > 1) {
				symbols.add("Portfolio");
			}
				        	
			SymbolsTable symbolsTable = new SymbolsTable();
			results.setSymbolsTable(symbolsTable);
			
			results.setBalanceOrders(orderList.getBalanceOrders());
			SQSettings _settings;
			// -1 means "not yet set"; both values are filled from the single symbols before the
			// Portfolio pass reads them.
			long portfolioFrom = -1;
			long portfolioTo = -1;
			
			for (int s = 0; s < symbols.size(); s++) {
				String symbol = symbols.get(s);
				SQOrderList _orderList;
				if(symbol.equals("Portfolio")) {
					_orderList = orderList;
				} else {
					_orderList = orderList.filterBySymbol(symbol, false);
				}							        			
				
				SymbolInfo symbolInfo = symbolsTable.recognizeSymbolInfo(symbol, _orderList, "MultiCharts");
				symbolsTable.addToSymbolInfo(symbol, symbolInfo);
				if(symbolInfo != null) {
					Log.debug("Symbol Info recognized for '" + symbol + "' : Point value: "+symbolInfo.pointValue+", Tick size:"+symbolInfo.tickSize);
				} else {
					Log.debug("Symbol Info not recognized for '" + symbol + "'");
				}
				
				// Each result gets a clone, so the per-symbol keys set below never reach the
				// shared settings or the other results.
				_settings = settings.clone();
				_settings.set("Symbol", symbol);
				_settings.set("Timeframe", "unknown");
				
				// the portfolio entry comes last, so its range is already collected from the single symbols
				if(symbol.equals("Portfolio")) {
					_settings.set("DateFrom", new SQTime(portfolioFrom));
					_settings.set("DateTo", new SQTime(portfolioTo));
				} else {
					// The range runs from the first order's open time to the last order's close
					// time, which relies on the list order. Example: symbol A spans 100–500 and B
					// spans 50–400, giving a Portfolio range of 50–500.
					_settings.set("DateFrom", new SQTime(_orderList.get(0).OpenTime));
					_settings.set("DateTo", new SQTime(_orderList.get(_orderList.size()-1).CloseTime));	
					if(portfolioFrom == -1 || portfolioFrom > _orderList.get(0).OpenTime) {
						portfolioFrom = _orderList.get(0).OpenTime;
					};					
					if(portfolioTo == -1 || portfolioTo < _orderList.get(_orderList.size()-1).CloseTime) {
						portfolioTo = _orderList.get(_orderList.size()-1).CloseTime;
					};
				}
				
				try {
					// Missing capital gives "10000"; text that Double.valueOf cannot parse, such
					// as "10,000", throws and also ends at 10000.0.
					_settings.set("InitialDeposit", Double.valueOf(MultiLanguageConstants.getInstance().getSettingValue("Initial Capital", settings, "10000")));
				} catch(Exception e) {
					_settings.set("InitialDeposit", 10000.0);
				}
        			        		
				SQResult result = new SQResult();       					
        		result.setSettings(_settings);
        		result.setOrders(_orderList);
        			
        		// Results are keyed by symbol name, so the Portfolio entry sits beside the single
        		// symbols.
        		results.addResult(symbol, result);
			}
			    			        	
			return results;
			
		} catch(Exception e) {
			Log.error("Exc.", e);
			throw e;
		} catch(NoClassDefFoundError e) {
			Log.error("Exc.", e);
			// Wraps the Error in a checked Exception, so callers that catch only Exception still
			// see a missing library class as a failed load.
			throw new Exception("NoClassDefFoundError: "+e.getMessage());
		} finally {
			// A workbook in the load cache stays open for the next loader tried on the file.
			if (wb != null && cache == null) wb.close();
		}
	}
	
	public void changeEvent(String eventID, Object data) {}
	public String registerForChangeEvents() { return null; }
	public String getProduct() { return "EAA"; }
	public int getPreferredPosition() { return 0; }
	public void manageMenuToolbar(JMenuBar menu, JToolBar toolbar) {}
	
	/**
	 * Stays null unless setProgressBar is called; every use in load is guarded for that.
	 */
	private LoaderProgress progressBar = null;

	@Override
	public void setProgressBar(LoaderProgress progressBar) {
		this.progressBar = progressBar;
	}
	
	/**
	 * Matches the exact sheet name. The default index is returned without checking it against the
	 * sheet count, so the caller's getSheetAt may still throw.
	 */
	private int findSheetIndexByName(Workbook wb, String sheetName, int defValue) {
        Sheet sheet = wb.getSheet(sheetName);
        if ( sheet != null ) {
            int index = wb.getSheetIndex(sheet);
            Log.debug("Found sheet '"+sheetName+"' at index "+index);
            return index;
        } else {
            Log.debug("Sheet '"+sheetName+"' not found, using default index "+defValue);
            return defValue; // fallback
        }
    }
}
