package com.sysarex.gui.charts.equitychart;

/**
 * One point of a chart line: x is a trade number or a time in ms, y the value.
 */
public class ChartData {

	public long xValue;
	public double yValue;

	public ChartData(long xValue, double yValue) {
		this.xValue = xValue;
		this.yValue = yValue;
	}
}
