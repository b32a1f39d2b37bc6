package com.sysarex.futurelib.backtester;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Table of symbol settings read from settings/PredefinedSymbols.csv, with values inferred from a
 * strategy's orders used when no entry matches.
 */
public class PredefinedSymbolsTable {

	public static final Logger Log = LoggerFactory.getLogger("PredefinedSymbolsTable");

	private static PredefinedSymbolsTable instance;


	private HashMap<String, SymbolInfo> predefinedSymbols = new HashMap<String, SymbolInfo>();


	/**
	 * Created lazily; the CSV file is read only when the first instance is built.
	 */
	public static PredefinedSymbolsTable getInstance() {

		if (instance == null) {
			instance = new PredefinedSymbolsTable();
		}

		return instance;
	}

	public PredefinedSymbolsTable() {

		String fileName = MainApp.getDataPath() + "/" + "settings" + "/PredefinedSymbols.csv";
		File file = new File(fileName);

		// If the file is missing, the table stays empty and every lookup falls through to
		// order-based recognition.
		if(!file.exists() ||  file.isDirectory()) {
			return;
		}

		String stringToParse = null;

		try {

			stringToParse = SQUtils.fileToString(file);
			parsePredefinedSymbols(stringToParse);
		}
		catch(Exception e) {
			Log.info("Problem parsing predefined symbols file! Exception: " + e.getMessage());
		}
	}

	private void parsePredefinedSymbols(String stringToParse) {

		Scanner scanner = new Scanner(stringToParse);
		String rowData = null;
		int i = 0;
		String[] data = null;
		String symbolDesc = null;

		while (scanner.hasNextLine()) {

			try {
				i++;
				rowData = scanner.nextLine();

				if(i == 1) {
					// ignore first header line
					continue;
				}
				// Lines are split on semicolons, and any line that does not give exactly five
				// fields is skipped silently.
				data = rowData.split(";");

				if(data.length != 5) {
					continue;
				}

				SymbolInfo si = new SymbolInfo();

				// format is: Instrument;Full name;Point value;Tick value;Tick step
				// for example: DRBLZ15;S&P/ASX SPI 200 Dec 2015;25;1;0.1

				si.symbol = data[0].toUpperCase();
				symbolDesc = data[1];
				si.pointValue = Double.parseDouble(data[2]);
				si.tickSize = Double.parseDouble(data[3]);
				si.tickStep = Double.parseDouble(data[4]);

				// Keys are upper-cased, and a later line with the same instrument replaces the
				// earlier one.
				predefinedSymbols.put(si.symbol, si);
			}
			catch(Exception e) {
				// A bad number drops only this line; parsing continues with the next one.
				Log.info("Problem parsing line " + i + " : " + rowData);
			}
		}
	}


	/**
	 * Recognize SymbolInfo for symbol. It tries to find predefined symbol name first.
	 * If not found then try to prepare symbol info from orders.
	 */
	public SymbolInfo recognizeSymbolInfo(String symbol, SQOrderList orderList, String reportType) {

		// "Portfolio" is an aggregate key and has no symbol info of its own.
		if(symbol.equalsIgnoreCase("Portfolio")) {
			return null;
		}

		// try to find predefined symbol
		if(predefinedSymbols.size() > 0) {

			SymbolInfo si = recognizeSymbolInfoFromPredefined(symbol);
			if(si != null) {
				Log.debug("Symbol Info recognized for '" + symbol + "' : Point value: " + si.pointValue + ", Tick size:" + si.tickSize);
				return si;
			}
		}

		// try to predict symbol info from orders
		SymbolInfo si = recognizeSymbolInfoFromOrders(symbol, orderList, reportType);
		if(si != null) {
			Log.debug("Symbol Info recognized for '" + symbol + "' : Point value: " + si.pointValue + ", Tick size:" + si.tickSize);
			return si;
		}

		// nothing found
		Log.debug("Symbol Info unrecognized recognized for '" + symbol + "'");
		return si;
	}

	private SymbolInfo recognizeSymbolInfoFromPredefined(String symbol) {

		// try to find symbol based on given string
		symbol = symbol.replace(" ", "");
		symbol = symbol.replace("/", "");
		symbol = symbol.replace("&", "");
		symbol = symbol.replace("-", "");
		symbol = symbol.toUpperCase();

		// The key is compared after removing spaces, '/', '&' and '-' and upper-casing it. A
		// substring match in either direction counts, and the first hit in HashMap order wins.
		for (Map.Entry<String, SymbolInfo> entry : predefinedSymbols.entrySet()) {

			String siSymbol = entry.getKey();

			if(siSymbol.contains(symbol) || symbol.contains(siSymbol)) {
				// Returns a clone, so callers can change the result without altering the table.
				return entry.getValue().clone();
			}
		}
		return null;
	}

