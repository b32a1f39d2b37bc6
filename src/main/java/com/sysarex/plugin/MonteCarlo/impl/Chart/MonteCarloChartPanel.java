/*
 * Builds a JFreeChart line chart of cumulative equity against trade index. The chart holds an
 * optional original curve from the portfolio's orders, then one curve per simulation, all gathered
 * in a shared series collection that the constructor wraps in a ChartPanel. When simulation
 * results are absent, the plot shows a hint text instead.
 */
package com.sysarex.plugin.MonteCarlo.impl.Chart;

import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQConst;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloSimulation;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloSimulationResults;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class MonteCarloChartPanel extends JPanel {
	
	/**
	 * Series are added in order, with the original first and the simulations after it, so series 0
	 * is the original whenever results were given.
	 */
	private XYSeriesCollection data = new XYSeriesCollection();

	public MonteCarloChartPanel(SQResultsGroup results, MonteCarloSimulationResults mcResults) {
		
		JFreeChart chart = draw(results, mcResults);
		setLayout(new BoxLayout(this, javax.swing.BoxLayout.X_AXIS));
		org.jfree.chart.ChartPanel chartPanel = new org.jfree.chart.ChartPanel(chart);
		// With a zero minimum and these larger maximums, the chart is drawn at the panel's real
		// size up to 2000 by 1600, rather than scaled from a fixed-size image.
		chartPanel.setMinimumDrawWidth(0);
		chartPanel.setMinimumDrawHeight(0);
	    chartPanel.setMaximumDrawWidth(2000);
	    chartPanel.setMaximumDrawHeight(1600);
	    
	    add(chartPanel, java.awt.BorderLayout.CENTER);		
	}

	public class PointToolTip implements XYToolTipGenerator {
		
		public String generateToolTip(XYDataset dataset, int series, int item) {
			
			// X is cut to an int because it holds a trade index. Y is formatted with at most two
			// decimals, so 1234.5 shows as "$ 1234.5".
			int x = (int) dataset.getXValue(series, item);
			double y = dataset.getYValue(series, item);
			String value = "";			
			try {
				String tmp = new DecimalFormat("#.##").format(y);			
				value = "$ " + tmp;
			} catch (Exception e) {
				return L.t("Value") + ": " + x + ", " + y;
			}			
			return dataset.getSeriesKey(series) + ": (" + x + ", " + value + ")";
		}
	}

	
	public JFreeChart draw(SQResultsGroup results, MonteCarloSimulationResults mcResults) {

		ChartFactory.setChartTheme(StandardChartTheme.createLegacyTheme());
		
		// equity chart
		if(results != null)
			printOriginalEquityChart(results);

		
		
		// monte carlo simulation charts
		if (mcResults != null) {
			for (int q=0; q<mcResults.simulationsList.size(); q++) {
				XYSeries xyseries = new XYSeries(L.t("Simulation") + " " + q);
				addSeriesData(xyseries, ((MonteCarloSimulation) mcResults.simulationsList.get(q)).moneyOrders);
				data.addSeries(xyseries);
			}
		}
		
		JFreeChart chart = ChartFactory.createXYLineChart(
				"", 
				L.t("Trades"),
				L.t("Equity ($)"),
				data, 
				PlotOrientation.VERTICAL, 
				false, 
				true, 
				false);

		XYPlot xyPlot = (XYPlot) chart.getPlot();
		xyPlot.setNoDataMessage("N/A");
		xyPlot.setBackgroundPaint(Color.WHITE);
		xyPlot.getRenderer().setToolTipGenerator(new PointToolTip());		

		// A single series (the original or one simulation alone) gets a thin dark gray line. When
		// there are more, series 0 is drawn thicker in the main equity color and the rest keep the
		// renderer's defaults.
		if (xyPlot.getSeriesCount() == 1) {
			xyPlot.getRenderer().setSeriesPaint(0, Color.DARK_GRAY);
			xyPlot.getRenderer().setSeriesStroke(0,  new BasicStroke(0.3f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL));
		} else if (xyPlot.getSeriesCount() > 1) {
			xyPlot.getRenderer().setSeriesPaint(0, SQConst.mainEquityColor);
			xyPlot.getRenderer().setSeriesStroke(0, new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL));
		}

		final NumberAxis xAxis = new NumberAxis();
		xAxis.setUpperMargin(0.0);
		xAxis.setLowerMargin(0.0);
		xyPlot.setDomainAxis(xAxis);			
		
		if (mcResults == null) {
			// With no simulations, the hint is placed on the zero-equity line at half the largest
			// trade index. For example, a last index of 39 puts it at x 19.5. If no maximum is
			// found, no hint is added.
			Double x = (Double) DatasetUtilities.findMaximumDomainValue(data);
			Double y = 0D;
			if (x != null && y != null) {				 
				 XYTextAnnotation xyta = new XYTextAnnotation(L.t("Try Monte Carlo simulation"), x / 2, y);
			     xyta.setFont(new Font("SansSerif", Font.PLAIN, 12));
			     xyPlot.addAnnotation(xyta);
			}
		}
		

		return chart;
	}

	private void printOriginalEquityChart(SQResultsGroup results) {

		XYSeries xyseries = new XYSeries(L.t("Original"));
		
		SQOrderList orders = results.getOrdersForResultKey("Portfolio");
		double equity = 0;
		// Cancelled orders are skipped, but j still advances past them, so each point keeps its
		// order's position in the list.
		for (int j = 0; j < orders.size(); j++) {
			SQOrder order = (SQOrder) orders.get(j);
			if (order.isCanceledOrder())
				continue;
			equity += order.PL;
			xyseries.add(j, equity);
		}

		data.addSeries(xyseries);
	}

	/**
	 * The parameter shadows the data field. Points are running sums, so amounts 10, -5, 20 plot as
	 * 10, 5, 25 at x 0, 1, 2.
	 */
	private void addSeriesData(XYSeries xyseries, double[] data) {

		double equity = 0;

		for (int j = 0; j < data.length; j++) {
			equity += data[j];
			xyseries.add(j, equity);
		}
	}

}
