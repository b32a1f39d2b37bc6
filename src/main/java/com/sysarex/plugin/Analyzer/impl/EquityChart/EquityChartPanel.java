/*
 * Draws the analyzer's equity chart for the loaded result group and lets chart item plugins
 * overlay extra plots on it. load resets the chart and, when a result exists, reads symbol,
 * direction and x-axis choice from the toolbar and passes them to printChart. printChart first
 * draws the equity lines through printEquityChart and then hands filtered orders to every plugin.
 * Out-of-sample state flows both ways with the toolbar: filterOrders reads which samples are
 * selected and, for single-line charts, enables toggles according to the samples present in the
 * orders. saveEquityChart reuses the same drawing path on a fresh chart to write a JPEG.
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

import javax.swing.ImageIcon;

import org.jfree.chart.ChartUtilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EquityChartPanel extends AnalyzerTabPanel {

  public static final Logger Log = LoggerFactory.getLogger("EquityChartPanel");

  /**
   * The chart shown in the panel; it is reset and redrawn on every load, while saves draw into a
   * separate instance.
   */
  private SQEquityChart originalChart = null;

  /**
   * Chart item plugins found at construction; each one gets a draw call after the equity lines on
   * every redraw.
   */
  private ArrayList<EquityChartItemPlugin> plugins;

  public EquityChartPanel(String taskName) {

    super(taskName);

    this.setLayout(new BorderLayout(0, 0));

    // The toolbar must exist before loadPlugins runs, since each plugin adds its controls to it.
    toolbar = new EquityChartToolbar(taskName, EquityChartTab.TAB_NAME);
    this.add(toolbar, BorderLayout.NORTH);

    originalChart = new SQEquityChart();

    add(originalChart, BorderLayout.CENTER);

    loadPlugins();
  }

  /**
   * Registers every chart item plugin for global events, gives it this panel's task name and lets
   * it add controls to the toolbar.
   */
  private void loadPlugins() {
    plugins = SQPluginManager.getPlugins(EquityChartItemPlugin.class);

    for (EquityChartItemPlugin plugin : plugins) {
      try {
        SQGlobalEvents.getInstance().addChangeListener(plugin);

        plugin.setTaskName(taskName);

        if(toolbar != null){
          plugin.addControlComponents(toolbar);
        }
      } catch (java.lang.Error e) {
        Log.error("An error occurred while loading plugin '" + plugin.getClass().getSimpleName() + "' Exc.", e);
      } catch (Exception e) {
        Log.error("An error occurred while loading plugin '" + plugin.getClass().getSimpleName() + "' Exc.", e);
      }
    }

  }

  @Override
  public void load() {

    // Resetting before the null check clears stale lines even when no result is loaded.
    originalChart.reset();

    if (strategyResult == null) {
      return;
    }

    String plType = getResultPLType();
    String symbol = toolbar.getSymbol();
    String direction = toolbar.getDirection();
    String xAxisType = getToolbar().getXAxisType();

    printChart(originalChart, strategyResult, plType, symbol, direction, xAxisType);

  }

  @Override
  public void refresh() {
  }

  public EquityChartToolbar getToolbar() {
    return (EquityChartToolbar) toolbar;
  }

  /**
   * Draws the equity lines and then the plugin plots into the given chart, which is either the
   * visible one or a fresh one built for saving.
   */
  private void printChart(SQEquityChart chart, SQResultsGroup strategyResult, String plType, String symbol, String direction, String xAxisType) {

    chart.setXAxisType(xAxisType);
    chart.setResultPLType(plType);
    chart.setLegendVisible(false);
    
    printEquityChart(chart, strategyResult, plType, symbol, xAxisType, direction);

    // The sub-equity view shows only per-key lines, so the plugins are skipped.
    if(symbol.equals(EquityChartToolbar.SYMBOL_SUB_EQUITIES_ONLY)){
      return;
    }

    // Plugins receive a real result key, so the portfolio-only choice is mapped back to it.
    if(symbol.equals(EquityChartToolbar.SYMBOL_PORTFOLIO_ONLY)){
      symbol = "Portfolio";
    }

    // now add all plugins that will add any plots
    SQOrderList orders = filterOrders(strategyResult, symbol, direction, false);

    // On the time axis plugins get orders sorted by close time; on the trades axis the list keeps
    // its filtered order, and OOS toggles are not updated because filterOrders was called with
    // false.
    if(xAxisType.equals("xAxisTime")){
      Collections.sort(orders, new OrderComparatorByCloseTime());
    }

    for (EquityChartItemPlugin plugin : plugins) {
      // A failing plugin is logged and skipped so the remaining plugins still draw.
      try {
        plugin.draw(strategyResult, orders, plType, symbol, direction, xAxisType, chart);
      } catch (Exception e) {
        Log.error("Exc.", e);
      }
    }
  }

  /**
   * Chooses the line layout from the symbol. With more than one result key, 'Portfolio' overlays
   * the portfolio line and each sub-equity with a legend, and sub-equities-only draws every key
   * except 'Portfolio'. Anything else, including 'Portfolio' when only one key exists, draws a
   * single line.
   */
  private void printEquityChart(SQEquityChart chart, SQResultsGroup strategyResult, String plType,
                                String symbol, String xAxisType, String direction) {

    if(symbol.equals("Portfolio") && strategyResult.getResultKeysList().size() > 1){
      chart.setLegendVisible(true);

      Map<String, ArrayList<Double>> equitiesMap = SQEquityChartDataLib.generatePortfolioLineData(strategyResult, plType, direction);
      for(Map.Entry<String, ArrayList<Double>> equities : equitiesMap.entrySet()){
        String resultKey = equities.getKey();
        chart.addLineData(resultKey, equities.getValue());

        if(resultKey.equals("Portfolio")){
          chart.setLineColor(resultKey, SQConst.mainEquityColor);
          chart.setLineThickness(resultKey, 2.0F);
        }
      }
      
      // Multi-line views disable all three OOS toggles, and no OOS markers are drawn for them.
      this.enableAvailableOOS(false, false, false);
    }else if(symbol.equals(EquityChartToolbar.SYMBOL_SUB_EQUITIES_ONLY)){
      chart.setLegendVisible(true);
      
      ArrayList<String> resultKeys = strategyResult.getResultKeysList();
      for(String resultKey : resultKeys){
        if(resultKey.equals("Portfolio")) continue;
        
        // Sub-equity lines are filtered by direction only; the toolbar's OOS selection is not
        // applied here.
        ArrayList<Double> equities = SQEquityChartDataLib.generateLineData(strategyResult.getOrdersForResultKey(resultKey).filterByDirection(direction), plType, xAxisType);
        chart.addLineData(resultKey, equities);
      }
      
      this.enableAvailableOOS(false, false, false);
    }else if(symbol.equals(EquityChartToolbar.SYMBOL_PORTFOLIO_ONLY)){
      _printEquityChart(chart, strategyResult, plType, "Portfolio", xAxisType, direction);
    }else{
      _printEquityChart(chart, strategyResult, plType, symbol, xAxisType, direction);
    }

  }

  /**
   * Draws one line for the given key from direction- and OOS-filtered orders, in the main equity
   * colour, and marks the out-of-sample ranges of those same orders.
   */
  private void _printEquityChart(SQEquityChart chart, SQResultsGroup strategyResult, String plType,
                                 String symbol, String xAxisType, String direction) {

    // draw chart
    SQOrderList orders = filterOrders(strategyResult, symbol, direction, true);

    ArrayList<Double> equities = SQEquityChartDataLib.generateLineData(orders, plType, xAxisType);
    chart.addLineData(symbol, equities);
    chart.setLineColor(symbol, SQConst.mainEquityColor);

    printOOSMarkers(chart, orders, xAxisType);
    
  }
  
  /**
   * Returns the orders of one result key, filtered by direction and then by the toolbar's OOS
   * selections. When doEnableOOS is true, the toggles are enabled from the direction-filtered
   * orders before the OOS filter runs, so a sample stays selectable even while it is hidden.
   */
  private SQOrderList filterOrders(SQResultsGroup strategyResult, String symbol, String direction, boolean doEnableOOS){
    SQOrderList orders = strategyResult.getOrdersForResultKey(symbol).filterByDirection(direction);
    if(doEnableOOS) 
      this.enableAvailableOOS(orders);
    
    return orders.filterByOOS(getToolbar().isSampleSelected("OutOfSample1"),
                              getToolbar().isSampleSelected("OutOfSample2"),
                              getToolbar().isSampleSelected("OutOfSample3"));
  }

  /**
   * Enables a toolbar OOS toggle only if at least one order carries that sample type; any other
   * sample type leaves every flag unchanged.
   */
  private void enableAvailableOOS(SQOrderList orders){

    boolean oos1 = false;
    boolean oos2 = false;
    boolean oos3 = false;

    for (SQOrder order : orders) {
      int sampleType = order.getSampleType();

      // sample types: 8 = OOS1, 16 = OOS2, 32 = OOS3
      if ( sampleType == 8){
        oos1 = true;
      }else if (sampleType == 16){
        oos2 = true;
      }else if (sampleType == 32){
        oos3 = true;
      }
    }

    enableAvailableOOS(oos1, oos2, oos3);
  }

  /**
   * For each OOS sample, finds the smallest and largest x position among its orders and adds one
   * shaded marker per sample.
   */
  private void printOOSMarkers(SQEquityChart chart, SQOrderList orders, String xAxisType){

    long oos1Start = -1;
    long oos1End = -1;
    long oos2Start = -1;
    long oos2End = -1;
    long oos3Start = -1;
    long oos3End = -1;

    int counter = 1;
    for (SQOrder order : orders) {

      int sampleType = order.getSampleType();
      // On the time axis the position is the close time, otherwise the order's 1-based index in
      // the list. For example, orders [in-sample, in-sample, OOS1, OOS1] on the trades axis give
      // an OOS1 range of 3 to 4. Tracking min and max rather than first and last keeps the range
      // right when close times are unsorted.
      long tradeCount = xAxisType.equals("xAxisTime") ? order.CloseTime : counter;

      if ( sampleType == 8){

        if(oos1Start==-1 || oos1Start>tradeCount){
          oos1Start=tradeCount;
        }
        if(oos1End==-1 || oos1End<tradeCount){
          oos1End=tradeCount;
        }

      }else if (sampleType == 16){

        if(oos2Start==-1 || oos2Start>tradeCount){
          oos2Start=tradeCount;
        }
        if(oos2End==-1 || oos2End<tradeCount){
          oos2End=tradeCount;
        }

      } else if ( sampleType == 32) {

        if(oos3Start==-1 || oos3Start>tradeCount){
          oos3Start=tradeCount;
        }
        if(oos3End==-1 || oos3End<tradeCount){
          oos3End=tradeCount;
        }
      }

      ++counter;
    }

    Color OOSLabelColor = new Color(176, 197, 227);
    // Markers are added for all three samples even when no order matched, in which case start and
    // end are still -1. The first label depends on the same product check the toolbar uses to
    // offer one or three OOS toggles.
    chart.addMarker(oos1Start, oos1End, MainApp.getProduct().equals("SQ") ? L.t("Out of Sample 1") : L.t("Out of Sample"), OOSLabelColor);
    chart.addMarker(oos2Start, oos2End, L.t("Out of Sample 2"), OOSLabelColor);
    chart.addMarker(oos3Start, oos3End, L.t("Out of Sample 3"), OOSLabelColor);
  }

  private void enableAvailableOOS(boolean oos1Enable, boolean oos2Enable, boolean oos3Enable){
    getToolbar().enableAvailableOOS(oos1Enable, oos2Enable, oos3Enable);
  }

  /**
   * Renders a portfolio, all-directions, time-axis chart of the result taken from settings into a
   * watermarked JPEG at the given path. Using a fresh chart leaves the visible one untouched, but
   * OOS filtering still follows the live toolbar and may change which of its toggles are enabled.
   * Returns false after logging any exception.
   */
  public boolean saveEquityChart(FlexibleSettings settings) {

    try {

      String filename = settings.getString("FilePath");
      SQResultsGroup results = (SQResultsGroup) settings.get("Result");
      ImageIcon watermark = (ImageIcon) settings.get("WatermarkImageIcon");

      SQEquityChart clone = new SQEquityChart();
      printChart(clone, results, getResultPLType(), "Portfolio", "All", "xAxisTime");

      SQChartLibs.addWatermark(clone.getEquityPlot(), watermark);

      ChartUtilities.saveChartAsJPEG(new File(filename), clone.getJFreeChart(), 818, 300);

      return true;
    } catch (Exception e) {
      Log.error("Exc.", e);
    }

    return false;
  }

}
