/*
 * Builds a Swing panel holding a JFreeChart line chart of cumulative equity against trade index.
 * draw first adds the "Portfolio" orders of the results group as one series, then one series per
 * Monte Carlo simulation, all into the shared data collection, and then builds the chart from it.
 * The first series gets its own colour and stroke, and every point gets a hover tooltip from the
 * inner generator class. When no simulation results are given, a hint text is placed on the chart
 * instead.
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
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class MonteCarloChartPanel extends JPanel {

	/**
	 * Series are only ever appended here; nothing clears it, so each draw call adds to what
	 * earlier calls put in.
	 */
	private XYSeriesCollection data = new XYSeriesCollection();

	public MonteCarloChartPanel(SQResultsGroup group, MonteCarloSimulationResults results) {
		JFreeChart chart = draw(group, results);

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		ChartPanel panel = new ChartPanel(chart);
		panel.setMinimumDrawWidth(0);
		panel.setMinimumDrawHeight(0);
		// Caps the size at which the chart is drawn directly; a larger panel scales the drawing up
		// instead.
		panel.setMaximumDrawWidth(2000);
		panel.setMaximumDrawHeight(1600);
		add(panel, BorderLayout.CENTER);
	}

	public JFreeChart draw(SQResultsGroup group, MonteCarloSimulationResults results) {

		// Sets the global ChartFactory theme, so it also applies to later charts made through
		// ChartFactory.
		ChartFactory.setChartTheme(StandardChartTheme.createLegacyTheme());

		if (group != null) {
			printOriginalEquityChart(group);
		}

		if (results != null) {
			for (int i = 0; i < results.simulationsList.size(); i++) {
				XYSeries series = new XYSeries(L.t("Simulation") + " " + i);
				// Each simulation's moneyOrders holds per-trade amounts, which become a running
				// total.
				addSeriesData(series, ((MonteCarloSimulation) results.simulationsList.get(i)).moneyOrders);
				data.addSeries(series);
			}

		}
		JFreeChart chart = ChartFactory.createXYLineChart("", L.t("Trades"), L.t("Equity ($)"), data,
				PlotOrientation.VERTICAL, false, true, false);

		final XYPlot plot = chart.getXYPlot();
		plot.setNoDataMessage("N/A");
		plot.setBackgroundPaint(Color.WHITE);

		XYToolTipGenerator toolTipGenerator = new PointToolTip();
		plot.getRenderer().setToolTipGenerator(toolTipGenerator);

		// color of chart
		if (plot.getSeriesCount() == 1) {
			plot.getRenderer().setSeriesPaint(0, Color.DARK_GRAY);
			plot.getRenderer().setSeriesStroke(0, new BasicStroke(0.3f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL));

		} else if (plot.getSeriesCount() > 1) {
			// original
			plot.getRenderer().setSeriesPaint(0, SQConst.mainEquityColor);
			plot.getRenderer().setSeriesStroke(0, new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL));
		}

		ValueAxis domainAxis = new NumberAxis();
		// Zero margins make the lines start and end at the plot edges.
		domainAxis.setUpperMargin(0.0);
		domainAxis.setLowerMargin(0.0);
		plot.setDomainAxis(domainAxis);

		if (results == null) {
			// Null when the collection holds no points, which skips the hint; with 100 original
			// orders the largest x is 99 and the text is centred at 49.5.
			Double r1 = (Double) DatasetUtilities.findMaximumDomainValue(data);
			Double r2 = (Double) 0.0;
			if (r1 != null && r2 != null) {

				String t = L.t("Try Monte Carlo simulation");
				double x = r1 / 2;
				double y = r2;
				XYTextAnnotation annotation = new XYTextAnnotation(t, x, y);
				Font font = new Font("SansSerif", Font.PLAIN, 12);
				annotation.setFont(font);
				plot.addAnnotation(annotation);
			}
		}

		return chart;
	}

	private void printOriginalEquityChart(SQResultsGroup group) {
		XYSeries series = new XYSeries(L.t("Original"));

		double equity = 0;

		SQOrderList list = group.getOrdersForResultKey("Portfolio");

		for (int i = 0; i < list.size(); i++) {

			SQOrder o = (SQOrder) list.get(i);

			// skip close types 6 and 9, the latter only when it has a profit/loss
			if (o.CloseType != 6
					&& (o.CloseType != 9 || o.PL == 0)) {

				equity += o.PL;

				// x is the list index, not a count of kept orders, so skipped orders leave gaps:
				// orders kept at 0, 2 and 3 plot at x = 0, 2, 3.
				series.add(i, equity);
			}
		}

		data.addSeries(series);
	}

	private void addSeriesData(XYSeries series, double[] arr) {
		double equity = 0;

		for (int i = 0; i < arr.length; i++) {
			// Example: [10, -5, 20] gives points (0,10), (1,5), (2,25); an empty array adds no
			// points.
			equity += arr[i];

			series.add(i, equity);
		}
	}

	// shows short description of equity point when hovering the mouse over the point
	public class PointToolTip implements XYToolTipGenerator {
		/**
		 * generate tooltip text (equity and trade from)
		 */
		public String generateToolTip(XYDataset dataset, int series, int item) {
			// x is truncated to an int trade number.
			int xInt = (int) dataset.getXValue(series, item);
			double yDouble = dataset.getYValue(series, item);

			String str = "";

			try {
				// Up to two decimals with no trailing zeros: 1234.567 gives "1234.57", so a
				// tooltip reads "Simulation 3: (12, $ 1234.57)".
				DecimalFormat df = new DecimalFormat("#.##");
				String yNum = df.format(yDouble);

				String s2 = "$ " + yNum;

				return dataset.getSeriesKey(series) + ": (" + xInt + ", " + s2 + ")";

			} catch (Exception e) {
				// Fallback text without the series key or the formatting.
				str = L.t("Value") + ": " + xInt + ", " + yDouble;
			}

			return str;
		}
	}

}
