/*
 * Describes one feed instrument: its symbol, the earliest time its data is available in epoch
 * milliseconds, and the number of implied decimals in its integer prices. getPrice turns a raw
 * integer into a price, and formatPrice prints a price with at most that many decimals.
 */
package com.sysarex.plugin.ChartItem.impl.HistoryTrend.historyData.Dukascopy;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DukascopyCurrency {
	public String symbol;
	public long from;
	public int point;

	public DukascopyCurrency(String symbol, long from, Integer point) {
		this.symbol = symbol;
		this.from = from;
		this.point = point;
	}

	/**
	 * Scales by 10 to the power of minus point: point 5 turns 123456 into 1.23456, and point 3
	 * turns it into 123.456. Values outside 0 to 5 are returned unscaled.
	 */
	public double getPrice(int price) {
		switch (point) {
			case 0:
				return price;
			case 1:
				return price * 0.1;
			case 2:
				return price * 0.01;
			case 3:
				return price * 0.001;
			case 4:
				return price * 0.0001;
			case 5:
				return price * 0.00001;
			default:
				return price;
		}
	}

	/**
	 * These formats are shared by all instances. The US symbols force '.' as the decimal separator
	 * whatever the default locale is, and '#' drops trailing zeros, so 1.20000 prints as 1.2.
	 */
	public static DecimalFormat maxOneDForm = new DecimalFormat("0.#" , new DecimalFormatSymbols(Locale.US));
	public static DecimalFormat maxTwoDForm = new DecimalFormat("0.##" , new DecimalFormatSymbols(Locale.US));
	public static DecimalFormat maxThreeDForm = new DecimalFormat("0.###" , new DecimalFormatSymbols(Locale.US));
	public static DecimalFormat maxFourDForm = new DecimalFormat("0.####" , new DecimalFormatSymbols(Locale.US));
	public static DecimalFormat maxFiveDForm = new DecimalFormat("0.#####" , new DecimalFormatSymbols(Locale.US));
	
	/**
	 * Point 0 and unknown scales fall back to String.valueOf, which prints 150.0 rather than 150.
	 */
	public String formatPrice(double price) {
		switch (point) {
			case 0:
				return String.valueOf(price);
			case 1: 
				return maxOneDForm.format(price);
			case 2: 
				return maxTwoDForm.format(price);
			case 3:
				return maxThreeDForm.format(price);
			case 4:
				return maxFourDForm.format(price);
			case 5:
				return maxFiveDForm.format(price);
			default:
				return String.valueOf(price);
		}
	}
}
