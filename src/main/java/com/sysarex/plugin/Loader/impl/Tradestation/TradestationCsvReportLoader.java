/*
 * Reads a trade-list CSV into an SQResultsGroup holding one SQResult under the recognized symbol.
 * load reads the file text, or reuses it from the LoadCache key "text". It then runs
 * recognizeDelimiter, picks the layout from the column count, and collects date samples for the
 * shared date parser. After that it parses rows into SQOrders, builds the symbols table, rescales
 * MAE/MFE and sets the DateFrom/DateTo range. These steps must run in this order, because each
 * split uses the delimiter field and each date parse relies on the earlier format recognition.
 */
package com.sysarex.plugin.Loader.impl.Tradestation;

import com.sysarex.futurelib.backtester.SymbolInfo;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.loader.LoadCache;
import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.loader.OrdersLoader;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQSettings;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Loads orders from Tradestation CSV trade list reports (old, new and TS10 formats).
 *
 */
public class TradestationCsvReportLoader extends OrdersLoader
{
	public static final Logger Log = LoggerFactory.getLogger("TradestationCsvOrdersLoader");

	private static final String defaultRowDelimiter = "\n";

	/**
	 * Ticket counter for the old and new layouts; it starts at 1 and is only ever incremented, so
	 * a second load on the same instance continues the numbering.
	 */
	private int ordersCount = 1;
	/**
	 * Written by load and read back by loadOrders to find the result it just stored.
	 */
	private String symbol;
	
	/**
	 * Works only through load, because the symbol field used for the lookup is assigned inside
	 * that call.
	 */
	public SQOrderList loadOrders(File file, LoaderProgress progressBar, LoadCache cache) throws Exception
	{
		SQResultsGroup rg = load(file, progressBar, cache);
		SQResult r = rg.getResult(symbol);
		return r.getOrders();
	}
	
	public SQResultsGroup load(File file, LoaderProgress progressBar, LoadCache cache) throws Exception
	{
		// prepare results object
		SQResultsGroup rg = new SQResultsGroup();

		rg.set("SourceType", "Tradestation CSV report");
		rg.set("StrategyName", SQUtils.stripExtension(file.getName()));

		if(progressBar != null) progressBar.printTask("Loading file.");

		// load the file to string
		String text = null;
		
		// Text cached under "text" is reused, so a cache shared between loads of the same file
		// reads the disk only once.
		if(cache != null && cache.containsKey("text"))
			text = (String) cache.get("text");
		else
		{		
			if(progressBar != null) progressBar.setTotalLength(file.length()*2);
			text = SQUtils.fileToString(file, progressBar);
			if(cache != null) cache.put("text", text);
		}

		// prepare result object
		SQResult result = new SQResult();
		SQSettings settings = null;
		
		// load settings and recognize format
		if(progressBar != null) progressBar.printTask("Recognizing settings.");

		// Must come before loadCsvSettings, because the row splitting there depends on the
		// delimiter this call sets.
		recognizeDelimiter(text);
		settings = loadCsvSettings(text);

		result.setSettings(settings);		

		// detect date format
		if(progressBar != null) progressBar.printTask("Recognizing orders.");

		String format = (String) settings.get("Format").toString();
		// Date format recognition must finish before loadCsvOrders, whose parse calls rely on the
		// recognized format.
		recognizeDateFormat(text, settings);

		// load orders
		SQOrderList orders = loadCsvOrders(text, progressBar, settings);
		
		if(orders.isEmpty()) throw new Exception("No orders found!");

		// create symbol table
		symbol = (String) settings.get("Symbol").toString();
		SymbolsTable st = new SymbolsTable();
		rg.setSymbolsTable(st);
		// The table gets a single entry for the settings symbol, while checkOrders looks up each
		// order's own Symbol field.
		st.addToSymbolInfo(symbol, st.recognizeSymbolInfo(symbol, orders, "Tradestation"));
		checkOrders(orders, st);

		result.setOrders(orders);
		
		rg.addResult(symbol, result);
		
		// The range comes from the first and last orders as they appear in the file; nothing here
		// sorts them.
		settings.set("DateFrom", new SQTime(orders.get(0).OpenTime));
		settings.set("DateTo", new SQTime(orders.get(orders.size()-1).CloseTime));
		
		rg.computeResultsStats();
		
		return rg;
	}	
	
