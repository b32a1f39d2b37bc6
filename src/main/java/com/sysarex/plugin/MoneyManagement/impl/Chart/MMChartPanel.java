/*
 * Panel with a toolbar on top and an equity chart in the centre, redrawn from the stored
 * simulation results whenever print is called. print reads the data, chart-type and x-axis choices
 * from the toolbar, adds one series per selected result, then lets each MMChartItemPlugin draw
 * onto the same chart. The toolbar calls print on any control change, and setResults refreshes the
 * toolbar's data list. Item plugins are found once, in the constructor.
 */
package com.sysarex.plugin.MoneyManagement.impl.Chart;

import com.sysarex.gui.charts.equitychart.SQEquityChart;
import com.sysarex.gui.charts.equitychart.SQEquityChartDataLib;
import com.sysarex.gui.charts.equitychart.renderers.SQChartAreaRenderer;
import com.sysarex.lib.plugin.SQPluginManager;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQConst;
import com.sysarex.lib.snippets.MoneyManagementSim.MoneyManagementSimResults;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.plugin.MMChartItem.MMChartItemPlugin;
import com.sysarex.plugin.MoneyManagement.MoneyManagementTabPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MMChartPanel extends MoneyManagementTabPanel {
	public static final Logger Log = LoggerFactory.getLogger(MMChartPanel.class.getSimpleName());
	
	private ArrayList<MMChartItemPlugin> plugins;
	
	private MMChartToolbar toolbar;
	
	private SQEquityChart chart = null;

	public MMChartPanel() {
		initComponents();
	}
	
	private void initComponents() {
		setLayout(new BorderLayout(0, 0));
		
		// The toolbar is created before loadPlugins because each plugin adds its own controls to
		// it.
		toolbar = new MMChartToolbar(this);
		add(toolbar, BorderLayout.NORTH);
		
		chart = new SQEquityChart();
		add(chart, BorderLayout.CENTER);
		
		loadPlugins();
	}

	private void loadPlugins() {
		plugins = SQPluginManager.getPlugins(MMChartItemPlugin.class);
    	
		for(MMChartItemPlugin plugin : plugins) {
			try {
				SQGlobalEvents.getInstance().addChangeListener(plugin);
				
				if(toolbar != null) {
					plugin.addControlComponents(toolbar);
				}
			}catch(Error e) {
	    		Log.error("An error occurred while loading plugin '"+plugin.getClass().getSimpleName()+"' Exc.", e);
	        }catch(Exception e) {
	            Log.error("An error occurred while loading plugin '"+plugin.getClass().getSimpleName()+"' Exc.", e);
	        }
		}
    }
	
	@Override
	public void setResults(MoneyManagementSimResults results) {
		super.setResults(results);
		toolbar.initForNewResults(results);
	}
	
	@Override
	public void print() {
		// Resetting first means null results leave an empty chart instead of the previous lines.
		chart.reset();
		
		MoneyManagementSimResults results = getResults();
		if(results == null) {
			return;
		}
		
		String xAxisType = toolbar.getXAxisType();
		String chartType = toolbar.getChartType();
		String resultPLType = getResultPLType();
		
		// Either "All" or a strategy name from the toolbar's data list.
		String results2Display = toolbar.getSelectedResultName();
		
		ArrayList<SQResultsGroup> inResults = new ArrayList<SQResultsGroup>();
		
		// select results to display
		if(results2Display.equals("All")) {
			inResults.addAll(results.results);
			chart.setLegendVisible(true);
		}else {
			chart.setLegendVisible(false);
			
			// only first result
			for(SQResultsGroup res: (ArrayList<SQResultsGroup>)(ArrayList) results.results) {
				// Only the first group with the chosen name is shown; if none matches, inResults
				// stays empty and the plugins still get the empty list.
				if(!res.getString("StrategyName").equals(results2Display)) continue;

				inResults.add(res);
				break;
			}
		}
		
		printEquityChart(inResults, resultPLType, xAxisType, chartType);
		
    	// Plugins draw after the base series so their items lie over them; an exception from one
    	// plugin is logged and the rest still draw.
    	for(MMChartItemPlugin plugin : plugins) {
			try {
				plugin.draw(inResults, resultPLType, xAxisType, chartType, chart);
			}catch(Exception e) {
	            Log.error("Exc.", e);
	        }
		}
	}
	
	private static final Color COLOR_BLUE = new Color(173, 199, 245);
	
	private void printEquityChart(List<SQResultsGroup> results, String resultPLType, String xAxisType, String chartType) {
		chart.setXAxisType(xAxisType);
		chart.setResultPLType(resultPLType);
		
		// Index 0 is treated as the main result by both the area choice and the line highlighting
		// below.
		for (int i = 0; i < results.size(); i++) {
			SQResultsGroup result = results.get(i);
			
			ArrayList data = SQEquityChartDataLib.generateLineData(
					result.getOrdersForResultKey("Portfolio"), resultPLType, xAxisType);

			// Only the first result is drawn as an area; with three results in area mode, the
			// first is an area and the other two are lines.
			if(chartType.equals("chartTypeArea") && i == 0) {		
				chart.addNewDataset(result.getString("StrategyName"), "MMAreaChart", data, new SQChartAreaRenderer(COLOR_BLUE));
			}else {
				chart.addLineData(result.getString("StrategyName"), data);
			}
		}
		
		// The isEmpty check keeps get(0) from failing when the chosen name matched no result.
		if(chartType.equals("chartTypeLine") && !results.isEmpty()) {
			String sPrimeResult = results.get(0).getString("StrategyName");
			
			// In line mode the main result stands out with the main equity colour and a 2-pixel
			// line.
			chart.setLineColor(sPrimeResult, SQConst.mainEquityColor);
			chart.setLineThickness(sPrimeResult, 2f);
		}
		
	}

	@Override
	public void loadSettings(FlexibleSettings settings) {
		
	}
	
	@Override
	public void applySettings(FlexibleSettings settings) {
		
	}
}
