/*
 * Adds a thin red "Equity (incl. open PL)" line to an equity chart, with one point per open
 * balance stored under "OpenBalances" in the results group. The line is drawn only when that entry
 * exists, the x axis is time, the filter is "All" and the currency is "$". Otherwise the chart is
 * left unchanged. Once the line is added, the chart's regular equity series, if it has one, is
 * thickened so it stands out.
 */
package com.sysarex.plugin.ChartItem.impl.OpenBalances;

import com.sysarex.gui.charts.equitychart.ChartData;
import com.sysarex.gui.charts.equitychart.SQEquityChart;
import com.sysarex.lib.openBalances.OpenBalance;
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

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

@Author(name="Alex Sample")
@Name(name="Open balances")
@Category(name = "Equity Chart addons")
@License(text="Starter + Pro")
@ShortDesc(text="Displays open balances line")
@PluginImplementation
public class OpenBalances extends EquityChartItem {

	public static final String ACTION = "OpenBalances";
	
	/**
	 * Adds no toolbar controls, so nothing in the analyzer toolbar affects this line.
	 */
	@Override
	public void addControlComponents(AnalyzerToolbarPanel analyzer) {
	}

	@Override
	public void draw(SQResultsGroup r, SQOrderList orders, String currency, String timeFrame,
			String filter, String xAxis, SQEquityChart chart) {
		
		ArrayList<OpenBalance> data = (ArrayList<OpenBalance>)r.get("OpenBalances");
		
		if ( data == null ) 
			return;
		
		// Balances carry timestamps, so any other x axis is skipped.
		if ( ! xAxis.equalsIgnoreCase("xAxisTime") ) return;

		if ((!filter.equalsIgnoreCase("All")) || (!currency.equals("$")))
			return;
		
		
		ArrayList<ChartData> equityData = new ArrayList<ChartData>();
		for (OpenBalance oba : data) {
			// Points keep list order, so an empty list still adds an empty series.
			equityData.add(new ChartData(oba.time, oba.openBalance));
		}
		// The three calls must use the identical series name, since it is the key for color and
		// thickness.
		chart.addLineData("Equity (incl. open PL)", equityData);
		chart.setLineColor("Equity (incl. open PL)", Color.RED);
		chart.setLineThickness("Equity (incl. open PL)", 0.5F);

		// emphasize the regular equity line over the thinner open PL line
		String equitySeriesName = chart.getEquitySeriesName();
		if (equitySeriesName != null) {
			chart.setLineThickness(equitySeriesName, 2.0F);
		}
	}
	
	
	public int getPreferredPosition()
	{
		return 500;
	}

}
