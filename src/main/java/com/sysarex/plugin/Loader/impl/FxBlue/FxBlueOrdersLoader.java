/*
 * Turns a delimited trade-history text into an ordered SQOrderList. loadOrders takes the text from
 * the cache key "text" or from the file, detects the delimiter, and has parseAndSortOrders key
 * each data line by its second column. recognizeDateFormat then trains the shared fdtp parser on
 * those lines, and parseOrder builds one order per line. Rows whose first column mentions deposit
 * or withdrawal become "Balance" orders. The earliest deposit becomes initialDeposit when no order
 * opens before it.
 */
package com.sysarex.plugin.Loader.impl.FxBlue;

import com.sysarex.lib.loader.LoadCache;
import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.loader.OrdersLoaderCsv;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FxBlueOrdersLoader extends OrdersLoaderCsv {

	public static final Logger Log = LoggerFactory.getLogger("FxBlueOrdersLoader");

	@Override
	public SQOrderList loadOrders(File file, LoaderProgress progress, LoadCache cache) throws Exception {

		SQOrderList orders = new SQOrderList();

		long minOrderTime = -1;
		SQOrder firstDeposit = null;

		if (progress != null) {
			progress.printTask("Loading file.");

		}

		// load file - and use caching to do it only once
		String text = null;
		// Sorting and parsing each add about the text length to progress; reading the file counts
		// as a third pass, so the total is two or three times file.length().
		if (cache != null && cache.containsKey("text")) {
			if (progress != null)
				progress.setTotalLength(file.length() * 2);
			// get text from cache
			text = (String) cache.get("text");

		} else {
			if (progress != null)
				progress.setTotalLength(file.length() * 3);
			// get text from file
			text = SQUtils.fileToString(file, progress);

			if (cache != null)
				cache.put("text", text);

		}

		if (progress != null)
			progress.printTask("Sorting orders.");

		// recognize delimiter
		recognizeDelimiter(text);

		// Keys are ticket numbers, so lines are processed in ascending ticket order rather than
		// file order, and a repeated ticket keeps only its last line.
		TreeMap<Integer, String> orderLines = parseAndSortOrders(text, progress);

		// recognize date format
		recognizeDateFormat(orderLines);

		if (progress != null)
			progress.printTask("Recognizing orders.");

		int orderCount = 1;

		for (Map.Entry<Integer, String> o : orderLines.entrySet()) {

			if (progress != null) {
				// increase progress length
				progress.increaseReadLength(o.getValue().length());
			}

			SQOrder order = parseOrder(o.getValue());

			if (order == null)
				continue;

			// start times
			if (minOrderTime == -1 || minOrderTime > order.OpenTime) {
				minOrderTime = order.OpenTime;
			}

			// first deposit (type 7)
			if (order.Type == 7) {

				if (firstDeposit == null) {
					firstDeposit = order;

				} else {
					if (firstDeposit.OpenTime > order.OpenTime) {
						firstDeposit = order;
					}

				}
			}

			// set order count (1,2,3...)

			order.Order = orderCount;
			orderCount++;

			orders.add(order);

			// Balance rows are not added to the symbol list.
			if (!order.Symbol.equals("Balance") && !symbols.contains(order.Symbol))
				symbols.add(order.Symbol);

		}

		// Example: a deposit at time 100 with the first trade at 200 is removed and stored; if a
		// trade opened at 50, the deposit stays as a balance order. Order numbers are not
		// reassigned after the removal.
		if (firstDeposit != null && firstDeposit.OpenTime == minOrderTime) {

			// remove from orders and set initial deposit
			initialDeposit = firstDeposit.PL;

			orders.remove(firstDeposit);

		}

		return orders;
	}

	protected SQOrder parseOrder(String line) throws Exception {
		
		try {

			SQOrder o = new SQOrder();

			// The -1 limit keeps trailing empty fields, so fixed column indexes stay valid on
			// short rows.
			String[] parts = line.split(delimiter, -1);

			// Columns: 1 ticket, 2 symbol, 3 size (parsed with a K suffix allowed), 4 type, 5 and
			// 6 prices, 7 and 8 open and close times, 9 profit, 10 and 11 summed into CommSwap.
			if (!parts[0].toLowerCase().contains("withdrawal") && !parts[0].toLowerCase().contains("deposit")) {

				o.Ticket = Integer.parseInt(parts[1]);
				o.Symbol = parts[2];
				o.OriginalType = SQOrder.getOpenType(parts[4]);
				o.Type = o.OriginalType;
				o.Size = SQUtils.parseDoubleValueWithK(parts[3]);
				o.OpenPrice = SQUtils.parseDoubleStr(parts[5]);
				o.ClosePrice = SQUtils.parseDoubleStr(parts[6]);
				o.OpenTime = fdtp.parse(parts[7]).getMilis();
				o.CloseTime = fdtp.parse(parts[8]).getMilis();
				o.PL = SQUtils.parseDoubleStr(parts[9]);

				// pending order types
				if (o.Type == 4 || o.Type == 6 || o.Type == 3
						|| o.Type == 5) {
					o.OpenStopLimitTime = o.OpenTime;
				}

				// Zero profit counts as close type 2, the same as a loss.
				if (o.PL > 0) {
					o.CloseType = 3;
				} else {
					o.CloseType = 2;
				}

				o.CommSwap = SQUtils.parseDoubleStr(parts[10]);
				o.CommSwap += SQUtils.parseDoubleStr(parts[11]);

			} else {

				o.Symbol = "Balance";
				o.CloseType = 10;

				if (parts[0].toLowerCase().contains("deposit")) {
					o.OriginalType = 7;
					o.Type = 7;
				} else {
					o.OriginalType = 8;
					o.Type = 8;
				}

				o.Ticket = Integer.parseInt(parts[1]);
				o.PL = SQUtils.parseDoubleStr(parts[9]);
				o.OpenTime = fdtp.parse(parts[7]).getMilis();
				// Balance rows read only the open time column, so open and close times are equal.
				o.CloseTime = o.OpenTime;

			}

			return o;
			
		} catch (Exception e) {
			
			// add more technical details to exception message and log exception stack trace
			Log.info("Failed to parse order. Reason: " + e.getMessage() + "\nLine: " + line, e);
			
			// The stack trace goes only to the log; the thrown exception carries the message and
			// line but not the cause.
			throw new Exception("Failed to parse order. Reason: " + e.getMessage() + "\nLine: " + line);
		}
			
	
	}

	protected void recognizeDateFormat(TreeMap<Integer, String> orderLines) throws Exception {

		try {
		
			List<String> dateSamples = new ArrayList<>();
			String line = "?";
			
			for (Map.Entry<Integer, String> order : orderLines.entrySet()) {
				
				try {
					
					line = order.getValue();
					
					String[] parts = line.split(delimiter, -1);
		
					// Samples come from the same columns parseOrder reads: two per trade, one per
					// balance row.
					if (!parts[0].toLowerCase().contains("withdrawal") && !parts[0].toLowerCase().contains("deposit")) {
						
						dateSamples.add(parts[7]);
						dateSamples.add(parts[8]);
						
					} else {
						
						dateSamples.add(parts[7]);
						
					}
					
				} catch (Exception e) {
					throw new Exception("Incorrect trade definition!?\nLine: " + line, e);
				}			
			
			}
			
			if (dateSamples.isEmpty()) {
				throw new Exception("No trades found.");
			}			
			
			try {
				
				// automatically recognize date format
				fdtp.recognizeDateFormat(dateSamples);
				
			} catch (Exception e) {
				
				throw new Exception(e.getMessage() + "\nSample: " + dateSamples.get(0), e);
				
			}
			
		} catch (Exception e) {
			// Inner messages are nested under this prefix, so a bad line reads "Automatic
			// detection of date format failed. Reason: Incorrect trade definition!?" followed by
			// the line.
			throw new Exception("Automatic detection of date format failed. Reason: " + e.getMessage(), e);
		}		

		
		
	}

	protected TreeMap<Integer, String> parseAndSortOrders(String file, LoaderProgress progress) throws Exception {

		// sorted map by order id
		TreeMap<Integer, String> map = new TreeMap<>();

		String line = null;
		
		// The Scanner reads the text itself, not a path, since it is given a String.
		Scanner scan = new Scanner(file);

		// skip first line (headers)
		if (scan.hasNextLine())
			scan.nextLine();

		try {
	
			while (scan.hasNextLine()) {
	
				line = scan.nextLine();
	
				if (progress != null) {
					// increase data length
					progress.increaseReadLength(line.length());
				}
	
				// Blank lines are skipped before the ticket column is parsed, so they cannot raise
				// a failure.
				if (line.trim().equals(""))
					continue;
	
				String[] parts = line.split(delimiter);
	
				// 1 order id
				int orderId = Integer.parseInt(parts[1]);
	
				// put to treemap
				map.put(orderId, line);
	
			}
	
			scan.close();
			
		} catch (Exception e) {

			// A non-numeric or missing ticket column ends the whole load with the offending line.
			throw new Exception("Failed to parse order. Line: " + line);
			
		}
		

		return map;
	}	

}
