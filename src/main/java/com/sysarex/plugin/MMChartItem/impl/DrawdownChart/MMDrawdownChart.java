/*
 * Adds a drawdown sub-chart to the chart and a toolbar combo box for picking how drawdown is
 * shown: hidden, money, percent or pips. addControlComponents builds the combo box and must run
 * before draw, because draw reads its selection. For each results group, draw has getLine run
 * DrawdownComputer over the group's "Portfolio" orders and turn them into an XY series. It then
 * adds all the series as one sub-chart, drawn as a red area for a single group and as lines with
 * the chart's equity renderer for several.
 */
package com.sysarex.plugin.MMChartItem.impl.DrawdownChart;

import com.sysarex.gui.charts.equitychart.SQEquityChart;
import com.sysarex.gui.charts.equitychart.renderers.SQChartAreaRenderer;
import com.sysarex.gui.components.controls.SQToolbarComboBox;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.DrawdownComputer;
import com.sysarex.plugin.MMChartItem.MMChartItem;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Name;
import com.sysarex.plugin.annotations.ShortDesc;

import java.awt.Color;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JToolBar;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

@Author( name = "Alex Sample")
@Name( name = "Drawdown")
@Category(name = "MM Chart addons")
@License(text = "Pro")
@ShortDesc(text = "Displays Drawdown chart in MM chart")

@PluginImplementation
public class MMDrawdownChart extends MMChartItem {
	
	public static final String ACTION = "Drawdown";
	/**
	 * Must equal the "hidden" key added to the combo box, or draw will never skip the chart.
	 */
	public static final String DD_HIDDEN = "hidden";
	
	/**
	 * Stays null until addControlComponents runs, so calling draw earlier fails.
	 */
	SQToolbarComboBox ddCmbx;
	
	@Override
	public void addControlComponents(JToolBar mainToolbar) {
		
		mainToolbar.addSeparator();
		
		// Passes this plugin as listener, so a new selection reaches componentChanged, which
		// broadcasts "MMChartItemChanged".
		ddCmbx = new SQToolbarComboBox(ACTION, L.t(ACTION), this);
		ddCmbx.add("hidden", L.t("None"), new ImageIcon(MMDrawdownChart.class.getResource("/com/sysarex/plugin/MMChartItem/impl/DrawdownChart/drawdown_none.png")), false);
		ddCmbx.add("$", L.t("In money"), new ImageIcon(MMDrawdownChart.class.getResource("/com/sysarex/plugin/MMChartItem/impl/DrawdownChart/drawdown_money.png")));
		ddCmbx.add("%", L.t("In %"), new ImageIcon(MMDrawdownChart.class.getResource("/com/sysarex/plugin/MMChartItem/impl/DrawdownChart/drawdown_pct.png")));
		ddCmbx.add("pips", L.t("In pips"), new ImageIcon(MMDrawdownChart.class.getResource("/com/sysarex/plugin/MMChartItem/impl/DrawdownChart/drawdown_pips.png")));
		ddCmbx.render(mainToolbar);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void draw(@SuppressWarnings("rawtypes") List<SQResultsGroup> inputList, String algoName, String zAxis, String symbol, SQEquityChart chart) {
		
		String ddType = ddCmbx.getSelected();
		
		if(ddType.equals(DD_HIDDEN)) return;
		
		XYSeriesCollection dataCollection = new XYSeriesCollection();
		
		for (@SuppressWarnings("rawtypes") SQResultsGroup g : inputList) {
			// Each group adds one series, named by its StrategyName.
			dataCollection.addSeries(getLine(g, algoName, zAxis, ddType));
		}
		
		String ddTypeName = L.t("Drawdown") + " (" + ddType + ")";
		
		XYItemRenderer defaultRend;
		
		if(inputList.size() == 1) {
			// display single chart as area
			defaultRend = new SQChartAreaRenderer(Color.red);
		}
		else {
			// multiple, display only lines (dont fill area)
			defaultRend = chart.getEquityRenderer();
		}
		
		chart.addSubChart(60, ddTypeName, defaultRend, dataCollection, false);
	}
	
	/**
	 * Builds one drawdown series from the group's "Portfolio" orders, with InitialDeposit
	 * defaulting to 10000 when the group has none.
	 */
	@SuppressWarnings("unchecked")
	private XYSeries getLine(@SuppressWarnings("rawtypes") SQResultsGroup portfolio, String algoName, String zAxis, String ddType) {
		//additional data for drawdown
		double initialDeposit = portfolio.getDouble("InitialDeposit", 10000);
		SQOrderList orders = portfolio.getOrdersForResultKey("Portfolio");
		
		// draw chart series
		
		XYSeries series = new XYSeries(portfolio.getString("StrategyName"));
		
		// compute drawdown on orders
		DrawdownComputer.computeDrawdown(initialDeposit, orders);
		
		int i = 1;
		
		for (SQOrder order : orders) {
			// Stays 0 if ddType matches none of the cases below.
			double ddValue = 0;
			
			switch(ddType) {
				case "$": ddValue = order.DD; break;
				case "%": ddValue = order.PctDD; break;
				case "pips": ddValue = order.PipsDD; break;
			}		

			// With "xAxisTime" the x value is the order's close time; otherwise it is the order's
			// 1-based position, so the third order plots at x = 3.
			if(zAxis.equals("xAxisTime")) {
				series.add(order.CloseTime, ddValue);
			} else {
				series.add(i++, ddValue);
			}
			
		}
		
		return series;
	}
	
	@Override
	public int getPreferredPosition() {
		return 10;
	}
}
