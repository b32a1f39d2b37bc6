package com.sysarex.plugin.ChartItem.impl.VolumeChart;

import com.sysarex.gui.charts.equitychart.ChartData;
import com.sysarex.gui.charts.equitychart.SQEquityChart;
import com.sysarex.gui.charts.equitychart.renderers.SQChartBarRenderer;
import com.sysarex.gui.components.controls.SQToolbarComboBox;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQOrder;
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

@Author(name = "Alex Sample")
@Name(name = "Volume")
@Category(name = "Equity Chart addons")
@License(text = "Starter + Pro")
@ShortDesc(text = "Displays Volume chart in equity chart")
@PluginImplementation
public class VolumeChart extends EquityChartItem {
	
    SQToolbarComboBox volumeCmbx;
	
	public static final String ACTION = "Volume";
	
	public static final String AUTO = "Auto";
	public static final String ON = "On";
	public static final String OFF = "Off";
	
    @Override
    public void addControlComponents(AnalyzerToolbarPanel toolbar) {
    	toolbar.addSeparator();
        volumeCmbx = new SQToolbarComboBox(ACTION, L.t(ACTION), this);
        volumeCmbx.add(AUTO, L.t(AUTO), new ImageIcon(VolumeChart.class.getResource("/com/sysarex/plugin/ChartItem/impl/VolumeChart/volume_auto.png")));
        volumeCmbx.add(ON, L.t(ON), new ImageIcon(VolumeChart.class.getResource("/com/sysarex/plugin/ChartItem/impl/VolumeChart/volume_on.png")));
        volumeCmbx.add(OFF, L.t(OFF), new ImageIcon(VolumeChart.class.getResource("/com/sysarex/plugin/ChartItem/impl/VolumeChart/volume_off.png")), false);
        volumeCmbx.render(toolbar);
    }
    
	/**
	 * Adds a volume sub chart built from the order sizes.
	 *
	 * @param mode "xAxisTime" plots by close time, anything else by order number
	 */
	@Override
	public void draw(SQResultsGroup group, SQOrderList orders, String title, String dateFrom, String dateTo, String mode, SQEquityChart chart) {
		
		// The combo box is only created in addControlComponents, so that must run before draw.
		String openAtOption = volumeCmbx.getSelected();	
		
		if (openAtOption.equals(OFF)) {
			return;
		}

		// in auto mode the chart is shown only when order sizes differ
		if (openAtOption.equals(AUTO)) {
			// Auto mode skips the volume chart when every order has the same size, or when there
			// are no orders.
			if (!printVolume(orders)) {
				return;
			}
		}

		// create chart data from the close times or order numbers
		ArrayList<ChartData> timeChartData = new ArrayList<ChartData>();
		// Order numbers start at 1 and advance in both branches, so the third order is always x =
		// 3.
		int orderNr = 1;
		for (SQOrder order : orders) {
			// The mode must not be null.
			if (mode.equals("xAxisTime")) {
				timeChartData.add(new ChartData(order.CloseTime, order.Size));
			} else {
				timeChartData.add(new ChartData(orderNr, order.Size));
			}
			orderNr++;
		}
		
		SQChartBarRenderer barRenderer = new SQChartBarRenderer();
		barRenderer.setColor(Color.BLUE);
		barRenderer.setMargin(0.2);
		chart.addSubChart(20, L.t(ACTION), barRenderer, timeChartData);
	}
    
	
	
	/**
	 * Returns true if not all orders have the same size
	 */
	private boolean printVolume(SQOrderList orders) {
		// With no orders, auto mode draws no sub chart.
		if (orders.isEmpty()) {
			return false;
		}
		
		// size of the first order
		double lastVolume = orders.get(0).Size;
		
		// The first order is compared with itself, so the loop needs a second size to differ.
		// Sizes are compared exactly: 1.0, 1.0, 2.0 gives true, while 1.0, 1.0, 1.0 gives false.
		for (SQOrder order : orders) {
			if (order.Size != lastVolume) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Get position to which this component wants to be preferrably placed
	 */
	public int getPreferredPosition() {
    	return 20;
    }

}
