/*
 * Toolbar with a data list and two toggle groups, chart type and x axis, whose choices
 * MMChartPanel.print reads. Any control change calls componentChanged, which redraws the whole
 * chart. The getters return the item ids registered here, such as "chartTypeArea" or "xAxisTime",
 * which the panel compares by value. initForNewResults rebuilds the data list without firing
 * events, so filling it does not trigger a print.
 */
package com.sysarex.plugin.MoneyManagement.impl.Chart;

import com.sysarex.gui.components.controls.SQComboBox;
import com.sysarex.gui.components.controls.SQComponentListener;
import com.sysarex.gui.components.controls.SQToggleGroup;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.MoneyManagementSim.MoneyManagementSimResults;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.WrapLayout;

public class MMChartToolbar extends JToolBar implements SQComponentListener {

	/**
	 * Action ids given to the controls; componentChanged ignores them, so every control leads to
	 * the same full redraw.
	 */
	public static final String ACTION_DATA 			= "data";
	public static final String ACTION_CHART_TYPE 	= "chartType";
	public static final String ACTION_XAXIS_TYPE 	= "XAxisType";
	
	private SQComboBox dataCmb = null;
	
	private SQToggleGroup xAxisSwitch, chartTypeSwitch;
	
	private MMChartPanel chartPanel;
	
	public MMChartToolbar(MMChartPanel chartPanel) {
		this.chartPanel = chartPanel;
		
		initComponents();
	}

	
	private void initComponents() {
		setRollover(true);
		setFloatable(false);
		setBorder(new EmptyBorder(0, 8, 0, 0));
		// WrapLayout moves controls onto further rows when the toolbar is narrower than its
		// contents.
		setLayout(new WrapLayout(FlowLayout.LEFT, 0, 0));
		putClientProperty("Synthetica.opaque", Boolean.FALSE);
		
		JLabel labelCmb = new JLabel(L.t("Data"));
		labelCmb.setBorder(new EmptyBorder(2,0,2, 6));
		labelCmb.setForeground(Color.BLACK);
		labelCmb.setHorizontalAlignment(SwingConstants.RIGHT);
		labelCmb.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		add(labelCmb);
		
		dataCmb	= new SQComboBox(ACTION_DATA, this);
		add(dataCmb);
		
		addSeparator();
		
		
		chartTypeSwitch = new SQToggleGroup(ACTION_CHART_TYPE, L.t("Chart type"), this);
		// These ids are what getChartType returns, and MMChartPanel tests them by exact string, so
		// renaming one here breaks the match there.
		chartTypeSwitch.add("chartTypeLine", 	L.t("Line chart"), 	new ImageIcon(MMChartToolbar.class.getResource("/com/sysarex/plugin/MoneyManagement/impl/Chart/line_chart.png")));
		chartTypeSwitch.add("chartTypeArea", 	L.t("Area chart"), 	new ImageIcon(MMChartToolbar.class.getResource("/com/sysarex/plugin/MoneyManagement/impl/Chart/area_chart.png")));
		chartTypeSwitch.render(this);
		
		addSeparator();
		
		
		xAxisSwitch = new SQToggleGroup(ACTION_XAXIS_TYPE, L.t("X Axis"), this);
		// Like the chart-type ids, these are passed to the chart as the x-axis type.
		xAxisSwitch.add("xAxisTrades", 	L.t("Trades"), 	new ImageIcon(MMChartToolbar.class.getResource("/com/sysarex/plugin/MoneyManagement/impl/Chart/xaxis_trades.png")));
		xAxisSwitch.add("xAxisTime", 	L.t("Time"), 	new ImageIcon(MMChartToolbar.class.getResource("/com/sysarex/plugin/MoneyManagement/impl/Chart/xaxis_time.png")));
		xAxisSwitch.render(this);
		
	}
	
	/**
	 * Called by each control on change, whatever its id.
	 */
	public void componentChanged(String id) {
		chartPanel.print();
	}

	public String getSelectedResultName() {
		return dataCmb.getSelectedValue();
	}
	
	public String getXAxisType() {
		return xAxisSwitch.getSelected();
	}
	
	public String getChartType() {
		return chartTypeSwitch.getSelected();
	}
	
	public void initForNewResults(MoneyManagementSimResults results) {
		// With no results the list is just emptied, leaving no selection.
		if(results == null) {
			dataCmb.removeAllItemsNoEvent();
			return;
		}


		// The current choice is saved before clearing so the same strategy stays selected after
		// new results load, provided its name is still in the list.
		String selectedName = dataCmb.getSelectedValue();
		
		dataCmb.removeAllItemsNoEvent();
		
		// "All" goes first, the exact string MMChartPanel checks to show every result with a
		// legend.
		dataCmb.addItemNoEvent("All");
		for(SQResultsGroup result: (ArrayList<SQResultsGroup>)(ArrayList) results.results) {
			// Each result adds its strategy name, so a result with a repeated name cannot be
			// picked on its own, because print shows only the first match.
			dataCmb.addItemNoEvent(result.getString("StrategyName"));
		}
		
		if(selectedName != null) {
			dataCmb.setSelectedNoEvent(selectedName);
		}
		
		
	}
	
	
}
