/*
 * Holds the dates of the first and last rows of a symbol's history file, in milliseconds.
 */
package com.sysarex.plugin.ChartItem.impl.HistoryTrend;

public class DateRange {
	
	long from;
	long to;
	
}
