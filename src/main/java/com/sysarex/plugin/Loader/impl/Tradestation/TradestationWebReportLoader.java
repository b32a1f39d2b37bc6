/*
 * Builds a results group from report text by running regular expressions over its HTML rows and
 * cells. load reads the text, or reuses it from the cache, and takes settings from the part
 * between the chart marker and the trades table. It then takes orders from the trades table and
 * records the symbol info, the result and the date range. Before parsing orders, a separate pass
 * over the same table lets the shared DateTimeParser recognise the date format. In both passes the
 * first cell of each row flips between entry and exit. A row with no trailing digits in that cell,
 * where an entry is expected, is skipped.
 */
package com.sysarex.plugin.Loader.impl.Tradestation;

import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.loader.LoadCache;
import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQSettings;
import com.sysarex.lib.time.DateTimeParser;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TradestationWebReportLoader {

	public static final Logger Log = LoggerFactory.getLogger("TradestationWebReportLoader");

	private DateTimeParser fdtp;
	
	
	public TradestationWebReportLoader() {
		fdtp = new DateTimeParser();
	}
	
	
	public SQResultsGroup load(File file, LoaderProgress progress, LoadCache cache) throws Exception {
		SQResultsGroup group = new SQResultsGroup();
		group.set("SourceType", "TradeStation MHT report");
		group.set("StrategyName", SQUtils.stripExtension(file.getName()));
		String mht;
		
		if (progress != null) {
			progress.printTask("Loading file.");
		}

		// Cached text is only scanned by loadOrders, which advances progress by row length, so the
		// total is the file length; otherwise fileToString also gets progress and the total is
		// doubled.
		if (cache != null && cache.containsKey("text")) {
			if (progress != null) {
				progress.setTotalLength(file.length());
			}
			mht = (String)cache.get("text");
		} else {
			if (progress != null) {
				progress.setTotalLength(file.length() * 2);
			}
			mht = SQUtils.fileToString(file, progress);	
			if (cache != null) {
				cache.put("text", mht);
			}
		}
		
		
		SQResult result = new SQResult();
		
		if (progress != null) {
			progress.printTask("Recognizing settings.");
		}
		
		SQSettings settings = this.loadSettings(mht);
		result.setSettings(settings);

		// Falls back to "?" when no Symbol setting was read; this text is set on every order and
		// keys the result.
		String symbol = settings.getString("Symbol", "?");
		
		if (progress != null) {
			progress.printTask("Recognizing orders.");
		}
		
		SQOrderList orders = this.loadOrders(mht, symbol, progress);

		// loadOrders returns an empty list when the trades table marker is absent, so that case
		// also ends here.
		if (orders.isEmpty()) throw new Exception("No orders found!");

		SymbolsTable symbolsTable = new SymbolsTable();
		group.setSymbolsTable(symbolsTable);

		symbolsTable.addToSymbolInfo(symbol, symbolsTable.recognizeSymbolInfo(symbol, orders, "Tradestation"));
		
		result.setOrders(orders);
		
		group.addResult(symbol, result);
		
		// The range runs from the first order's open to the last order's close in table order;
		// orders are not sorted here.
		settings.set("DateFrom", new SQTime(orders.get(0).OpenTime));
		settings.set("DateTo", new SQTime(orders.get(orders.size() - 1).CloseTime));
		
		return group;
	}

	
	
	private SQOrderList loadOrders(String content, String symbol, LoaderProgress progress) throws Exception {
		SQOrderList orders = new SQOrderList();
		
		// Dropping everything before the marker keeps the rows of the settings tables from being
		// read as trades.
		int tableStart = content.indexOf("class=\"TradesTable\"");
		if (tableStart == -1) return orders;
		content = content.substring(tableStart);
		
		this.recognizeDateFormat(content);

		String date = "?";
		String line = "?";
		int currentRow = 0;
		boolean open = false;
		SQOrder order = null;
		int orderId = 1;
		
		// Reluctant DOTALL patterns match each row and each cell on its own, even across line
		// breaks.
		Pattern patternTD = Pattern.compile("<td.*?>.*?</td>", Pattern.DOTALL);
		Matcher matcherTD;

		Pattern patternTR = Pattern.compile("<tr.*?>.*?</tr>", Pattern.DOTALL);
		Matcher matcherTR = patternTR.matcher(content);
		
		try {
			rows:
			while (matcherTR.find()) {
				line = matcherTR.group();

				if (progress != null) progress.increaseReadLength(line.length());

				int col = 0;

				matcherTD = patternTD.matcher(line);
				while (matcherTD.find()) {
					String cellContent = matcherTD.group().replaceAll("<.*?>", "").replaceAll("&nbsp;", "")
							.replaceAll("\\r|\\n", "");
					cellContent = cellContent.trim();
					
					// Cells are read by position: on entry rows 1 is the side, 2 the open time, 4
					// the open price and 6 the size; on exit rows 2 is the close time, 4 the close
					// price and 6 the P/L; 12 and 13 are subtracted from CommSwap on either row.
					switch (col) {
						case 12:
							order.CommSwap -= this.parsePrice(cellContent);
							break;
						case 13:
							order.CommSwap -= this.parsePrice(cellContent);
							break;
						case 4:
							// Column 2 is handled before column 4 in the same row, so an exit
							// marked "open" already has its Comment set and takes the entry price
							// as its close price.
							if (open) order.OpenPrice = this.parsePrice(cellContent);
							else {
								if (order.Comment != null && order.Comment.equals("open")) order.ClosePrice = order.OpenPrice;
								else order.ClosePrice = this.parsePrice(cellContent);
							}
							break;
						case 6:
							if (open) order.Size = SQUtils.parseOrderSize(cellContent);
							else order.PL = this.parsePrice(cellContent);
							break;
						case 0:
							// rows alternate between the entry and the exit of a trade; a row without a
							// ticket where an entry is due is no trade row and is skipped
							open = !open;
							if (open) {
								// A header cell such as "#" has no trailing digits and gives -1,
								// so the flag is reset and the rest of that row's cells are
								// skipped.
								long ticket = this.parseTicket(cellContent);
								if (ticket == -1) { open = false; continue rows; }
								// The order is added as soon as its entry row is read; the exit
								// row then fills in the same object.
								order = new SQOrder();
								order.Symbol = symbol;
								order.Ticket = ticket;
								order.Order = orderId++;
								order.CloseType = 1;
								orders.add(order);
							}
							break;
						case 1:
							if (open) {
								order.OriginalType = this.parseType(cellContent);
								order.Type = order.OriginalType;
							}
							break;
						case 2:
							try {
								if (open) {
									order.OpenTime = this.fdtp.parse(cellContent).getMilis();
								} else {
									order.CloseTime = this.fdtp.parse(cellContent).getMilis();
								}
							} catch (Exception e) {
								// An exit time that fails to parse but reads "open" marks a trade
								// still open, and its close time is set equal to its open time.
								if (!open && cellContent.trim().toLowerCase().equals("open")) {
									order.CloseTime = order.OpenTime;
									order.Comment = "open";
								}
							}
							
							break;
						default:
							// nothing
					}
					
					col++;
				}
			}
		} catch (Exception e) {
			// The message carries the raw HTML of the row being read when the failure happened.
			throw new Exception("Failed to parse trade. Reason: " + e.getMessage() + "\nLine: " + line, e);
		}
		
		return orders;
	}
	
	
	/**
	 * Repeats loadOrders' row alternation and ticket test, collecting the column 2 text of every
	 * entry row, and wraps any failure in one date-detection message.
	 */
	private void recognizeDateFormat(String content) throws Exception {
		try {
			List<String> samples = new ArrayList<String>();

			String date = "?";
			String line = "?";
			int currentRow = 0;
			boolean open = false;
			
			Pattern patternTD = Pattern.compile("<td.*?>.*?</td>", Pattern.DOTALL);
			Matcher matcherTD;

			Pattern patternTR = Pattern.compile("<tr.*?>.*?</tr>", Pattern.DOTALL);
			Matcher matcherTR = patternTR.matcher(content);
			
			rows:
			while (matcherTR.find()) {
				try {
					line = matcherTR.group();

					int col = 0;

					matcherTD = patternTD.matcher(line);
					while (matcherTD.find()) {
						String cellContent = matcherTD.group().replaceAll("<.*?>", "").replaceAll("&nbsp;", "")
								.replaceAll("\\r|\\n", "");
						cellContent = cellContent.trim();
						
						switch (col) {
							case 0:
								open = !open;
								if (open) {
									long ticket = this.parseTicket(cellContent);
									if (ticket == -1) { open = false; continue rows; }
								}
								break;
							case 2:
								if (open) samples.add(cellContent);
								break;
							default:
								// nothing
						}
						
						col++;
					}
				} catch (Exception e) {
					throw new Exception("Incorrect trade definition!?\nLine: " + line, e);
				}
			}
			
			if (samples.isEmpty()) throw new Exception("No trades found.");
			
			try {
				this.fdtp.recognizeDateFormat(samples);
			} catch (Exception e) {
				throw new Exception(e.getMessage() + "\nSample: " + samples.get(0), e);
			}

		} catch (Exception e) {
			throw new Exception("Automatic detection of date format failed. Reason: " + e.getMessage(), e);
		}
	}
	
	
	/**
	 * The sign comes from a leading "(": "($1,250.50)" loses its "$" and ",", is parsed by
	 * SQUtils.parseDoubleStr and is then negated. Text that fails to parse yields 0.0 only when it
	 * reads n/a.
	 */
	private double parsePrice(String price) throws Exception {
		boolean pos = true;
		if (price.trim().startsWith("(")) pos = false;
		try {
			price = price.replace("$", "");
			price = price.replace(",", "");
			double amount = SQUtils.parseDoubleStr(price);
			return pos ? amount : amount * -1.0;
		} catch (Exception e) {
			if (price.trim().toLowerCase().equals("n/a")) return 0.0;
			throw new Exception("Failed to parse price. Input=" + price);
		}
	}
	
	/**
	 * Only buy and sell are recognised here, case-insensitively; anything else gives 0.
	 */
	private byte parseType(String type) {
		if (type.toLowerCase().contains("buy"))
			return 1;
		else if (type.toLowerCase().contains("sell"))
			return 2;
		else
			return 0;
	}
	
	private long parseTicket(String ticket) {
		// reads the trailing digits of the text, -1 if there are none
		try {
			// i walks back over the digits from the end: for "T12" it stops before the 1 and gives
			// 12; for "#" the substring is empty, Long.valueOf throws and -1 is returned.
			int i = ticket.length();
			while (i > 0 && Character.isDigit(ticket.charAt(i - 1))) i--;
			return Long.valueOf(ticket.substring(i));
		} catch (Exception e) {
			return -1;
		}
	}

	
	/**
	 * Defaults stay when the "TradeStationChart" marker is missing. Reading stops at the trades
	 * table; any exception stops it too but keeps what was found so far.
	 */
	private SQSettings loadSettings(String content) {
		SQSettings settings = new SQSettings();
		
		settings.set("Timeframe", "unknown");
		settings.set("InitialDeposit", 10000);

		int config = content.indexOf("TradeStationChart");
		if (config == -1) return settings;
		content = content.substring(config);
		int trades = content.indexOf("class=\"TradesTable\"");
		if (trades != -1) content = content.substring(0, trades);
		
		String line = "?";
		int currentRow = 0;
		int setting = 0;
		
		// Both upper- and lower-case tags are matched here, unlike the trades table patterns.
		Pattern patternTD = Pattern.compile("(<td.*?>.*?</td>)|(<TD.*?>.*?</TD>)", Pattern.DOTALL);
		Matcher matcherTD;
		
		Pattern patternTR = Pattern.compile("(<tr.*?>.*?</tr>)|(<TR.*?>.*?</TR>)", Pattern.DOTALL);
		Matcher matcherTR = patternTR.matcher(content);
		
		String settingContent = null;
		
		try {
			while (matcherTR.find()) {
				line = matcherTR.group();
	
				// Each row is read as a name cell then a value cell; the loop breaks after the
				// value, so any further cells are ignored.
				boolean name = true;
				
				matcherTD = patternTD.matcher(line);
				while (matcherTD.find()) {
					String cellContent = matcherTD.group().replaceAll("<.*?>", "").replaceAll("&nbsp;", "")
							.replaceAll("\\r|\\n", "");
					cellContent = cellContent.trim();
					
					if (name) {
						setting++;
						
						// A name left waiting by a one-cell row is stored as a value under the
						// generated key "Setting" plus the current size of getAll().
						if (settingContent != null) {
							settings.set("Setting" + settings.getAll().size(), settingContent);
						}
						settingContent = cellContent.trim();
						name = !name;
						continue;
					}
						
					// Symbol and Initial capital go to fixed keys, matched case-insensitively; any
					// other name becomes its own key.
					switch (settingContent.toLowerCase()) {
						case "symbol":
							settings.set("Symbol", cellContent);
							break;
						case "initial capital":
							try {
								settings.set("InitialDeposit", this.parsePrice(cellContent));
							} catch (Exception e) {
								// An unparseable capital falls back to 10000.0, so the remaining
								// settings are still read.
								settings.set("InitialDeposit", 10000.0);
							}
							break;
						
						default:
							settings.set(settingContent, cellContent);
					}	
					
					settingContent = null;
					
					break;
				}
			}
		} catch (Exception e) {
			// ignore, not important
		}
		
		return settings;
	}
	
	
}