	/**
	 * Converts MAE and MFE from money into ticks per unit of size by dividing by
	 * pointValue*tickSize*Size; zero values are left alone. Example: MAE 50 with pointValue 50,
	 * tickSize 0.25 and Size 1 gives 50/12.5 = 4.
	 */
	private void checkOrders(SQOrderList orders, SymbolsTable si)
	{
		if(orders == null)
			return;
					
		Iterator<SQOrder> it = orders.iterator();
		while(it.hasNext())
		{
			SQOrder order = it.next();
			SymbolInfo symInfo = si.getSymbolInfoFor(order.Symbol);			
					
			if(order.MAE != 0)
                order.MAE = order.MAE / (symInfo.pointValue * symInfo.tickSize * (double)order.Size);
			if(order.MFE != 0)
                order.MFE = order.MFE / (symInfo.pointValue * symInfo.tickSize * (double)order.Size);
		}
	}
	
	/**
	 * Stops at the first row whose field count fits a layout. Twelve fields means "old" with the
	 * symbol in column 9, thirteen means "new" with the symbol in column 5, and fourteen with an
	 * integer first field means "TS10". For TS10 the start row is recorded, and the remaining rows
	 * are scanned again: the last 14-field row becomes TradelistIndexEnd, and a row starting with
	 * "Symbol" replaces the default "TS" with its second field. If no row matches, the method
	 * throws.
	 */
	private SQSettings loadCsvSettings(String text) throws Exception
	{
		SQSettings settings = null;
		String format = null;
		String symbol = "TS";
		String rowDelimiter = defaultRowDelimiter;

		String[] rows = text.split(rowDelimiter);
		
		if(rows != null && rows.length > 0)
		{			
			String[] values = null;
			
			// loop trough the rows
			for(int iRow = 0; iRow < rows.length; iRow++)
			{				
				// get row values
				values = rows[iRow].split(delimiter);
				
				// recognize format
				if(values.length == 12)
				{
					format = "old";				
					settings = new SQSettings();
					settings.set("Format", format);
					settings.set("Symbol", values[9]);
					
					break;
				}
				else if(values.length == 13)
				{
					format = "new";
					settings = new SQSettings();
					settings.set("Format", format);
					settings.set("Symbol", values[5]);
					
					break;					
				}
				else if(values.length == 14 && isInteger(values[0].toString()))
				{
					format = "TS10";
					settings = new SQSettings();
					settings.set("Format", format);
					settings.set("Symbol", symbol);
					settings.set("TradelistIndexStart", iRow);

					// get symbol and last index
					for(int iRow2 = iRow; iRow2 < rows.length; iRow2++)
					{
						String[] values2 = rows[iRow2].split(delimiter);
						
						if(values2.length == 14)
							settings.set("TradelistIndexEnd", iRow2);
	
						if(values2[0].equals("Symbol"))
							settings.set("Symbol", values2[1]);
					}
					
					break;					
				}
			}
		}	

		if(settings == null)
			throw new Exception("Loading CSV settings failed. Invalid file format.");

		settings.set("Timeframe", "unknown");

		return settings;
	}
	
	/**
	 * The string is not trimmed first, so " 1" counts as not an integer; null returns false.
	 */
	public static boolean isInteger(String s) 
	{
		if(s == null)
			return false;
		
	    try 
	    {
	        Integer.parseInt(s);
	    } 
	    catch(NumberFormatException e) 
	    {
	        return false;
	    }
	    
	    // only got here if we didn't return false
	    return true;
	}

	private SQOrderList loadCsvOrders(String text, LoaderProgress progressBar, SQSettings settings) throws Exception
	{
		// get settings
		String format = settings.get("Format").toString();
		
		SQOrderList orders = new SQOrderList();
		SQOrder order = null;
		
		String[] rows;
		String[] values;
		String rowDelimiter = defaultRowDelimiter;

		rows = text.split(rowDelimiter);

		// TS10 trades span two consecutive rows: the entry row creates the order and the exit row
		// completes it, and only then is the order added. Example: start 5 and end 8 yield orders
		// from rows 5–6 and 7–8, and the loop stops after row 8.
		if(format.equals("TS10"))
		{
			int iStart = (int) settings.get("TradelistIndexStart", 0);
			int iEnd = (int) settings.get("TradelistIndexEnd", Integer.MAX_VALUE);
			
			order = null;

			String symbol = null;
			
			if(settings.get("Symbol") != null)
				symbol = settings.get("Symbol").toString();

			for(int iRow = iStart; iRow < rows.length; iRow++)
			{				
				// get row values
				values = rows[iRow].split(delimiter);
				
				if(order == null)
					order = parseTS10Format(values, symbol, null);
				else
				{
					parseTS10Format(values, symbol, order);
					orders.add(order);
					order = null;
				}
			
				if(iRow >= iEnd)
					break;
			}
		}
		else
		{
			// Every row from index 0 is parsed, and the parse methods throw on a wrong field
			// count, so one row of a different width aborts the whole load.
			for(int iRow = 0; iRow < rows.length; iRow++)
			{				
				// get row values
				values = rows[iRow].split(delimiter);
				
				if(format.equals("old"))
					order = parseOldFormat(values);
				else if(format.equals("new"))
					order = parseNewFormat(values);
				else
					throw new Exception("Loading CSV orders failed. Invalid format.");
				
				if(order != null)
					orders.add(order);			
			}
		}
		
		return orders;
	}
	
