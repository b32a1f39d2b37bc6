/*
 * Draws the equity curve of a strategy result in a Swing tab, with a toolbar that picks the
 * symbol, trade direction, x-axis type and which out-of-sample parts to show. load reads the
 * toolbar and passes its choices to printChart, which first draws the equity lines, then filters
 * the orders again and hands them to every equity chart item plugin for extra drawing. The toolbar
 * is shared state: order filtering reads its out-of-sample checkboxes, and the sample types found
 * in the drawn orders enable or disable those checkboxes. saveEquityChart runs the same drawing
 * path on a new chart and writes it out as a JPEG image.
 */
package com.sysarex.plugin.Analyzer.impl.EquityChart;

import com.sysarex.gui.charts.equitychart.SQEquityChart;
import com.sysarex.gui.charts.equitychart.SQEquityChartDataLib;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.charts.common.SQChartLibs;
import com.sysarex.lib.comparators.OrderComparatorByCloseTime;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugin.SQPluginManager;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQConst;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.plugin.Analyzer.AnalyzerTabPanel;
import com.sysarex.plugin.ChartItem.EquityChartItemPlugin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;

import org.jfree.chart.ChartUtilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EquityChartPanel extends AnalyzerTabPanel {

	public static final Logger Log = LoggerFactory.getLogger("EquityChartPanel");
	
	/**
	 * The chart shown in the panel, redrawn in place by load.
	 */
	private SQEquityChart originalChart = null;
	/**
	 * Filled by loadPlugins in the constructor, so it is set before printChart loops over it.
	 */
	private ArrayList<EquityChartItemPlugin> plugins;
	
	public EquityChartPanel(String taskName) {
		super(taskName);
		
		setLayout(new BorderLayout(0, 0));
		
		toolbar = new EquityChartToolbar(taskName, EquityChartTab.TAB_NAME);
		add( toolbar , BorderLayout.NORTH);

		originalChart = new SQEquityChart();
		add(originalChart, BorderLayout.CENTER);
		
		// The toolbar must exist before this call, because each plugin adds its controls to it.
		loadPlugins();
	}

	/**
	 * Each plugin is registered as a global change listener and given the task name before its
	 * controls go on the toolbar.
	 */
	private void loadPlugins() {
		plugins = SQPluginManager.getPlugins(EquityChartItemPlugin.class);
		
		for (EquityChartItemPlugin p : plugins) {
			try {
				SQGlobalEvents.getInstance().addChangeListener(p);
				
				p.setTaskName( this.taskName );
				
				// when not initialized, just do not add components
				if (this.toolbar == null) {
					continue;
				}
				
				p.addControlComponents( this.toolbar );
				
			} catch (Error e) {
				Log.error("An error occurred while loading plugin '" + p.getClass().getSimpleName() + "' Exc.", e);
			} catch (Exception e) {
				Log.error("An error occurred while loading plugin '" + p.getClass().getSimpleName() + "' Exc.", e);
			}
		}
	}
	
	@Override
	public void load() {
		// The reset comes before the null check, so a missing result leaves an empty chart rather
		// than the previous curves.
		originalChart.reset();
		
		if(strategyResult == null) {
			return;
		}
		
		String resultPLType = getResultPLType();
		String symbol = toolbar.getSymbol();
		String direction = toolbar.getDirection();
		String xAxisType = getToolbar().getXAxisType();
		
		printChart(originalChart, strategyResult, resultPLType, symbol, direction, xAxisType);
	}
	
	public EquityChartToolbar getToolbar() { return (EquityChartToolbar) toolbar; }

	private void printChart(SQEquityChart chart, SQResultsGroup result, String resultPLType, String symbol, String direction, String xAxisType) {
		chart.setXAxisType(xAxisType);
		chart.setResultPLType(resultPLType);
		
		chart.setLegendVisible(false);
		printEquityChart(chart, result, resultPLType, symbol, xAxisType, direction);
		
		// In sub-equities mode only the per-key lines are drawn, and the plugins are skipped.
		if (symbol.equals("Sub equities only")) {
			return;
		}
		
		if(symbol.equals("Portfolio only")) {
			symbol = "Portfolio";
		}
		
		// This passes false, so the plugins get orders filtered by the current checkboxes without
		// changing which checkboxes are enabled.
		SQOrderList orders = filterOrders(result, symbol, direction, false);

		// On a time axis the plugins get orders sorted by close time.
		if (xAxisType.equals("xAxisTime")) {
			Collections.sort(orders, new OrderComparatorByCloseTime());
		}
		
		// let the chart item plugins draw their additional items
		for(EquityChartItemPlugin plugin : plugins) {
			try {
				plugin.draw(result, orders, resultPLType, symbol, direction, xAxisType, chart);
			} catch (Exception e) {
				Log.error("Exc.",e);
			}
		}
	}
	
	/**
	 * The symbol chooses the mode. If it is "Portfolio" and the result has two or more keys, one
	 * legend line is drawn per generated series. "Sub equities only" draws one line per key other
	 * than "Portfolio". Any other symbol draws a single curve with out-of-sample markers.
	 */
	private void printEquityChart(SQEquityChart chart, SQResultsGroup result, String resultPLType, String symbol, String xAxisType, String direction) {
		// special case, when PORTFOLIO is selected and the result has more than 1 datasource, print all equities
		if(symbol.equals("Portfolio") && result.getResultKeysList().size() > 1) {
			chart.setLegendVisible(true);
			
			for(Map.Entry line : (Set<Map.Entry>) (Set) SQEquityChartDataLib.generatePortfolioLineData(result, resultPLType, direction).entrySet()) {
				String key = (String) line.getKey();
				chart.addLineData(key, (ArrayList) line.getValue());
				if(key.equals("Portfolio")) {
					chart.setLineColor(key, SQConst.mainEquityColor);
					chart.setLineThickness(key, 2.0F);
				}
			}
			
			// These modes draw no markers and disable all three out-of-sample checkboxes.
			enableAvailableOOS(false,false,false);
		}
		// print the equity of every result key except the portfolio itself
		else if(symbol.equals("Sub equities only")) {
			chart.setLegendVisible(true);
			
			ArrayList<String> keys = (ArrayList<String>) (ArrayList) result.getResultKeysList();
			for (String key : keys) {
				if(key.equals("Portfolio"))
					continue;
				SQOrderList orders = result.getOrdersForResultKey(key).filterByDirection(direction);
				chart.addLineData(key, SQEquityChartDataLib.generateLineData(orders, resultPLType, xAxisType));
			}
			
			enableAvailableOOS(false,false,false);
		}
		else if (symbol.equals("Portfolio only")) {
			_printEquityChart(chart, result, resultPLType, "Portfolio", xAxisType, direction);
		}
		else {
			_printEquityChart(chart, result, resultPLType, symbol, xAxisType, direction);
		}
	}
	
	private void _printEquityChart(SQEquityChart chart, SQResultsGroup result, String resultPLType, String symbol, String xAxisType, String direction) {
		SQOrderList orders = filterOrders(result, symbol, direction, true);
		
		chart.addLineData(symbol, SQEquityChartDataLib.generateLineData(orders, resultPLType, xAxisType));
		printOOSMarkers(chart, orders, xAxisType);
	}

	/**
	 * When useOOS is true, the checkboxes are enabled from the direction-filtered orders before
	 * the out-of-sample filter runs, so a sample stays selectable even when it is unchecked and
	 * its orders are hidden.
	 */
	private SQOrderList filterOrders(SQResultsGroup result, String symbol, String direction, boolean useOOS) {
		SQOrderList orders = result.getOrdersForResultKey(symbol).filterByDirection(direction);
		
		if(useOOS) {
			enableAvailableOOS(orders);
		}
		
		orders = orders.filterByOOS(getToolbar().isSampleSelected("OutOfSample1"), getToolbar().isSampleSelected("OutOfSample2"), getToolbar().isSampleSelected("OutOfSample3"));
		
		return orders;
	}
	
	/**
	 * Sample type 8 enables the first checkbox, 16 the second and 32 the third. Other values
	 * enable none of them.
	 */
	private void enableAvailableOOS(SQOrderList orders) {
		// check order sampleType
		boolean isOOS1 = false;
		boolean isOOS2 = false;
		boolean isOOS3 = false;
		for (Object item : orders) {
			SQOrder o = (SQOrder) item;
			int sampleType = o.getSampleType();
			
			if (sampleType == 8) {
				isOOS1 = true;
			} else if (sampleType == 16) {
				isOOS2 = true;
			} else if (sampleType == 32) {
				isOOS3 = true;
			}
		}
		
		// enable/disable OOS checkboxes
		enableAvailableOOS(isOOS1, isOOS2, isOOS3);
	}
	
	/**
	 * Finds the x range of each out-of-sample group, using close time on the time axis or the
	 * 1-based position in the list otherwise. For example, with sample types [0, 8, 8, 16] on the
	 * trade axis, group one spans 2 to 3 and group two spans 4 to 4.
	 */
	private void printOOSMarkers(SQEquityChart chart, SQOrderList orders, String xAxisType) {
		
		// build list of OOS markers
		long minimum_oos1 = -1;
		long minimum_oos2 = -1;
		long minimum_oos3 = -1;
		
		long maximum_oos1 = -1;
		long maximum_oos2 = -1;
		long maximum_oos3 = -1;
		
		// The position counts every order, including orders from no out-of-sample group, so it
		// matches the order's place on the line.
		int i = 1;
		for (Object item : orders) {
			SQOrder o = (SQOrder) item;
			int sampleType = o.getSampleType();
			long value;
			if (xAxisType.equals("xAxisTime")) {
				value = o.CloseTime;
			} else {
				value = i;
			}
			
			if (sampleType == 8) {
				// -1 means no value has been seen yet, so the first matching order sets both the
				// minimum and the maximum.
				if (minimum_oos1 == -1 || minimum_oos1 > value) {
					minimum_oos1 = value;
				}
				if (maximum_oos1 == -1 || maximum_oos1 < value) {
					maximum_oos1 = value;
				}
			} else if (sampleType == 16) {
				if (minimum_oos2 == -1 || minimum_oos2 > value) {
					minimum_oos2 = value;
				}
				if (maximum_oos2 == -1 || maximum_oos2 < value) {
					maximum_oos2 = value;
				}
			} else if (sampleType == 32) {
				if (minimum_oos3 == -1 || minimum_oos3 > value) {
					minimum_oos3 = value;
				}
				if (maximum_oos3 == -1 || maximum_oos3 < value) {
					maximum_oos3 = value;
				}
			}
			
			i++;
		}
		
		Color markerColor = new Color(176, 197, 227);
		
		// The label of the first marker depends on the product the application runs as.
		chart.addMarker(minimum_oos1, maximum_oos1, MainApp.getProduct().equals("SQ") ? L.t("Out of Sample 1") : L.t("Out of Sample"),markerColor);
		chart.addMarker(minimum_oos2,maximum_oos2, L.t("Out of Sample 2"),markerColor);
		chart.addMarker(minimum_oos3, maximum_oos3, L.t("Out of Sample 3"),markerColor);
	}

	private void enableAvailableOOS(boolean isOOS1, boolean isOOS2, boolean isOOS3) {
		getToolbar().enableAvailableOOS(isOOS1, isOOS2, isOOS3);
	}
	
	/**
	 * Takes the file path, the result and the watermark image from the settings, then draws the
	 * portfolio for all directions on a time axis. It still reads and updates the toolbar's
	 * out-of-sample checkboxes. Any exception is logged and gives false.
	 */
	public boolean saveEquityChart(FlexibleSettings settings) {
		try {
			String filePath = settings.getString("FilePath");
			SQResultsGroup result = (SQResultsGroup) settings.get("Result");
			ImageIcon watermarkImage = (ImageIcon) settings.get("WatermarkImageIcon");
			
			SQEquityChart chart = new SQEquityChart();
			printChart(chart, result, getResultPLType(), "Portfolio", "All", "xAxisTime");
			
			SQChartLibs.addWatermark(chart.getEquityPlot(), watermarkImage);
			
			// The image is always written at 818 by 300 pixels.
			ChartUtilities.saveChartAsJPEG(new File(filePath), chart.getJFreeChart(), 818, 300);
			
			return true;
		} catch(Exception e) {
			Log.error("Exc.",e);
			return false;
		}
	}

	@Override
	public void refresh() {
	}
	
}
