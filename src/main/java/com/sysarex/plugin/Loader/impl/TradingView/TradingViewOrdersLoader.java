package com.sysarex.plugin.Loader.impl.TradingView;

import com.sysarex.lib.loader.LoadCache;
import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.loader.OrdersLoader;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TradingViewOrdersLoader extends OrdersLoader {
	public static final Logger Log = LoggerFactory.getLogger("TradingViewOrdersLoader");
	
	private static final String defaultRowDelimiter = "\n";
	
	/**
	 * Numbering starts at 1 for each loader instance, and load() creates a new instance on every
	 * call.
	 */
	private int ordersCount = 1;
	
	// Symbol extracted from filename
	private String symbol;

	/**
	 * Main function to get orders from CSV data
	 */
	@Override
	public SQOrderList loadOrders(File orgFile, LoaderProgress progressBar, LoadCache cache) throws Exception {
		// Read the file
		if (progressBar != null)
			progressBar.printTask("Loading file.");
			
		String csvData;

		// With cached text the file is not read again, and no total length is set on the progress
		// bar.
		if (cache != null && cache.containsKey("text")) {
			csvData = (String) cache.get("text");
		} else {
			// The total is twice the file size: fileToString reports reading, and parsing later
			// adds through increaseReadLength.
			if (progressBar != null) progressBar.setTotalLength(orgFile.length() * 2L);
			csvData = SQUtils.fileToString(orgFile, progressBar);
			if (cache != null) {
				cache.put("text", csvData);
			}
		}
		
		// Extract symbol from filename
		String filename = SQUtils.stripExtension(orgFile.getName());
		// Example: "MyStrategy_EURUSD_123" gives "EURUSD". Without two underscores the result is
		// "NA". Two adjacent underscores, as in "a__b", give an empty string, which the check
		// below catches.
		symbol = extractSymbolFromFilename(filename);
		if (symbol == null || symbol.isEmpty()) {
			symbol = "TradingView";
		}
		symbols.add(symbol);
		
		if (progressBar != null)
			progressBar.printTask("Recognizing delimiter.");
		// Must come before date recognition and parsing, because both split lines on the detected
		// delimiter.
		recognizeDelimiter(csvData);
		
		if (progressBar != null)
			progressBar.printTask("Recognizing date format.");
		// Configures fdtp. parseTrade depends on this having run.
		recognizeDateFormat(csvData);

		if (progressBar != null)
			progressBar.printTask("Loading orders.");
		
		return loadCsvOrders(csvData, progressBar);
	}
	
	private String extractSymbolFromFilename(String filename) {
		// Takes the part between the last two underscores of the filename
		try {
			int lastUnderscore = filename.lastIndexOf('_');
			if (lastUnderscore > 0) {
				String withoutTimestamp = filename.substring(0, lastUnderscore);
				int secondLastUnderscore = withoutTimestamp.lastIndexOf('_');
				if (secondLastUnderscore >= 0) {
					return withoutTimestamp.substring(secondLastUnderscore + 1);
				}
			}
		} catch (Exception e) {
			Log.warn("Cannot parse symbol from filename: " + filename, e);
		}
		return "NA";
	}
	
	private void recognizeDateFormat(String text) throws Exception {
		try {
			List<String> sampleDates = new ArrayList<String>();
			String sampleDate = "?";
			String line = "";
			String[] tokens;
			String token;

			// Samples at most 20 non-blank lines. Lines with fewer than 3 fields still count
			// toward the limit.
			final int maxSamples = 20;
			int linesRead = 0;

			Scanner s = new Scanner(text);
			
			// Skip header line
			if(s.hasNextLine()) {
				line = s.nextLine();
			}
			
			while (s.hasNextLine() && linesRead < maxSamples) {
				try {
					line = s.nextLine();

					if (line.trim().isEmpty()) {
						continue;
					}

					// The -1 limit keeps trailing empty fields. The delimiter is treated as a
					// regular expression.
					tokens = line.split(delimiter, -1);

					if (tokens.length >= 3) {
						// Index 2 holds the date/time
						token = tokens[2];
						sampleDates.add(token);
					}
					linesRead++;

				} catch (Exception e) {
					// do nothing, move to next line
				}
			}

			if (!sampleDates.isEmpty()) {
				sampleDate = sampleDates.get(0);
			} else {
				throw new Exception("No dates found.");
			}

			try {
				// determine date format from the samples
				fdtp.recognizeDateFormat(sampleDates);
			} catch (Exception e) {
				// The first sample is appended so the failing text shows in the message.
				throw new Exception(e.getMessage() + "\nSample: " + sampleDate, e);
			}
			s.close();
		} catch (Exception e) {
			throw new Exception(
					"Automatic detection of date format failed. Reason: " + e.getMessage(), e);
		}
	}
	
	private SQOrderList loadCsvOrders(String csvText, LoaderProgress progressBar) throws Exception {
		SQOrderList orders = new SQOrderList();
		
		// Split into lines
		String[] lines = csvText.split("\n");
		
		// The first line is always treated as the header.
		if (lines.length < 2) {
			throw new Exception("CSV file must have at least a header row and one data row.");
		}
		
		// Parse data rows
		int lineNum = 1; // Start counting from 1 (header is line 0)
		if (progressBar != null) progressBar.increaseReadLength(lines[0].length() + 1);
		
		// Group trades by trade number
		// Since trades have Entry and Exit on separate rows, we need to accumulate them
		java.util.Map<String, java.util.Map<String, String[]>> tradeRows = new java.util.HashMap<>();
		
		while (lineNum < lines.length) {
			String line = lines[lineNum];
			// Progress advances by the characters of each line, including its line break.
			if (progressBar != null) progressBar.increaseReadLength(line.length() + 1);
			
			if (line.trim().isEmpty()) {
				lineNum++;
				continue;
			}
			
			// Split the line
			String[] tokens = line.split(delimiter, -1);
			
			// Rows with fewer than 15 fields are dropped silently. parseTrade reads up to index
			// 11.
			if (tokens.length >= 15) {
				String tradeNum = tokens[0].trim();
				String type = tokens[1].trim().toLowerCase();
				
				if (tradeNum != null && !tradeNum.isEmpty() && type != null && !type.isEmpty()) {
					// Initialize map for this trade if needed
					if (!tradeRows.containsKey(tradeNum)) {
						tradeRows.put(tradeNum, new java.util.HashMap<>());
					}
					// Store Entry or Exit row
					tradeRows.get(tradeNum).put(type, tokens);
				}
			}
			
			lineNum++;
		}
		
		// Now parse each complete trade (Entry + Exit pair), in trade number order
		java.util.List<String> sortedTradeNums = new ArrayList<>(tradeRows.keySet());
		sortedTradeNums.sort(java.util.Comparator.comparingLong(Long::parseLong));
		for (String tradeNum : sortedTradeNums) {
			java.util.Map<String, String[]> trade = tradeRows.get(tradeNum);
			
			String[] entryTokens = null;
			String[] exitTokens = null;
			
			// Find Entry and Exit rows (they might be "Entry long" and "Exit long" etc)
			for (java.util.Map.Entry<String, String[]> entry : trade.entrySet()) {
				String type = entry.getKey();
				if (type.contains("entry")) {
					entryTokens = entry.getValue();
				} else if (type.contains("exit")) {
					exitTokens = entry.getValue();
				}
			}
			
			// A trade with only an entry row, or only an exit row, is skipped with a warning.
			if (entryTokens != null && exitTokens != null) {
				SQOrder order = parseTrade(entryTokens, exitTokens);
				if (order != null) {
					orders.add(order);
				}
				
			} else {
				Log.warn("Skipping trade #" + tradeNum + " - missing entry or exit row");
			}
		}
		
		return orders;
	}
	
	/**
	 * Parse a complete trade from Entry and Exit rows
	 */
	private SQOrder parseTrade(String[] entryTokens, String[] exitTokens) throws Exception {
		try {
			SQOrder order = new SQOrder();
			
			// Set ticket number
			order.Ticket = ordersCount++;
			// Ticket and Order get the same value.
			order.Order = ordersCount - 1;
			
			// Symbol - extracted from filename
			order.Symbol = symbol;
			
			// Order type - from Entry row column 1
			String typeStr = entryTokens[1].trim().toLowerCase();
			// "short" is tested first. Any type containing neither word becomes a long (1).
			if (typeStr.contains("short")) {
				order.Type = 2;
			} else if (typeStr.contains("long")) {
				order.Type = 1;
			} else {
				order.Type = 1; // default
			}
			
			// Open time - column 2 (Date/Time) from Entry row
			String openTimeStr = entryTokens[2].trim();
			order.OpenTime = fdtp.parse(openTimeStr).getMilis();
			
			// Open price - column 4 from Entry row
			order.OpenPrice = SQUtils.parseDoubleStr(entryTokens[4]);
			
			// Close time - column 2 (Date/Time) from Exit row
			String closeTimeStr = exitTokens[2].trim();
			order.CloseTime = fdtp.parse(closeTimeStr).getMilis();
			
			// Close price - column 4 from Exit row
			order.ClosePrice = SQUtils.parseDoubleStr(exitTokens[4]);
			
			// Size - column 5 from Entry row
			order.Size = SQUtils.parseOrderSize(entryTokens[5]);
			
			// P&L - column 7 from Exit row
			order.PL = SQUtils.parseDoubleStr(exitTokens[7]);
			
			// MFE in money - column 9 from Exit row
			order.extend.set("MFEInMoney", SQUtils.parseDoubleStr(exitTokens[9]));
			
			// MAE in money - column 11 from Exit row
			order.extend.set("MAEInMoney", SQUtils.parseDoubleStr(exitTokens[11]));
			
			// Close type
			order.CloseType = 1;
			
			// Comment - column 3 from Exit row
			order.Comment = exitTokens[3].trim();
			
			return order;
			
		} catch (Exception e) {
			Log.error("Error parsing trade: " + e.getMessage(), e);
			// The rethrow aborts loadCsvOrders, so one bad trade fails the whole file.
			throw new Exception("Error parsing trade: " + e.getMessage(), e);
		}
	}
}