	/**
	 * Called twice per trade. With a null existingOrder it builds a new order from the entry row
	 * (ticket, type, open time and price, size, MFE) and returns it. Otherwise it fills the close
	 * fields from the exit row into existingOrder and returns null. MAE is stored as an absolute
	 * value.
	 */
	private SQOrder parseTS10Format(String[] values, String symbol, SQOrder existingOrder) throws Exception
	{
		SQOrder order = existingOrder;
		
		if(order == null)
		{
			order = new SQOrder();
			order.Ticket = parseTicket(values[0]);
				
			order.Type = parseType(values[1]);
			order.OpenTime = fdtp.parse(values[2].trim()).getMilis();
			order.OpenPrice = parsePrice(values[4].trim());
			order.Size = SQUtils.parseOrderSize(values[6].trim());
			order.MFE = parsePrice(values[9].trim());
			order.Symbol = symbol;
			
			return order;
		}
		else
		{					
			order.CloseTime = fdtp.parse(values[2].trim()).getMilis();
			order.ClosePrice = parsePrice(values[4].trim());
			order.PL = parsePrice(values[6].trim());
			order.MAE = Math.abs(parsePrice(values[9].trim()));
			order.CloseType = parseCloseType(values[3].trim());
			
			return null;
		}		
	}
	
	/**
	 * Recognize close type of the order, signal => 1, stop loss => 2, profit target => 3
	 */
	private byte parseCloseType(String closeOrderType) 
	{
		// Any text that is empty or unrecognized is treated as a signal close (1). Profit keywords
		// are checked before stop keywords, so a text containing both yields 3.
		byte closeType = 1;
		
		if(closeOrderType == null || closeOrderType.isEmpty())
			return closeType;
		
		String coo = closeOrderType.toLowerCase();
		
		if(coo.contains("pt") || coo.contains("profit") || coo.contains("target"))
			closeType = 3;
		else if(coo.contains("sl") || coo.contains("stop") || coo.contains("loss"))
			closeType = 2;
		
		return closeType;
	}

	/**
	 * A leading "(" flips the sign of the parsed value, and "$" and "," are removed before
	 * parsing. Example: "$1,250.50" gives 1250.5. The text "n/a" in any case yields 0.0, and any
	 * other failure throws with the input in the message.
	 */
	private double parsePrice(String price) throws Exception
	{
		boolean positiveNumber = true;
		
		if(price.trim().startsWith("("))
			positiveNumber = false;
		
		double d;
		
		try 
		{
			price = price.replace("$", "");
			price = price.replace(",", "");

			d = SQUtils.parseDoubleStr(price);
			
			if(positiveNumber)
				return d;
			else
				return d * -1.0;
		} 
		catch(Exception e) 
		{			
			if(price.trim().toLowerCase().equals("n/a"))
				return 0.0;

			throw new Exception("Failed to parse price. Input="+price);
		}		
	}

	private SQOrder parseOldFormat(String[] values) throws Exception
	{
		SQOrder order = null;

		/*
		 * Old format
		 * -----------
		 * open date time;openPrice;close date time;closePrice;plPerPoint;type;pureProfit;profit;orderSize;symbol;comment
		 *
		 * Example:
		 * 27/1/2006 9:20;1229.5;1/2/2006 13:55;1248.5;19;Buy;209;342.5;11;GER30;Closed at Envelope Upper Band                                                                  
		 */

		// if number of values is correct
		if(values.length == 12)
		{
			order = new SQOrder();	
			// Ticket and Order both get the same running number, because Order reads ordersCount
			// after the post-increment and subtracts one.
			order.Ticket = ordersCount++;
			order.Symbol = values[9];
			order.Type = parseType(values[5]);
			order.OpenTime = fdtp.parse(values[0]).getMilis();
			order.OpenPrice = SQUtils.parseDoubleStr(values[1]);
			order.Size = SQUtils.parseOrderSize(values[8]);
			order.CloseTime = fdtp.parse(values[2]).getMilis();
			order.ClosePrice = SQUtils.parseDoubleStr(values[3]);
			order.CloseType = 1;
			order.PL = SQUtils.parseDoubleStr(values[6]);
			order.Order = ordersCount - 1;
		}
		// otherwise throw exception
		else 
		{
			throw new Exception("Loading CSV orders failed. Invalid values length. Expected: 12, got: "+values.length);
		}

		return order;
	}

