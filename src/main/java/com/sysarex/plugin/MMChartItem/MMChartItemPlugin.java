package com.sysarex.plugin.MMChartItem;

import com.sysarex.gui.charts.equitychart.SQEquityChart;
import com.sysarex.lib.plugin.SQPlugin;
import com.sysarex.lib.results.SQResultsGroup;

import java.util.List;

import javax.swing.JToolBar;

/**
 * Money management chart addon: adds its controls to the chart toolbar and draws on the chart
 * after the equity lines of the simulation results.
 */
public interface MMChartItemPlugin extends SQPlugin {

	void addControlComponents(JToolBar toolbar);

	void draw(List<SQResultsGroup> results, String plType, String xAxisType, String chartType, SQEquityChart chart);
}
