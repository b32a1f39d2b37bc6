/*
 * Turns pasted, tab-separated MT4 trade rows into a results group. loadAndParseOrders splits the
 * text into lines keyed by the number in their first column and hands them to
 * PasteMT4OrdersParser. load then builds the settings, a symbols table and one SQResult stored
 * under the chosen symbol, and finally computes the group statistics.
 */
package com.sysarex.plugin.PasteReport.impl.MT4Report;

import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQSettings;
import com.sysarex.lib.time.SQTime;
import com.sysarex.plugin.PasteReport.PasteReportData;

import java.util.Scanner;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PasteMT4ReportLoader {
	
	public static final Logger Log = LoggerFactory.getLogger("PasteFromMT4Loader");


	/**
	 * MT4 report loader basic constructor
	 */
	public PasteMT4ReportLoader() {
		
	}
	
	/**
	 * Loads MT4 report
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public SQResultsGroup load(PasteReportData data) throws Exception {
		
		try {
			// create results group
			SQResultsGroup group = new SQResultsGroup();
			group.set("SourceType", "MT4Copy");
			group.set("StrategyName", data.getName());
			
			// load orders
			SQOrderList orders = loadAndParseOrders(data);
			// The date range below reads orders.get(0) and the last order, so at least one order
			// is required here.
			if (orders.isEmpty()) {
				throw new Exception("No orders found!");
			}

			SQSettings settings = new SQSettings();

			String symbol = data.getSymbol();
			settings.set("Symbol", symbol);

			settings.set("Timeframe", data.getTimeframe());
			// The parser returns orders in ticket order, so these dates come from the first and
			// last tickets rather than from a search for the earliest open and latest close.
			settings.set("DateFrom", new SQTime(orders.get(0).OpenTime));
			settings.set("DateTo", new SQTime(orders.get(orders.size()-1).CloseTime));
			settings.set("InitialDeposit", data.getInitialDeposit());
			settings.set("Description", data.getDescription());
			

			SymbolsTable symbolsTable = new SymbolsTable();
			group.setSymbolsTable(symbolsTable);			
			// Symbol info is derived from the parsed orders themselves, tagged with the
			// "MetaTrader4" source name.
			symbolsTable.addToSymbolInfo(symbol, symbolsTable.recognizeSymbolInfo(data.getSymbol(), orders, "MetaTrader4"));

			SQResult result = new SQResult();
			result.setSettings(settings);
			result.setOrders(orders);
			
			group.addResult(symbol, result);
			
			group.computeResultsStats();
			
			return group;
		}
		catch (Exception e) {
			// Any failure, including the parser's own exceptions, is rethrown with this prefix and
			// the original as its cause.
			throw new Exception("Paste MT4 Report failed. Reason: " + e.getMessage(), e);
		}		
	}


	/**
	 * Reads pasted lines and parses them to orders
	 * 
	 * @return
	 * @throws Exception
	 */
	private SQOrderList loadAndParseOrders(PasteReportData data) throws Exception {

		// Keying by the first column orders the lines by that number, and a repeated number
		// overwrites the earlier line.
		TreeMap<Integer, String> lines = new TreeMap<>();

		String line = null;
		try {
			Scanner textScanner = new Scanner(data.getPastedData());
			while (textScanner.hasNextLine()) {
				line = textScanner.nextLine();
				// The split is done before the tabs are replaced, because the parser expects ';'
				// separators; for example, the row "3<TAB>x<TAB>buy" is stored under key 3 as
				// "3;x;buy".
				String[] lineData = line.split("\\t");
				line = line.replaceAll("\\t", ";");
				lines.put(Integer.parseInt(lineData[0]), line);
			}
		}
		catch (Exception e) {
			// Here line holds the row being read when parsing failed, for example a header row
			// whose first column is not an integer.
			throw new Exception("Failed to read orders data. Row=" + line);
		}

		PasteMT4OrdersParser ordersParser = new PasteMT4OrdersParser();
		SQOrderList orders = ordersParser.parseOrders(lines, data.getSymbol());
		
		return orders;
	}

	
}
