/*
 * Adds a toolbar switch to the chart and, while it is on, draws a volume subchart of order sizes.
 * Each result group becomes one series: every order's size is plotted against either its close
 * time or its position in the order list. A single group gets a filled area renderer, while
 * several groups reuse the chart's equity renderer. The switch is created in addControlComponents
 * and only read in draw, so that call must come first.
 */
package com.sysarex.plugin.MMChartItem.impl.VolumeChart;

import com.sysarex.gui.charts.equitychart.SQEquityChart;
import com.sysarex.gui.charts.equitychart.renderers.SQChartAreaRenderer;
import com.sysarex.gui.components.controls.SQSwitch;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQConst;
import com.sysarex.plugin.MMChartItem.MMChartItem;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Name;
import com.sysarex.plugin.annotations.ShortDesc;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JToolBar;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

@Author(name = "Alex Example")
@Name(name = "Volume")
@Category(name = "MM chart addons")
@License(text = "Pro")
@ShortDesc(text = "Displays Volume chart in MM chart")
@PluginImplementation
public class MMVolumeChart extends MMChartItem {

	public static final String ACTION = "Volume";
	/**
	 * Set only in addControlComponents; draw dereferences it without a null check.
	 */
	private SQSwitch toggle;


	@Override
	public void addControlComponents(JToolBar toolbar) {
		toolbar.addSeparator();
		// Both icon arguments load the same image from the classpath, and the label is the
		// translated ACTION text.
		toggle = new SQSwitch(ACTION, null, L.t(ACTION), this, new ImageIcon(MMVolumeChart.class.getResource("/com/sysarex/plugin/MMChartItem/impl/VolumeChart/volume.png")), new ImageIcon(MMVolumeChart.class.getResource("/com/sysarex/plugin/MMChartItem/impl/VolumeChart/volume.png")));
		toggle.render(toolbar);
	}


	@Override
	public void draw(List<SQResultsGroup> results, String primaryKey, String xAxisMode, String metadata, SQEquityChart chart) {
		// When the switch is off, no subchart is added at all.
		if (!toggle.isSelected()) return;

		XYSeriesCollection collection = new XYSeriesCollection();

		for (SQResultsGroup result : results) {
			collection.addSeries(getLine(result, xAxisMode));
		}

		// a single result is drawn as a filled area, several share the equity line renderer
		XYItemRenderer renderer = null;
		if(results.size()==1) {
			renderer = new SQChartAreaRenderer(SQConst.mainEquityColor);
		} else {
			renderer = (XYItemRenderer)chart.getEquityRenderer();
		}

		chart.addSubChart(30, L.t(ACTION), renderer, collection, false);
	}


	private XYSeries getLine(SQResultsGroup result, String xAxisMode) {
		// Only orders stored under the "Portfolio" key are plotted.
		SQOrderList orders = result.getOrdersForResultKey("Portfolio");
		XYSeries line = new XYSeries(result.getString("StrategyName"));

		// The counter starts at 1 and advances on every order in either mode, so three orders get
		// x values 1, 2 and 3.
		int t = 1;
		for (SQOrder order : orders) {
			// Any mode string other than "xAxisTime" falls back to sequence numbering.
			if(xAxisMode.equals("xAxisTime")) {
				line.add(order.CloseTime, order.Size);
			} else {
				line.add(t, order.Size);
			}
			t++;
		}

		return line;
	}

	public int getPreferredPosition() {
		return 20;
	}

}
