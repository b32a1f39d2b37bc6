package com.sysarex.plugin.PasteReport.impl.MT4Report;

import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.time.DateTimeParser;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.SQUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PasteMT4OrdersParser {
		
	public static final Logger Log = LoggerFactory.getLogger("PasteMT4OrdersParser");

	/**
	 * dateFrom keeps the date of the first line parsed and dateTo the date of the last, in
	 * row-number order; both persist on this instance across calls.
	 */
	public SQTime dateFrom = null;
	public SQTime dateTo = null;
	

	private Map<Integer, SQOrder> orderMap = new TreeMap<>();	// sorted map, iterated in ticket order
	private DateTimeParser fdtp = null;


	/**
	 * Creates new orders parser.
	 */
	public PasteMT4OrdersParser() {
		this.fdtp = new DateTimeParser();
	}

	/**
	 * Parses orders from lines. 
	 * 
	 * @param lines
	 * @return
	 * @throws Exception
	 */
	public SQOrderList parseOrders(TreeMap<Integer, String> lines, String symbol) throws Exception {

		// recognize date format
		recognizeDateFormat(lines);

		// divide orders to hashmap by ticket
		for (Map.Entry<Integer, String> entry: lines.entrySet()) {
						
			String line = entry.getValue();
			parseOrder(line, symbol);
		}

		// convert to list and remove hanging unclosed orders
		SQOrderList orders = new SQOrderList();
		// TreeMap values come out in ascending ticket order, so the list is ordered by ticket, not
		// by row number.
		orders.addAll(orderMap.values());
		// Walks backwards so that remove(i) does not shift entries still to be checked.
		for (int i = orders.size()-1; i >= 0; i--) {
			// close type 0 = not closed; types 3-6 are pending orders
			if (orders.get(i).CloseType == 0) {
				if (orders.get(i).Type != 4 && orders.get(i).Type != 6 
						&& orders.get(i).Type != 3 && orders.get(i).Type != 5) {
					Log.error("Load trades failed!", new Exception("Cannot recognize end of trade for trade '" + orders.get(i).Row + "'"));
					throw new Exception("Load trades failed! Cannot recognize end of trade for trade '" + orders.get(i).Row + "'");
				}
				// An unclosed pending order is dropped silently, while any other unclosed order
				// fails the whole load.
				orders.remove(i);
			}
		}

		// A list emptied by the removal above, such as one holding only pending orders, is an
		// error rather than an empty result.
		if (orders.size() == 0) {
			Log.error("Load trades failed!", new Exception("Load trades failed! Cannot recognize any trade(s)."));
			throw new Exception("Load trades failed! Cannot recognize any trade(s).");
		}
		return orders;
	}
	


	/**
	 * Collects the date column of all lines and guesses automatically the date format. 
	 * 
	 * @param lines
	 * @throws Exception
	 */
	private void recognizeDateFormat(TreeMap<Integer, String> lines) throws Exception {
		try {
			List<String> testDates = new ArrayList<>();
			
			String line = "?";
			for (Map.Entry<Integer, String> entry: lines.entrySet()) {
				try {
					line = entry.getValue();
					// Limit -1 keeps trailing empty fields; a line without ';' has only values[0],
					// so values[1] throws and is reported with that line.
					String[] values = line.split(";", -1);
					testDates.add(values[1]);
				}
				catch(Exception e) {
					throw new Exception("Incorrect trade definition!?\nLine: " + line, e);
				}
			}

			if (testDates.isEmpty()) {
				throw new Exception("No trades found.");
			}

			// recognize date format from collected dates
			try {
				// The format is guessed once from all the dates, so every later fdtp.parse call
				// uses that same format.
				fdtp.recognizeDateFormat(testDates);
			}
			catch (Exception e) {
				throw new Exception(e.getMessage() + "\nSample: " + testDates.get(0), e);
			}
		}
		catch (Exception e) {
			throw new Exception("Automatic detection of date format failed. Reason: " + e.getMessage(), e);
		}
	}


	/**
	 * Parses one order from line
	 * 
	 * @param line
	 * @param symbol
	 * @throws Exception
	 */
	private void parseOrder(String line, String symbol) throws Exception {
		try {
			// Field layout used below: 1 date, 2 order/close type, 3 ticket, 4 size, 5 price, 8
			// profit.
			String[] fields = line.split(";");

			// id
			int ticket = Integer.valueOf(fields[3]);

			// dates
			if (dateFrom == null) {
				dateFrom = fdtp.parse(fields[1]); 
			}
			dateTo = fdtp.parse(fields[1]);

			// create new order, if not yet created
			if (!orderMap.containsKey(ticket)) {
				SQOrder order = new SQOrder();
				
				order.Symbol = symbol;
				order.Ticket = ticket;
				
				order.Type = SQOrder.getOpenType(fields[2]);
				order.OriginalType = SQOrder.getOpenType(fields[2]);
				order.OpenTime = fdtp.parse(fields[1]).getMilis();
				order.OpenPrice = Double.valueOf(fields[5]);
				order.Size = SQUtils.parseDoubleValueWithK(fields[4]);
				order.Row = line;
				
				// pending order
				if (order.Type == 4 || order.Type == 6
						|| order.Type == 3 || order.Type == 5) {
					order.OpenStopLimitTime = fdtp.parse(fields[1]).getMilis();
				}

				// store him and continue w other records
				orderMap.put(ticket, order);
			}
			else {

				SQOrder order = orderMap.get(ticket);

				// modifying pending order?
				if (order.Type == 4 || order.Type == 6
						|| order.Type == 3 || order.Type == 5) {
					try {
						// The line that triggers a pending order overwrites type, time and price,
						// so OpenTime becomes the fill time while OpenStopLimitTime keeps the
						// placement time.
						order.Type = SQOrder.getOpenType(fields[2]);
						order.OpenTime = fdtp.parse(fields[1]).getMilis();
						order.OpenPrice = Double.valueOf(fields[5]);
					}
					catch (Exception e) { }	// ignore, still valid pending order
				}
				
				// if close order type
				if (SQOrder.isOrderCloseType(fields[2])) {
					// close time, closePrice and closeType; close types 6 and 8 carry no profit
					if (SQOrder.getCloseType(fields[2]).byteValue() != 6 && SQOrder.getCloseType(fields[2]).byteValue() != 8) {
						order.PL = Double.valueOf(fields[8]);
					}
					else {
						order.PL = 0.0;
					}
					order.CloseTime = fdtp.parse(fields[1]).getMilis();
					order.ClosePrice = Double.valueOf(fields[5]);
					order.CloseType = SQOrder.getCloseType(fields[2]);
					order.Status = 1;
				}
			}
		}
		catch (Exception e) {
			// The cause is logged and rethrown with the offending line, so one bad line aborts the
			// whole parse.
			Log.error("Load trades failed! Reason: " + e.getMessage() + "\nLine='" + line + "'", e);
			throw new Exception("Load trades failed! Reason: " + e.getMessage() + "\nLine='" + line + "'", e);
		}
	}
	
}
