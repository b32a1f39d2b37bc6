package com.sysarex.gui.charts.equitychart;

import com.sysarex.lib.language.L;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.Layer;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;

/**
 * Equity chart: the equity plot (named lines, extra datasets, markers) on top and sub charts below
 * it, all sharing one domain axis (trade number or time). reset() starts a new, empty chart.
 */
public class SQEquityChart extends ChartPanel {

	private CombinedDomainXYPlot combinedPlot;
	private XYPlot equityPlot;
	private XYSeriesCollection lines;
	private XYLineAndShapeRenderer linesRenderer;
	private String plType = "$";

	/** dataset indexes of the equity plot added under each key */
	private HashMap<String, ArrayList<Integer>> datasetKeys = new HashMap<String, ArrayList<Integer>>();

	public SQEquityChart() {
		super(null);
		reset();
	}

	public void reset() {
		lines = new XYSeriesCollection();
		linesRenderer = new XYLineAndShapeRenderer(true, false);
		equityPlot = new XYPlot(lines, null, new NumberAxis(getRangeLabel()), linesRenderer);
		equityPlot.setBackgroundPaint(Color.WHITE);
		datasetKeys.clear();

		combinedPlot = new CombinedDomainXYPlot(new NumberAxis());
		combinedPlot.add(equityPlot, 100);

		JFreeChart chart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, combinedPlot, true);
		chart.setBackgroundPaint(Color.WHITE);
		chart.getLegend().setVisible(false);
		setChart(chart);
	}

	/**
	 * "xAxisTime" gives a date axis (x in ms; times are kept as UTC wall-clock, like SQTime),
	 * anything else a trade number axis.
	 */
	public void setXAxisType(String xAxisType) {
		ValueAxis axis;
		if (xAxisType.equals("xAxisTime")) {
			axis = new DateAxis(null, TimeZone.getTimeZone("UTC"), Locale.getDefault());
		} else {
			axis = new NumberAxis();
			axis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		}
		combinedPlot.setDomainAxis(axis);
	}

	public void setResultPLType(String plType) {
		this.plType = plType;
		equityPlot.getRangeAxis().setLabel(getRangeLabel());
	}

	private String getRangeLabel() {
		return L.t("Equity") + " (" + (plType.equals("pips") ? L.t("pips") : plType) + ")";
	}

	/**
	 * "logarithmic" or "normal" range axis of the equity plot.
	 */
	public void setRangeAxisType(String type) {
		NumberAxis axis;
		if (type.equals("logarithmic")) {
			LogarithmicAxis logAxis = new LogarithmicAxis(getRangeLabel());
			logAxis.setAllowNegativesFlag(true);
			axis = logAxis;
		} else {
			axis = new NumberAxis(getRangeLabel());
		}
		equityPlot.setRangeAxis(axis);
	}

	public void setLegendVisible(boolean visible) {
		getChart().getLegend().setVisible(visible);
	}

	/**
	 * Adds a named line of ChartData to the equity plot; the first line is the equity series.
	 */
	@SuppressWarnings("rawtypes")
	public void addLineData(String name, List data) {
		lines.addSeries(createSeries(name, data));
	}

	public void setLineColor(String name, Color color) {
		int index = lines.getSeriesIndex(name);
		if (index >= 0)
			linesRenderer.setSeriesPaint(index, color);
	}

	public void setLineThickness(String name, float thickness) {
		int index = lines.getSeriesIndex(name);
		if (index >= 0)
			linesRenderer.setSeriesStroke(index, new BasicStroke(thickness));
	}

	public XYSeries getEquitySeries() {
		return lines.getSeriesCount() == 0 ? null : lines.getSeries(0);
	}

	public String getEquitySeriesName() {
		return lines.getSeriesCount() == 0 ? null : (String) lines.getSeriesKey(0);
	}

	/**
	 * A copy of the lines renderer (same series colours), for use in another plot.
	 */
	public XYItemRenderer getEquityRenderer() {
		try {
			return (XYItemRenderer) linesRenderer.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Labelled band over [from, to] of the domain; from < 0 (no such range) adds nothing.
	 */
	public void addMarker(long from, long to, String label, Color color) {
		if (from < 0)
			return;

		IntervalMarker marker = new IntervalMarker(from, to, color);
		marker.setLabel(label);
		marker.setLabelAnchor(RectangleAnchor.TOP_LEFT);
		marker.setLabelTextAnchor(TextAnchor.TOP_LEFT);
		equityPlot.addDomainMarker(marker, Layer.BACKGROUND);
	}

	public XYPlot getEquityPlot() {
		return equityPlot;
	}

	public JFreeChart getJFreeChart() {
		return getChart();
	}

	/**
	 * New plot below the equity plot with one series named title.
	 */
	public XYPlot addSubChart(int weight, String title, XYItemRenderer renderer, List<ChartData> data) {
		return addSubChart(weight, title, renderer, new XYSeriesCollection(createSeries(title, data)), false);
	}

	/**
	 * New plot below the equity plot, its range axis labelled title.
	 */
	public XYPlot addSubChart(int weight, String title, XYItemRenderer renderer, XYSeriesCollection data, boolean showInLegend) {
		renderer.setBaseSeriesVisibleInLegend(showInLegend);
		XYPlot plot = new XYPlot(data, null, new NumberAxis(title), renderer);
		plot.setBackgroundPaint(Color.WHITE);
		combinedPlot.add(plot, weight);
		return plot;
	}

	public void addNewDataset(String seriesName, String key, List<ChartData> data, XYItemRenderer renderer) {
		addNewDataset(seriesName, key, data, renderer, false);
	}

	/**
	 * Adds one series as a new dataset of the equity plot, with its own range axis (same index) when
	 * ownRangeAxis. Returns the dataset index; removeRangeAxis(key) takes it out again.
	 */
	public int addNewDataset(String seriesName, String key, List<ChartData> data, XYItemRenderer renderer, boolean ownRangeAxis) {
		int index = equityPlot.getDatasetCount();
		equityPlot.setDataset(index, new XYSeriesCollection(createSeries(seriesName, data)));
		equityPlot.setRenderer(index, renderer);
		if (ownRangeAxis) {
			equityPlot.setRangeAxis(index, new NumberAxis(seriesName));
			equityPlot.mapDatasetToRangeAxis(index, index);
		}
		datasetKeys.computeIfAbsent(key, k -> new ArrayList<Integer>()).add(index);
		return index;
	}

	public void removeRangeAxis(String key) {
		ArrayList<Integer> indexes = datasetKeys.remove(key);
		if (indexes == null)
			return;

		for (int index : indexes) {
			equityPlot.setDataset(index, null);
			equityPlot.setRenderer(index, null);
			equityPlot.setRangeAxis(index, null);
		}
	}

	@SuppressWarnings("rawtypes")
	private static XYSeries createSeries(String name, List data) {
		XYSeries series = new XYSeries(name, true, true);
		for (Object o : data) {
			ChartData point = (ChartData) o;
			series.add(point.xValue, point.yValue);
		}
		return series;
	}
}
