package com.sysarex.plugin.ChartItem;

import com.sysarex.gui.charts.equitychart.SQEquityChart;
import com.sysarex.lib.plugin.SQPlugin;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.plugin.Analyzer.AnalyzerToolbarPanel;

/**
 * Equity chart addon: adds its controls to the equity chart toolbar and draws on the chart after
 * the equity line.
 */
public interface EquityChartItemPlugin extends SQPlugin {

	void setTaskName(String taskName);

	void addControlComponents(AnalyzerToolbarPanel toolbar);

	/**
	 * orders: the shown orders (direction and OOS filtered; by close time on the time axis).
	 */
	void draw(SQResultsGroup result, SQOrderList orders, String plType, String resultKey, String direction,
			String xAxisType, SQEquityChart chart) throws Exception;
}