	private SymbolInfo recognizeSymbolInfoFromOrders(String symbol, SQOrderList orderList, String reportType) {

		SymbolInfo si = new SymbolInfo();
		si.symbol = symbol;
		// Default values, used when the orders give nothing better: point value 1 and tick size
		// 0.01.
		si.pointValue = 1;
		si.tickSize = 0.01;

		// special handling for MetaTrader reports (forex only)-> only for forex assume point value = 100,000 and tick size = 0.0001
		if(reportType != null && (reportType.contains("MetaTrader") || reportType.contains("Myfxbook"))) {
			si.pointValue = 100000;
			si.tickSize = 0.0001;
		}

		// detect Point value
		// first try to predict it from order properties
		for(int i = 0; i < orderList.size(); i++) {

			SQOrder order = orderList.get(i);

			// Orders with zero P/L, P/L equal to -9.9999999E07, a zero price or a zero size are
			// skipped, and so are orders closed at their open price.
			if(order.PL == 0 || order.PL == -9.9999999E07 || order.OpenPrice == 0 || order.ClosePrice == 0 || order.Size == 0) {
				continue;
			}

			double diff = SQUtils.round(Math.abs(order.OpenPrice - order.ClosePrice), 5);
			if(diff == 0) {
				continue;
			}
			double fullSizePL = SQUtils.round(Math.abs(order.PL) * (1 / order.Size), 5);

			// Only the first usable order is used. For example, open 1.2000, close 1.2050, size
			// 0.5 and P/L 250 give 500 / 0.005 = 100000.
			si.pointValue = Math.round(fullSizePL / diff);
			break;
		}

		// take order prices with maximum number of decimal points and detect tick size from them
		// detect maximum number of decimal points
		int temp, decimalPointIndex = 0;
		for(int i = 0; i < orderList.size(); i++) {

			SQOrder order = orderList.get(i);

			// The largest number of decimals among all prices, each rounded to 5 places, sets the
			// integer scale.
			temp = getDecimalPointIndex(SQUtils.round(order.OpenPrice, 5));
			if (temp > decimalPointIndex) {
				decimalPointIndex = temp;
			}
			temp = getDecimalPointIndex(SQUtils.round(order.ClosePrice, 5));
			if (temp > decimalPointIndex) {
				decimalPointIndex = temp;
			}
		}

		int max = 5;
		boolean tickSizeFound = false;
		if (orderList.size() < max) {
			max = orderList.size();
		}

		// Only the first five orders are used to find the tick size.
		for(int i = 0; i < max; i++) {

			SQOrder order = orderList.get(i);

			// For example, at 4 decimals the prices 1.2345 and 1.2350 become 12345 and 12350;
			// their gcd is 5, so the tick size is 0.0005.
			int a = (int) Math.round(order.OpenPrice * Math.pow(10, decimalPointIndex));
			int b = (int) Math.round(order.ClosePrice * Math.pow(10, decimalPointIndex));

			int temp2 = gcd(a, b);

			if(temp2 > 0) {
				double tickSize = temp2 / Math.pow(10, decimalPointIndex);

				// A tick size of 0 or the 0.01 default gives way to the first candidate. After
				// that, only a smaller candidate is kept.
				if(si.tickSize == 0 || (!tickSizeFound && si.tickSize == 0.01) || si.tickSize > tickSize) {
					si.tickSize = tickSize;
					tickSizeFound = true;
				}
			}
		}

		si.recognizedFromOrders = true;
		return si;
	}

	/**
	 * Returns the number of characters after the separator in Double.toString, so 1.25 gives 2 and
	 * 100.0 gives 1.
	 */
	private int getDecimalPointIndex(double price) {

		String str = Double.toString(price);
		int index = str.indexOf(".");

		if (index == 0) {
			index = str.indexOf(",");
		}
		return str.length() - index - 1;
	}

	/**
	 * Counts down from the smaller value. Returns 1 if no larger common divisor exists, and the
	 * smaller value itself if it is below 2.
	 */
	public int gcd(int a, int b) {

		int k;

		if(a > b) {
			k = b;
		}
		else {
			k = a;
		}

		int i;

		for(i = k; i >= 2; i--) {
			if(a % i == 0 && b % i == 0) {
				break;
			}
		}

		return i;
	}
}
