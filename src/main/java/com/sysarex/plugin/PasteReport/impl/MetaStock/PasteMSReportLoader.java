/*
 * Builds the SQResultsGroup for one pasted report. MetaStockOrdersParser turns the text into
 * orders, and the settings take their date range from the first and last order. The symbol's tick
 * size and point value are recognized from those orders, and the single result is stored under the
 * symbol before stats are computed. Any failure, an empty order list included, surfaces as one
 * exception with a fixed prefix.
 */
package com.sysarex.plugin.PasteReport.impl.MetaStock;

import com.sysarex.futurelib.backtester.SymbolInfo;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.computers.OrderPLComputer;
import com.sysarex.lib.loader.MetaStockOrdersParser;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQSettings;
import com.sysarex.lib.time.SQTime;
import com.sysarex.plugin.PasteReport.PasteReportData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PasteMSReportLoader {
	
	public static final Logger Log = LoggerFactory.getLogger(PasteMSReportLoader.class);

	public SQResultsGroup load(PasteReportData data) throws Exception {
		try {
			SQResultsGroup results = new SQResultsGroup();
			
			results.set("SourceType", "MetaStockCopy");
			results.set("StrategyName", data.getName());

			SQOrderList orders = loadAndParseOrders(data);
			if (orders.isEmpty()) {
				throw new Exception("No orders found!");
			}
			
			SQSettings settings = new SQSettings();
			
			String sym = data.getSymbol();
			settings.set("Symbol", sym);
			settings.set("Timeframe", data.getTimeframe());
			// DateFrom is the first order's open time and DateTo the last order's close time in
			// list order, so the list is expected to arrive sorted by time.
			settings.set("DateFrom", new SQTime(orders.get(0).OpenTime));
			settings.set("DateTo", new SQTime(orders.get(orders.size()-1).CloseTime));
			settings.set("InitialDeposit", data.getInitialDeposit());
			settings.set("Description", data.getDescription());
			SymbolsTable symbols = new SymbolsTable();
			results.setSymbolsTable(symbols);
			SymbolInfo si = symbols.recognizeSymbolInfo(data.getSymbol(), orders);
			symbols.addToSymbolInfo(sym, si);
			
			// convert pips to money
			for (SQOrder o : orders) {
				// Only orders with no money PL but a pips figure are converted; for example a
				// PipsPL of 0.0050 with tickSize 0.0001 becomes 50 before the money PL is computed
				// from it.
				if (o.PL == 0 && o.PipsPL != 0) {
					o.PipsPL /= si.tickSize;
					o.PL = OrderPLComputer.computeOrderPLInMoney(o, si.tickSize, si.pointValue);
				}
			}
			
			SQResult res = new SQResult();
			res.setSettings(settings);
			res.setOrders(orders);			
			results.addResult(sym, res);
			
			// Stats are computed last, after the result with its settings and orders has been
			// added.
			results.computeResultsStats();
			return results;

		} catch (Exception e) {
			throw new Exception("Paste MetaStock Report failed. Reason: "+e.getMessage(), e);
		}
	}

	private SQOrderList loadAndParseOrders(PasteReportData data) throws Exception {
		String txt = data.getPastedData();
		
		MetaStockOrdersParser parser = new MetaStockOrdersParser();
		
		return parser.parseOrders(txt, data.getSymbol(), null);
	}
}
