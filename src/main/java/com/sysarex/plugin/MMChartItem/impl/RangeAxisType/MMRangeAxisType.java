/*
 * Adds a toolbar combo box that switches the equity chart's value axis between a normal and a
 * logarithmic scale. addControlComponents builds the box, and draw hands its current selection to
 * the chart, so the toolbar must be built before draw runs.
 */
package com.sysarex.plugin.MMChartItem.impl.RangeAxisType;

import com.sysarex.gui.charts.equitychart.SQEquityChart;
import com.sysarex.gui.components.controls.SQToolbarComboBox;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQResultsGroup;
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

@Author(name = "Alex Sample")
@Name(name = "Range Axis")
@Category(name = "MM Chart addons")
@License(text = "Pro")
@ShortDesc(text = "Change type of domain axis in MM chart")
@PluginImplementation
public class MMRangeAxisType extends MMChartItem {
	public static final String ACTION = "RangeAxisType";
	
	/**
	 * Stays null until addControlComponents runs, and draw dereferences it.
	 */
	SQToolbarComboBox cmbxType;
	
	@Override
	public void draw(List<SQResultsGroup> selGroups, String selOption, String selSymbol, String selTF, SQEquityChart chart) {
		// Re-applied on each draw, so the chart follows whatever option is currently chosen.
		chart.setRangeAxisType(cmbxType.getSelected());
	}
	
	public int getPreferredPosition() {
		return 30;
	}
	
	@Override
	public void addControlComponents(JToolBar toolBar) {
		toolBar.addSeparator();
		
		// ACTION identifies this control, and passing this registers the plugin as its owner.
		cmbxType = new SQToolbarComboBox(ACTION, L.t("Range axis"), this);
		cmbxType.add("normal", L.t("Normal"), new ImageIcon(MMRangeAxisType.class.getResource("/com/sysarex/plugin/MMChartItem/impl/RangeAxisType/range_axis_normal.png")));
		cmbxType.add("logarithmic", L.t("Logarithmic"), new ImageIcon(MMRangeAxisType.class.getResource("/com/sysarex/plugin/MMChartItem/impl/RangeAxisType/range_axis_log.png")), false);
		// Called after both options are added so the rendered box already lists them.
		cmbxType.render(toolBar);		
	}
}
