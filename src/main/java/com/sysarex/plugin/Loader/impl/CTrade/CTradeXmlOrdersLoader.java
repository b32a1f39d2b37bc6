/*
 * Reads orders from an XML spreadsheet report whose first Worksheet's Table holds a header Row
 * followed by data Rows, each made of Cell elements with a Data child. The header maps each cell
 * to a column type, all open and close times are sampled to learn the date format, and then every
 * non-empty row becomes an order. Unlike the HTML reader, blank rows are skipped rather than
 * ending the read.
 */
package com.sysarex.plugin.Loader.impl.CTrade;

import com.sysarex.lib.loader.LoadCache;
import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderConsts;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.time.DateTimeParser;
import com.sysarex.lib.utils.SQUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CTradeXmlOrdersLoader extends CTradeOrdersLoader {

	public static final Logger Log = LoggerFactory.getLogger("CTradeXmlOrdersLoader");
	
	public CTradeXmlOrdersLoader() {
		fdtp = new DateTimeParser();
	}
	
	@Override
	public SQOrderList loadOrders(File file, LoaderProgress progressBar, LoadCache cache) throws Exception {
		
		if (progressBar != null) {
			progressBar.printTask("Loading file.");
		}
		
		BufferedInputStream in = null;
		Document doc = null;
		
		// Whenever the cache already holds a document under this key, it is reused and the file is
		// not opened.
		if (cache != null && cache.containsKey("xml_document"))
			doc = (Document)cache.get("xml_document");
		else {
			in = new BufferedInputStream(new FileInputStream(file));
			SAXBuilder sb = new SAXBuilder();
			// do not resolve external entities or DTDs
			sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			
			try {
				doc = sb.build(in);
			} finally {
				// The stream is closed even when parsing fails.
				in.close();
			}
			if (cache != null)
				cache.put("xml_document", doc);
		}
		
		if (progressBar != null) {
			progressBar.printTask("Recognizing orders.");
		}
		
		// Only the first Worksheet and its first Table are read, and every lookup uses ns, so
		// elements outside that namespace are not found.
		Element table = doc.getRootElement().getChild("Worksheet", ns).getChild("Table", ns);
		
		// getChild returns the first Row, which is the header.
		CTradeFormat format = parseFormat(table.getChild("Row", ns));
		// Must run before parseOrder, because fdtp parses dates with the format learned here.
		recognizeDateFormat(table, format);
		
		SQOrderList orders = new SQOrderList();
		SQOrder order = null;

		boolean firstRow=true;
		int orderNum=1;
		
		List<?> rows = table.getChildren("Row", ns);
		
		if (progressBar != null)
			progressBar.setTotalLength(rows.size());
		
		for (Element row : (List<Element>)rows) {

			if (firstRow) {
				// first row is header, skip
				firstRow = !firstRow;
				continue;
			}

			// Rows whose cells all lack Data text or hold only blanks are skipped and not counted
			// in orderNum.
			if (emptyRow(row))
				continue;
			
			if (progressBar != null)
				progressBar.increaseReadLength(1);

			order = parseOrder(row, format);
			
			// Order becomes the 1-based position among non-empty rows, and so does Ticket when the
			// file has no Ticket column.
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
			
			orderNum++;
		}

		return orders;
	}
	
	private void recognizeDateFormat(Element table, CTradeFormat format) throws Exception {
		try {
			boolean firstRow=true;
			
			List<String> dates = new ArrayList<String>();
			
			// Same header skip and empty-row rules as loadOrders, so the sampled dates come from
			// the rows that will be parsed.
			for (Element el : (List<Element>)table.getChildren("Row", ns)) {
				
				if (firstRow) {
					// first row is header, skip
					firstRow = !firstRow;
					continue;
				}
				
				if (emptyRow(el))
					continue;
				
				int i=0;
				
				for (Element td : (List<Element>)el.getChildren("Cell", ns)) {
					String colType = format.get(i);
					// getChildText gives null for a Cell without Data, and that null is collected
					// as a date.
					String valueStr = td.getChildText("Data", ns);
					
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
			}

			if (dates.isEmpty()) {
				throw new Exception("No trades found.");
			}

			// analyze dates to find out the format
			try {				
				fdtp.recognizeDateFormat(dates);
			}catch(Exception x) {
				// The first collected date is appended as a sample.
				throw new Exception(x.getMessage() + "\nSample: " + dates.get(0), x);
			}
		}catch(Exception e) {
			throw new Exception("Automatic detection of date format failed. Reason: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Every element lookup in this class goes through this spreadsheet namespace.
	 */
	private Namespace ns = Namespace.getNamespace("urn:schemas-microsoft-com:office:spreadsheet");

	
	/**
	 * A row with no Cell children also counts as empty.
	 */
	private boolean emptyRow(Element row) {
		
		boolean empty = true;
		
		for (Element td : (List<Element>)row.getChildren("Cell", ns)) {
			String valueStr = td.getChildText("Data", ns);
			if (valueStr != null && !valueStr.trim().equals("")) {
				empty = false;
				break;
			}
		}
		
		return empty;
	}
	
	private SQOrder parseOrder(Element row, CTradeFormat format) throws Exception {
		int i=0;
		SQOrder order = new SQOrder();
		
		// Cells map to format by position, so each row needs its cells in header order and no more
		// of them than header cells; handling is left to right.
		for (Element td : (List<Element>)row.getChildren("Cell", ns)) {
			String colType = format.get(i);
			String valueStr = td.getChildText("Data", ns);
			
			switch (colType) {
			case "Ticket":
				// A Cell without Data gives null here, which parseInt and Double.valueOf reject
				// with an exception.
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
					
					// This holds the real open time only if OpenTime comes before Action in the
					// row.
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
				if (!valueStr.trim().equals("-"))
					order.CommSwap += Double.valueOf(valueStr);
				break;
			case "PL":
				order.PL = Double.valueOf(valueStr);
				
				// close type 10 is kept, otherwise it is derived from the profit
				if (order.CloseType == 10)
					break;
				
				// E.g. PL 12.5 gives close type 3, while PL 0 or -4 gives 2; a cancelled Comment
				// placed after PL still turns it into 6.
				if (order.PL > 0)
					order.CloseType = 3;
				else
					order.CloseType = 2;
				break;
			case "Comment":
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
			
			for (Element t: (List<Element>)row.getChildren("Cell", ns)) {
				try {
					cn = t.getChildText("Data", ns);
					Log.debug("Column found '" + cn + "'");
					// Header text that is unknown or missing (null) becomes "Unused", so format
					// index i stays aligned with cell i.
					format.add(cc.findTypeByName(cn));
				}catch(Exception x) {
					format.add("Unused");
					Log.debug("Column not recognized '" + cn + "'");
				}
			}
			
			SQOrderConsts.checkRequiredColumns(format);
			
			return format;
		}catch(Exception e) {
			throw new Exception("Unrecognized file format. " + e.getMessage(), e);
		}
	}

}
