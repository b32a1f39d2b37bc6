/*
 * Trade analysis pane that sums the P/L of the filtered orders per calendar year and draws the
 * sums as a vertical bar chart, one bar per year in ascending order.
 */
package com.sysarex.snippets.TradeAnalysisPanes;

import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQData;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.TradeAnalysisPane;
import com.sysarex.lib.time.SQTime;

import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Bar chart of the profit/loss of each year (by the trade period's time).
 */
public class PLbyYearChart extends TradeAnalysisPane {

	@Override
	public JComponent draw(SQResultsGroup strategyResult, SQData pars) {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();

		// Null results or parameters give an empty chart rather than an error.
		if (strategyResult != null && pars != null) {
			String plType = pars.getString("plType", "$");
			// plType picks the unit of each order's P/L, and tradePeriod picks which of the
			// order's times decides its year.
			String tradePeriod = pars.getString("tradePeriod", "closeTime");

			// TreeMap keeps the years sorted, so the bars are added in chronological order.
			TreeMap<Integer, Double> plByYear = new TreeMap<Integer, Double>();
			for (SQOrder order : filterOrders(strategyResult, pars)) {
				// merge adds to the year's running total; e.g. +100 and -30 in one year make a
				// single bar of 70.
				plByYear.merge(new SQTime(order.getTime(tradePeriod)).getFullYear(), order.getPL(plType), Double::sum);
			}
			for (Map.Entry<Integer, Double> e : plByYear.entrySet()) {
				dataset.addValue(e.getValue(), L.t("Profit/Loss"), e.getKey());
			}
		}

		// The axis labels are null, and the flags after the orientation turn off the legend, turn
		// on tooltips and turn off URLs.
		return new ChartPanel(ChartFactory.createBarChart(L.t("Profit/Loss by year"), null, null, dataset, PlotOrientation.VERTICAL, false, true, false));
	}

	@Override
	public String toString() {
		return L.t("Profit/Loss by year");
	}
}
