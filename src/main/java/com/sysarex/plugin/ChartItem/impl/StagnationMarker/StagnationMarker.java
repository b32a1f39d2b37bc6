/*
 * Draws a shaded background band on the equity plot that covers the longest stagnation period of
 * one data sample, chosen in a toolbar combo box. addControlComponents builds the combo box, so it
 * must run before draw, which reads it. On each draw, enableAvailableOOS first enables or disables
 * the out-of-sample options from the orders' sample types. Then draw settles the selection, reads
 * the stagnation stats for it, and maps the start and end times onto the chart's x axis.
 * printStagnationMarker adds the band at those x values.
 */
package com.sysarex.plugin.ChartItem.impl.StagnationMarker;

import com.sysarex.gui.charts.equitychart.SQEquityChart;
import com.sysarex.gui.components.controls.SQToolbarComboBox;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.results.SQStats;
import com.sysarex.plugin.Analyzer.AnalyzerToolbarPanel;
import com.sysarex.plugin.ChartItem.EquityChartItem;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Name;
import com.sysarex.plugin.annotations.ShortDesc;

import java.awt.Color;

import javax.swing.ImageIcon;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.ui.Layer;
import org.jfree.ui.LengthAdjustmentType;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Author(name="Alex Sample")
@Name(name="Stagnation marker")
@Category(name="Equity Chart addons")
@License(text = "Starter + Pro")
@ShortDesc(text="Displays Stagnation period in equity chart")
@PluginImplementation
public class StagnationMarker extends EquityChartItem {
	
	public static final Logger Log = LoggerFactory.getLogger("StagnationMarker");

	/**
	 * Action key passed to the combo box together with this item as its listener.
	 */
	public static final String ACTION = "StagnationMarker";
	SQToolbarComboBox stagnationCmbx;
	
	public static final String HIDDEN = "hidden";
	
	@Override
	public void addControlComponents(AnalyzerToolbarPanel analyzerToolbar) {
		analyzerToolbar.addSeparator();
		
		stagnationCmbx = new SQToolbarComboBox(ACTION, L.t("Stagnation Marker"), this);
		
		stagnationCmbx.add(HIDDEN, L.t("None"), new ImageIcon(StagnationMarker.class.getResource("/com/sysarex/plugin/ChartItem/impl/StagnationMarker/stagnation_none.png")), false);
		stagnationCmbx.add("All", L.t("All time"), new ImageIcon(StagnationMarker.class.getResource("/com/sysarex/plugin/ChartItem/impl/StagnationMarker/stagnation_all.png")));
		stagnationCmbx.add("InSample", L.t("In Sample"), new ImageIcon(StagnationMarker.class.getResource("/com/sysarex/plugin/ChartItem/impl/StagnationMarker/stagnation_is.png")));
		
		// other products offer only 1 OOS
		if (MainApp.getProduct().equals("SQ")){
			// Where the product check fails, the single out-of-sample option uses the same key,
			// OutOfSample1, so enableAvailableOOS and the stats lookup work unchanged.
			stagnationCmbx.add("OutOfSample1", L.t("Out of Sample 1"), new ImageIcon(StagnationMarker.class.getResource("/com/sysarex/plugin/ChartItem/impl/StagnationMarker/stagnation_oos.png")));
			stagnationCmbx.add("OutOfSample2", L.t("Out of Sample 2"), new ImageIcon(StagnationMarker.class.getResource("/com/sysarex/plugin/ChartItem/impl/StagnationMarker/stagnation_oos.png")));
			stagnationCmbx.add("OutOfSample3", L.t("Out of Sample 3"), new ImageIcon(StagnationMarker.class.getResource("/com/sysarex/plugin/ChartItem/impl/StagnationMarker/stagnation_oos.png")));
		} else {
			stagnationCmbx.add("OutOfSample1", L.t("Out of Sample"), new ImageIcon(StagnationMarker.class.getResource("/com/sysarex/plugin/ChartItem/impl/StagnationMarker/stagnation_oos.png")));
		}

		stagnationCmbx.render(analyzerToolbar);
	}
	
