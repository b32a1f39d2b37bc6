/*
 * Draws a red line on the equity chart when the plugin's toolbar switch is on, built from
 * cumulative profit/loss over the trade list. The line has a point at the first trade, a point at
 * the first change of sample type, and a point at the final total. Its x values come from trade
 * close dates or from trade positions, depending on the chart type. addControlComponents must run
 * before draw, because draw reads the switch it creates.
 */
package com.sysarex.plugin.ChartItem.impl.DrawLines;

import com.sysarex.gui.charts.equitychart.ChartData;
import com.sysarex.gui.charts.equitychart.SQEquityChart;
import com.sysarex.gui.components.controls.SQSwitch;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.time.SQTime;
import com.sysarex.plugin.Analyzer.AnalyzerToolbarPanel;
import com.sysarex.plugin.ChartItem.EquityChartItem;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Name;
import com.sysarex.plugin.annotations.ShortDesc;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ImageIcon;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

@Author(name = "Plugin Author")
@Name(name = "Draw lines")
@Category(name = "Equity Chart addons")
@License(text = "Starter + Pro")
@ShortDesc(text = "Displays line from start to end in equity chart")
@PluginImplementation
public class DrawLines extends EquityChartItem {

	public static final String ACTION = "ShowLine";
	SQSwitch toggle;
	
	@Override
	public void addControlComponents(AnalyzerToolbarPanel panel) {
		toggle = new SQSwitch(ACTION, null, L.t("Show Line"), this, new ImageIcon(DrawLines.class.getResource("/com/sysarex/plugin/ChartItem/impl/DrawLines/show_line.png")), new ImageIcon(DrawLines.class.getResource("/com/sysarex/plugin/ChartItem/impl/DrawLines/show_line.png")));
		toggle.render(panel);
	}
	
	@Override
	public void draw(SQResultsGroup results, SQOrderList trades, String plType, String selectedCurve, String selectedColor, String chartType, SQEquityChart equityChart) {
		
		// With the switch off, nothing is added, so no "Lines" series appears on the chart.
		if (!toggle.isSelected()) return;
		
		ArrayList<ChartData> lines;
		if (chartType.equals("xAxisTime")) {
			lines = byTime(trades, plType);
		}
		else {
			lines = byTrades(trades, plType);
		}
		
		equityChart.addLineData("Lines", lines);
		equityChart.setLineColor("Lines", Color.RED);
	}
		
	private ArrayList<ChartData> byTime(SQOrderList trades, String plType) {
		
		ArrayList<ChartData> result = new ArrayList<ChartData>();
		// Starting at -1 makes the first trade always count as a sample-type change, so the first
		// trade always gives the first point.
		int lastSamplingType = -1;
		double profitLoss = 0;
		// Keeps one point per close date, so that several trades closing on the same date share
		// one x value.
		HashMap<Long, ChartData> map = new HashMap<Long, ChartData>();
		SQTime time = new SQTime();
		long key = 0;
		for (SQOrder trade: trades) {
			profitLoss += trade.getPL(plType);
			int samplingType = trade.getSampleType();

			time.set(trade.CloseTime);
			key = time.getDateInMs();
			ChartData cd;
			if (map.containsKey(key)) {
				cd = map.get(key);
				// The map holds the same object that may already be in result, so a later trade on
				// that date also moves an added point to the newer running total.
				cd.yValue = profitLoss;
			}
			else {
				cd = new ChartData(key, profitLoss);
				map.put(key, cd);
			}
			
			// at most two points where the sample type changes, then the end point
			if (samplingType != lastSamplingType && result.size() < 2) {
				result.add(cd);
			}
			
			lastSamplingType = samplingType;
		}
		if (!result.isEmpty()) {
			// key still holds the last trade's date, so the line ends at the final total.
			result.add(new ChartData(key, profitLoss));
		}

		return result;
	}
		
	private ArrayList<ChartData> byTrades(SQOrderList trades, String plType) {
		
		ArrayList<ChartData> result = new ArrayList<ChartData>();
		int lastSamplingType = -1;
		long index = 1;
		double profitLoss = 0;
		for (SQOrder trade: trades) {
			profitLoss += trade.getPL(plType);
			int samplingType = trade.getSampleType();
			// For example, PLs 10, 5, -3 with sample types 0, 0, 1 give points (1,10) and (3,12),
			// then (3,12) again as the end point.
			if (samplingType != lastSamplingType && result.size() < 2) {
				result.add(new ChartData(index, profitLoss));
			}
			
			lastSamplingType = samplingType;
			index++;
		}
		
		if (!result.isEmpty()) {
			// This equals the last index used, so the end point sits on the final trade.
			result.add(new ChartData(trades.size(), profitLoss));
		}
	
		return result;
	}

	public int getPreferredPosition() {
		return 50;
	}
}
