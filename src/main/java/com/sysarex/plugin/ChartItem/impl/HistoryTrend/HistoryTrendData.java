/*
 * One parsed daily history row: the date in milliseconds, then open, high, low, close and volume.
 */
package com.sysarex.plugin.ChartItem.impl.HistoryTrend;

public class HistoryTrendData {
	
	long time;
	double open;
	double high;
	double low;
	double close;
	float volume;
	
}