	private SQOrder parseNewFormat(String[] values) throws Exception
	{
		SQOrder order = null;

		/*
		 * New format
		 * -----------
		 * #;open date time;openPrice;endDate;endPrice;symbol;type;orderSize;pl;cPL;maxClosedPL;maxOpenPL;c%Diff
		 *
		 * Example:
		 * 1;10/01/2005 0:10;630.0;11/01/2005 11:05;631.75;GER30;Buy;1;35;35;44;18;4.30  
		 */

		// if number of values is correct
		if(values.length == 13)
		{
			order = new SQOrder();	
			order.Ticket = ordersCount++;
			order.Symbol = values[5];
			order.Type = parseType(values[6]);
			order.OpenTime = fdtp.parse(values[1]).getMilis();
			order.OpenPrice = SQUtils.parseDoubleStr(values[2]);
			order.Size = SQUtils.parseOrderSize(values[7]);
			order.CloseTime = fdtp.parse(values[3]).getMilis();
			order.ClosePrice = SQUtils.parseDoubleStr(values[4]);
			order.CloseType = 1;
			order.PL = SQUtils.parseDoubleStr(values[8]);
			order.MAE = SQUtils.parseDoubleStr(values[11].trim());
			order.MFE = SQUtils.parseDoubleStr(values[10]);
			order.Order = ordersCount - 1;
		}
		// otherwise throw exception
		else 
		{
			throw new Exception("Loading CSV orders failed. Invalid values length. Expected: 13, got: "+values.length);
		}

		return order;
	}	

	/**
	 * Recognize type of the order, buy => 1, sell => 2, unknown => 0
	 * @param input
	 * @return
	 */
	private byte parseType(String input) 
	{
		// The exact numbers "1"/"-1" or a case-insensitive substring decide the type, so "Buy to
		// Cover" gives 1 and "Sell Short" gives 2.
		if(input.compareTo("1") == 0 || input.toLowerCase().contains("buy"))
			return 1;
		else if(input.compareTo("-1") == 0 || input.toLowerCase().contains("sell"))
			return 2;
		else
			return 0;
	}	

	/**
	 * Collects date strings for the parser to recognize: new uses columns 1 and 3, old uses 0 and
	 * 2, and TS10 uses column 2 from rows iStart to iEnd. Old and new have no index settings, so
	 * they fall back to 0 and Integer.MAX_VALUE and scan every row. An empty sample list throws,
	 * and recognition errors are rethrown with the first sample attached.
	 */
	private void recognizeDateFormat(String text, SQSettings settings) throws Exception
	{						
		String format = settings.get("Format").toString();
		int iStart = (int) settings.get("TradelistIndexStart", 0);
		int iEnd = (int) settings.get("TradelistIndexEnd", Integer.MAX_VALUE);

		List<String> samples = new ArrayList<String>();
		String rowDelimiter = defaultRowDelimiter;
		String[] rows = text.split(rowDelimiter);
		
		// loop trough the trade rows and collect date values
		String[] values;
		for(int iRow = iStart; iRow < rows.length; iRow++)
		{
			// get row values
			values = rows[iRow].split(delimiter);
			
			// check value length and format
			if(format.equals("new"))
			{
				samples.add(values[1]);
				samples.add(values[3]);
			}
			else if(format.equals("old"))
			{
				samples.add(values[0]);
				samples.add(values[2]);
			}
			else if(format.equals("TS10"))
			{
				samples.add(values[2]);
			}
			
			if(iRow >= iEnd)
				break;
		}
		
		if(samples.isEmpty())
		{
			throw new Exception("No trades found.");
		}

		// recognize date format
		try 
		{
			fdtp.recognizeDateFormat(samples);
		} 
		catch(Exception e) 
		{
			throw new Exception(e.getMessage() + "\nSample: " + samples.get(0), e);
		}
	}	
	
	/**
	 * Parses order ticket from the string and return it in long.
	 * If parsing fails it will return -1.
	 * 
	 * @param sticket
	 * @return
	 */
	private long parseTicket(String sticket)
	{
		// get ticket
		long ticket = -1;

		try 
		{
			// Walks back from the end over trailing digits and parses only those. Example: "T123"
			// gives 123, while a string with no trailing digits fails to parse and keeps -1.
			int pos = sticket.length();

			while(pos > 0 && Character.isDigit(sticket.charAt(pos -1))) 
				pos--;

			String ticketstr = sticket.substring(pos);
			ticket = Long.valueOf(ticketstr);
		} 
		catch(Exception e) {}

		return ticket;
	}	
}
