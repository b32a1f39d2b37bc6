/*
 * Reads orders from an HTML report: it finds the trades table, maps each header cell to a column
 * type, learns the date format from all open and close times, then turns each data row into an
 * order until the first row with blank open and close times. Header mapping and date recognition
 * must run before parseOrder, since parseOrder indexes the format by cell position and parses
 * dates with the learned format.
 */
package com.sysarex.plugin.Loader.impl.CTrade;

import com.sysarex.lib.loader.LoadCache;
import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderConsts;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.time.DateTimeParser;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CTradeWebOrdersLoader extends CTradeOrdersLoader {

	public static final Logger Log = LoggerFactory.getLogger("CTradeWebOrdersLoader");
	
	public CTradeWebOrdersLoader() {
		fdtp = new DateTimeParser();
	}
	
	@Override
	public SQOrderList loadOrders(File file, LoaderProgress progressBar, LoadCache cache) throws Exception {

		if (progressBar != null) {
			progressBar.printTask("Loading file.");
		}

		Document doc = null;
		// Whenever the cache already holds a document under this key, that document is used and
		// the file is not read.
		if (cache != null && cache.containsKey("html_document"))
			doc = (Document)cache.get("html_document");
		else {
			doc = Jsoup.parse(file, "UTF-8");
			if (cache != null)
				cache.put("html_document", doc);
		}
		
		if (progressBar != null) {
			progressBar.printTask("Recognizing orders.");
		}
		
		// The trades table is the first table inside the third child of the first tbody of the
		// page's first table; a page laid out otherwise ends in an exception here.
		Element table = doc.select("table").first();
		
		table = table.select("tbody").get(0);
		table = table.children().get(2).select("table").first();

		// Row 1 holds the column names; it and row 0 above it are skipped as data.
		Element row = table.select("tr").get(1);
		CTradeFormat format = parseFormat(row);
		dateFormatRecognition(table, format);
		
		SQOrderList orders = new SQOrderList();
		SQOrder order = null;

		int rowNum=0;
		int orderNum=1;
		
		Elements rows = table.select("tr");
		
		if (progressBar != null)
			progressBar.setTotalLength(rows.size());

		for (Element currentRow : rows) {

			if (rowNum < 2) {
				// skip first two rows (header)
				rowNum++;
				continue;
			}
			
			// The first data row whose OpenTime and CloseTime cells are both blank ends the read,
			// so rows after it are never parsed.
			if (lastRow(currentRow, format))
				break;
			
			if (progressBar != null)
				progressBar.increaseReadLength(1);

			order = parseOrder(currentRow, format);
			
			// Order is set to the 1-based position among trades, e.g. 3 for the third trade, and so
			// is Ticket when the file has no Ticket column.
			if (!format.contains("Ticket"))
				order.Ticket = orderNum;
			
			// we ignore order number from file
			order.Order = orderNum;
			
			orders.add(order);
			
			// Balance rows stay in the order list but are not counted as a symbol.
			if (!order.Symbol.equals("Balance")) {
				if (!symbols.contains(order.Symbol))
					symbols.add(order.Symbol);
			}
			
			rowNum++;
			orderNum++;
		}

		return orders;
	}
	
	private SQOrder parseOrder(Element row, CTradeFormat format) throws Exception {
		int i=0;
		SQOrder order = new SQOrder();
		// Cells map to format by position, so a row must not have more cells than the header; they
		// are handled left to right, which makes column order matter below.
		for (Element cell : row.select("td")) {
			String colType = format.get(i);
			String valueStr = cell.text();
			
			switch (colType) {
			case "Ticket":
				order.Ticket = Integer.parseInt(valueStr);
				break;
			case "OpenTime":
				order.OpenTime = fdtp.parse(valueStr).getMilis();
				break;
			case "CloseTime":
				order.CloseTime = fdtp.parse(valueStr).getMilis();
				break;
			case "Symbol":
				order.Symbol = valueStr;
				break;
			case "Action":
				order.OriginalType = SQOrder.getOpenType(valueStr);
				order.Type = order.OriginalType;
				
				// stop and limit order types
				if (order.Type == 4 || order.Type == 6
					|| order.Type == 3 || order.Type == 5) {
					
					// This holds the real open time only if the OpenTime column comes before
					// Action in the row.
					order.OpenStopLimitTime = order.OpenTime;
				}
				break;
			case "Size":
				order.Size = SQUtils.parseDoubleValueWithK(valueStr);
				break;
			case "OpenPrice":
				order.OpenPrice = Double.valueOf(valueStr);
				break;
			case "ClosePrice":
				order.ClosePrice = Double.valueOf(valueStr);
				break;
			case "CommSwap":
				// A "-" cell leaves CommSwap unchanged; any other value is added to it.
				if (!valueStr.trim().equals("-"))
					order.CommSwap += Double.valueOf(valueStr);
				break;
			case "PL":
				order.PL = Double.valueOf(valueStr);
				
				// close type 10 is kept, otherwise it is derived from the profit
				if (order.CloseType == 10)
					break;
				
				// E.g. PL 12.5 gives close type 3, while PL 0 or -4 gives 2.
				if (order.PL > 0)
					order.CloseType = 3;
				else
					order.CloseType = 2;
				break;
			case "Comment":
				// If PL comes after Comment in the row, it later overwrites this 6 with 2 or 3.
				if (valueStr.toLowerCase().contains("cancelled"))
					order.CloseType = 6;
				order.Comment = valueStr;
				break;			
			}
			
			i++;
		}
		
		return order;
		
	}
	
	private CTradeFormat parseFormat(Element row) throws Exception {
		try {
			CTradeConfigFile cc = CTradeConfigFile.getInstance();
			
			CTradeFormat format = new CTradeFormat();
			String cn = "?";
			
			for (Element t: row.select("td")) {
				try {
					cn = t.text();
					Log.debug("Column found '" + cn + "'");
					// An unrecognized header becomes "Unused" rather than being dropped, keeping
					// format index i aligned with cell i.
					format.add(cc.findTypeByName(cn));
				}catch(Exception x) {
					format.add("Unused");
					Log.debug("Column not recognized '" + cn + "'");
				}
			}
			
			// Any failure here, including this check, surfaces as "Unrecognized file format" with
			// the cause attached.
			SQOrderConsts.checkRequiredColumns(format);
			
			return format;
		}catch(Exception e) {
			throw new Exception("Unrecognized file format. " + e.getMessage(), e);
		}
	}
	
	private void dateFormatRecognition(Element table, CTradeFormat format) throws Exception {
		try {
			int rowNum=0;
			
			List<String> dates = new ArrayList<String>();
			
			// Same skip and stop rules as loadOrders, so dates are sampled from exactly the rows
			// that will be parsed.
			for (Element el : table.select("tr")) {
				
				if (rowNum < 2) { // skip first two rows
					rowNum++;
					continue;
				}					
				
				if (lastRow(el, format))
					break;
				
				int i=0;
				
				for (Element td : el.select("td")) {
					String colType = format.get(i);
					String valueStr = td.text();
					
					switch (colType) {
					case "OpenTime":
						dates.add(valueStr);
						break;
					case "CloseTime":
						dates.add(valueStr);
						break;
					}
					i++;
				}
				
				rowNum++;
			}
			
			if (dates.isEmpty()) {
				throw new Exception("No trades found.");
			}			

			// analyze dates to find out the format
			try {				
				fdtp.recognizeDateFormat(dates);
			}catch(Exception x) {
				// The first collected date is added to the message as a sample.
				throw new Exception(x.getMessage() + "\nSample: " + dates.get(0), x);
			}
		}catch(Exception e) {
			throw new Exception("Automatic detection of date format failed. Reason: " + e.getMessage(), e);
		}
	}
	
	private boolean lastRow(Element row, CTradeFormat format) {
		
		int openTimeIndex = format.indexOf("OpenTime");
		int closeTimeIndex = format.indexOf("CloseTime");
		Elements tds = row.select("td");
		
		String openTime = tds.get(openTimeIndex).text();
		String closeTime = tds.get(closeTimeIndex).text();
		
		return  (openTime.trim().equals("") && closeTime.trim().equals(""));		
	}
}
