/*
 * Adds a toolbar selector to the equity chart and, when the chart is drawn, overlays the equity
 * curve's points as coloured shapes. draw reads the selection made through the combo box built in
 * addControlComponents, so that method must run first. createDataList turns the chart's equity
 * series into either every point or only the running highs.
 */
package com.sysarex.plugin.ChartItem.impl.TradePeaks;

import com.sysarex.gui.charts.equitychart.ChartData;
import com.sysarex.gui.charts.equitychart.SQEquityChart;
import com.sysarex.gui.charts.equitychart.renderers.SQChartShapeRenderer;
import com.sysarex.gui.components.controls.SQToolbarComboBox;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.plugin.Analyzer.AnalyzerToolbarPanel;
import com.sysarex.plugin.ChartItem.EquityChartItem;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Name;
import com.sysarex.plugin.annotations.ShortDesc;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.ImageIcon;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

import org.jfree.data.xy.XYSeries;

@Author( name = "Alex Sample" )
@Name( name = "Trade Peaks")
@Category(name = "Equity Chart addons")
@License(text="Starter + Pro")
@ShortDesc( text = "Displays trade peaks/points chart in equity chart")
@PluginImplementation
public class TradePeaks extends EquityChartItem {

	public static final String ACTION = "TradePeaks";
	
	/**
	 * Set only in addControlComponents, so it is null until then and draw would fail on it.
	 */
	SQToolbarComboBox cmbx;
	
	/**
	 * These keys are shared by the combo box entries and the branches in draw and createDataList,
	 * so they must stay in step.
	 */
	public static final String HIDDEN = "hidden";
	public static final String SHOW_TRADE_PEAKS = "showTradePeaks";
	public static final String SHOW_TRADE_POINT = "showTradePoints";
	
	
	@Override
	public void addControlComponents(AnalyzerToolbarPanel panel) {
		panel.addSeparator();
		
		cmbx = new SQToolbarComboBox(ACTION, this);
		cmbx.add(HIDDEN, L.t("None"), new ImageIcon(TradePeaks.class.getResource("/com/sysarex/plugin/ChartItem/impl/TradePeaks/trade_peaks_none.png")), false);
		cmbx.add(SHOW_TRADE_PEAKS, L.t("Show Trade Peaks"), new ImageIcon(TradePeaks.class.getResource("/com/sysarex/plugin/ChartItem/impl/TradePeaks/trade_peaks.png")));
		cmbx.add(SHOW_TRADE_POINT, L.t("Show Trade Points"), new ImageIcon(TradePeaks.class.getResource("/com/sysarex/plugin/ChartItem/impl/TradePeaks/trade_points.png")));
		cmbx.render(panel);
	}
	
	@Override
	public void draw(SQResultsGroup group, SQOrderList orders, String symbol, String timeframe, String strategy, String mode, SQEquityChart equityChart)
	{
		// The selected key picks the mode: hidden returns early, and any other key builds and adds
		// a dataset.
		String key = cmbx.getSelected();
		
		// no working mode selected
		if(key.equals(HIDDEN)) {
			return;
		}
		
		// compute data series
		ArrayList seriesDatas = createDataList(equityChart.getEquitySeries(), key);
		
		// select color
		Color color;
		// Peaks are drawn green; trade points, and any other non-hidden key, are drawn red.
		if(key.equals(SHOW_TRADE_PEAKS)) {
			color = Color.GREEN;
		} else {
			color = Color.RED;
		}
		
		// add dataset
		equityChart.addNewDataset("TradePeaks", "TradePointsChart", seriesDatas, new SQChartShapeRenderer(color));
	}

	/**
	 * Generates data list from given series
	 * 
	 * SHOW_TRADE_POINT:
	 * Shows all trade points
	 * 
	 * SHOW_TRADE_PEAKS:
	 * Shows only trade peak points (higher than previous y)
	 * 
	 */
	private ArrayList<ChartData> createDataList(XYSeries series, String key)
	{
		ArrayList<ChartData> data = new ArrayList<ChartData>();
		
		for (int i = 0; i < series.getItemCount(); i++)
		{
			// The casts expect Double x and y values, and longValue drops any fractional part of
			// x.
			long xValue = ((Double) series.getX(i)).longValue();
			double yValue = ((Double)series.getY(i)).doubleValue();
			
			if(key.equals(SHOW_TRADE_PEAKS)) {
				// Each point is compared with the last kept point, so only strict new highs
				// survive: y values 10, 8, 12, 12, 15 keep 10, 12 and 15. An empty series yields
				// an empty list.
				if(data.isEmpty() || ((ChartData)data.get(data.size()-1)).yValue < yValue) {
					data.add(new ChartData(xValue, yValue));
				}
			} else {
				// Every key except peaks keeps all points unfiltered.
				data.add(new ChartData(xValue, yValue));
			}
		}
		
		return data;
	}

	public int getPreferredPosition() 
	{
		return 60;
	}
}
