/*
 * Turns pasted backtester text into an SQOrderList of closed trades for one symbol, sorted by open
 * time and numbered. parseOrders first scans every line so the shared DateTimeParser can recognize
 * the timestamp format, then scans the text again. In both passes a fill is a line that splits
 * into at least eight space-separated fields with "Executed" in the fourth. Fills are paired in
 * turn: one opens an order, the next closes it and sets its profit.
 */
package com.sysarex.plugin.PasteReport.impl.MetaStock;

import com.sysarex.lib.comparators.OrderComparatorByOpenTime;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.time.DateTimeParser;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.SQUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PasteMSOrdersParser {

	public static final Logger Log = LoggerFactory.getLogger(PasteMSOrdersParser.class);

	public SQTime dateFrom = null;
	public SQTime dateTo = null;

	/**
	 * Order matters: the format scan must run before _parseOrders, because both use the one fdtp
	 * instance and the second pass only calls parse on it.
	 */
	public SQOrderList parseOrders(String txt, String symbol) throws Exception {
		recognizeDateFormat(txt);
		
		return _parseOrders(txt, symbol);
	}
	
	// consecutive "Executed" lines are paired up as the open and the close of one order
	private SQOrderList _parseOrders(String txt, String symbol) throws Exception {
		Scanner sc;
		SQOrderList l = new SQOrderList();
		SQOrder o = null;
		String line = "?";
		String[] parts;
		int i = 0;
		
		sc = new Scanner(txt);
		while (sc.hasNextLine()) {
			line = sc.nextLine();
			parts = line.split(" ", -1);
			// The split is on single spaces and keeps empty fields, so a doubled space shifts
			// every later column; field 1 holds the time and field 4 the side.
			if (parts.length >= 8 && parts[3].equalsIgnoreCase("Executed")) {
				if (o == null) {
					o = new SQOrder();
					o.Symbol = symbol;
					o.OpenTime = fdtp.parse(parts[1]).getMilis();
					o.OriginalType = SQOrder.getOpenType(parts[4]);
					o.Type = o.OriginalType;
					
					i = 0;
					// Size is sought from field 5 onward and the price sits two fields after it;
					// with exactly eight fields only i=0 fits (size at 5, price at 7), so an
					// unreadable size fails at once.
					while (i < 10 && 7+i < parts.length) {
						try {
							o.Size = SQUtils.parseDoubleValueWithK(parts[5+i]);
							break;
						}
						catch (Exception e) {
							i++;
						}
					}
					
					if (i >= 10 || 7+i >= parts.length) {
						throw new Exception("Incorrect trade definition!?\nLine: "+line);
					}
					o.OpenPrice = SQUtils.parseDoubleStr(parts[7+i]);
				}
				else {
					// The closing fill's size overwrites the opening one and is the size used for
					// PL.
					o.CloseTime = fdtp.parse(parts[1]).getMilis();
					
					i = 0;
					while (i < 10 && 7+i < parts.length) {
						try {
							o.Size = SQUtils.parseDoubleValueWithK(parts[5+i]);
							break;
						}
						catch (Exception e) {
							i++;
						}
					}
					
					if (i >= 10 || 7+i >= parts.length) {
						throw new Exception("Incorrect trade definition!?\nLine: "+line);
					}
					o.ClosePrice = SQUtils.parseDoubleStr(parts[7+i]);
					
					// Example: a long opened at 1.2000 and closed at 1.2050 with size 10000 gives
					// PL 50; a short reverses the sign.
					if (o.isLong()) {
						o.PL = (o.ClosePrice - o.OpenPrice) * o.Size;
					}
					else {
						o.PL = (o.OpenPrice - o.ClosePrice) * o.Size;
					}
					
					// A PL of exactly zero gets the non-positive close type.
					if (o.PL > 0) {
						o.CloseType = 3;
					}
					else {
						o.CloseType = 2;
					}
					
					l.add(o);
					// Reset so the next fill opens a new order; an opening fill with no partner at
					// the end of the text is never added.
					o = null;
				}
			
				Log.debug("Line: "+line);
			}
		}
		
		Collections.sort(l, new OrderComparatorByOpenTime());
		
		// Numbering starts at 1 after sorting, so Order and Ticket follow open time.
		i = 1;
		for (SQOrder oo : l) {
			oo.Order = i++;
			oo.Ticket = oo.Order;
		}
		
		sc.close();
		
		return l;
	}
	
	private DateTimeParser fdtp = new DateTimeParser();

	/**
	 * Collects field 1 of every fill line, fails with "No trades found." when there is none, and
	 * lets fdtp choose a format from all samples; every failure is rethrown with the
	 * automatic-detection prefix.
	 */
	private void recognizeDateFormat(String txt) throws Exception {
		try {
			String[] parts;
			List<String> dateTimes = new ArrayList<String>();
			String line = "?";
			Scanner sc = new Scanner(txt);
			while (sc.hasNextLine()) {
				try {
					line = sc.nextLine();
					parts = line.split(" ", -1);
					
					if (parts.length >= 8 && parts[3].equalsIgnoreCase("Executed")) {
						dateTimes.add(parts[1]);
					}

				} catch (Exception e) {
					throw new Exception("Incorrect trade definition!?\nLine: "+line, e);
				}
			}
			
			if (dateTimes.isEmpty()) {
				throw new Exception("No trades found.");
			}
			
			try {
				fdtp.recognizeDateFormat(dateTimes);
				
			} catch (Exception e) {
				throw new Exception(e.getMessage()+"\nSample: "+dateTimes.get(0), e);
			}
			
			sc.close();
			
		}
		catch (Exception e) {
			throw new Exception("Automatic detection of date format failed. Reason: "+e.getMessage(), e);
		}
	}
}