	@Override
	public void draw(SQResultsGroup resultsGroup, SQOrderList orderList,
			String symbol, String ID, String resultName, String xAxisType, SQEquityChart equityChart) {
		
		// Runs before the selection is read, so the isEnabled check below sees the options for the
		// current order list.
		boolean enableAvailableOOS = enableAvailableOOS(orderList);
		
		String dataType = stagnationCmbx.getSelected();
		if (dataType.equals(HIDDEN)) {
			return;

		} else {
			// A selected option whose sample has no orders is now disabled; the selection is reset
			// to All with setSelectedNoEvent.
			if (!stagnationCmbx.isEnabled(dataType)) {
				// fall back to All
				dataType = "All";
				stagnationCmbx.setSelectedNoEvent(dataType);
			}
		}
		
		// With no out-of-sample orders at all, the in-sample choice requests the All stats
		// instead.
		if (dataType.equals("InSample")) {
			if (!enableAvailableOOS) {
				dataType = "All";
			}
		}
		
		SQStats resultStats = resultsGroup.getResult(ID).getStats(resultName, symbol, dataType);
		// Missing stats give period 0 and times -1.
		int stagnationPeriod = resultStats.getInt("StagnationPeriod", 0);
		long startTime = resultStats.getLong("StagnationFrom", -1);
		long endTime = resultStats.getLong("StagnationTo", -1);
		
		long startX = -1, endX = -1;
		// trade numbers are 1-based, as on the equity line
		int i=1;
		
		// startX takes the x of the first order, in list order, that closes at or after
		// StagnationFrom. endX takes the x of the last order that closes at or before
		// StagnationTo. Example on the trade-number axis: close times 100, 200, 300, 400 with a
		// range of 150 to 350 give startX=2 and endX=3.
		for(SQOrder order : orderList) {
			
			// Bars or Time equity chart
			long currX = xAxisType.equals("xAxisTime") ? order.CloseTime : i;
			
			if(order.CloseTime >= startTime && startX==-1) {
				startX = currX;
			}
			
			if(order.CloseTime <= endTime) {
				endX = currX;
			}
			
			i++;
		}
		
		printStagnationMarker(startX, endX, stagnationPeriod, equityChart);
		
	}

	private void printStagnationMarker(long startX, long endX, int stagnationPeriod, SQEquityChart chart) {
		XYPlot plot = chart.getEquityPlot();
		
		// The interval 10 to 30 and the green paint are placeholders: the paint is replaced on the
		// next line and the interval in setStartValue and setEndValue below.
		IntervalMarker marker = new IntervalMarker(10, 30, Color.GREEN);
		marker.setPaint(new Color(255, 192, 192)); 
		marker.setLabel(L.t("Max stagnation"));
		marker.setLabelPaint(Color.RED);
		marker.setLabelOffsetType(LengthAdjustmentType.EXPAND);
		marker.setLabelAnchor(RectangleAnchor.TOP);
		marker.setLabelTextAnchor(TextAnchor.TOP_CENTER);
		marker.setAlpha(0.4f);
		
		marker.setStartValue(startX);
		marker.setEndValue(endX);
		// Replaces the plain label set above with one that includes the period.
		marker.setLabel(String.format(L.t("Max stagnation: %d days"), stagnationPeriod));
		
		// Placed in the background layer, so the equity series is drawn over the band.
		plot.addDomainMarker(marker, Layer.BACKGROUND);
	}
	
	/**
	 * Enables the OOS options of the combo box for which the order list has orders
	 * @param orderList
	 * @return returns if there is at least one OOS sample
	 */
	private boolean enableAvailableOOS(SQOrderList orderList) {
		
		boolean enableOOS1 = false;
		boolean enableOOS2 = false;
		boolean enableOOS3 = false;
		
		for(SQOrder order : orderList) {
			
			int sampleType = order.getSampleType();
			
			// Sample type 8 enables OutOfSample1, 16 enables OutOfSample2 and 32 enables
			// OutOfSample3; any other value leaves the flags unchanged.
			if(sampleType==8) {
				enableOOS1 = true;
			} else if(sampleType==16) {
				enableOOS2 = true;
			} else if(sampleType==32) {
				enableOOS3 = true;
			}
		}
		
		// disable the options with no OOS available
		stagnationCmbx.setEnabled("OutOfSample1", enableOOS1);
		stagnationCmbx.setEnabled("OutOfSample2", enableOOS2);
		stagnationCmbx.setEnabled("OutOfSample3", enableOOS3);
		
		// return true if at least one OOS is available
		if(enableOOS1 || enableOOS2 || enableOOS3) {
			return true;
		} else {
			return false;
		}
	}

	public int getPreferredPosition() {
		return 30;
	}

}
