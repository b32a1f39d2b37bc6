/*
 * Toolbar for the equity chart tab, adding an x-axis toggle (trades or time) and out-of-sample
 * toggles to the base analyzer toolbar. The panel reads these through getXAxisType and
 * isSampleSelected, and sets OOS availability through enableAvailableOOS. Choosing 'Portfolio' in
 * the data combo forces the time axis, both when the user changes the choice and when a new result
 * repopulates the combo.
 */
package com.sysarex.plugin.Analyzer.impl.EquityChart;

import com.sysarex.gui.components.controls.SQMultiSwitch;
import com.sysarex.gui.components.controls.SQToggleGroup;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.plugin.Analyzer.AnalyzerTabProperty;
import com.sysarex.plugin.Analyzer.AnalyzerToolbarPanel;

import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class EquityChartToolbar extends AnalyzerToolbarPanel {

  public static final String ACTION_XAXIS_TYPE = "XAxisType";
  public static final String ACTION_SHOW_OOS = "ShowOOS";

  /**
   * Extra data-combo entries offered only when a result has more than one key; the panel maps them
   * to the portfolio-only line or to one line per sub-result.
   */
  public static final String SYMBOL_PORTFOLIO_ONLY="Portfolio only";
  public static final String SYMBOL_SUB_EQUITIES_ONLY="Sub equities only";

  private SQToggleGroup xAxisSwitch;
  private SQMultiSwitch oosSwitch;
  private JPanel pluginControlPanel;

  public EquityChartToolbar(String taskName, String tabName) {
    super(taskName, tabName);
  }

  @Override
  protected void initComponents() {
    super.initComponents();

    addSeparator();

    xAxisSwitch = new SQToggleGroup(ACTION_XAXIS_TYPE, L.t("X Axis"), this);
    xAxisSwitch.add("xAxisTrades", L.t("Trades"),
            new ImageIcon(EquityChartToolbar.class.getResource("/com/sysarex/plugin/Analyzer/impl/EquityChart/xaxis_trades.png")));
    xAxisSwitch.add("xAxisTime", L.t("Time"),
            new ImageIcon(EquityChartToolbar.class.getResource("/com/sysarex/plugin/Analyzer/impl/EquityChart/xaxis_time.png")));

    xAxisSwitch.render(this);
    // Leaves the trades option enabled until a data choice says otherwise.
    setXAxisTypes(false);

    addSeparator();

    oosSwitch = new SQMultiSwitch(ACTION_SHOW_OOS, L.t("Show OOS"), this);

    // When the product string is "SQ" three OOS toggles are offered; otherwise only the first key
    // is added, with a plain label.
    if(MainApp.getProduct().equals("SQ")){
      oosSwitch.add("OutOfSample1", L.t("Out of Sample 1"),
              new ImageIcon(EquityChartToolbar.class.getResource("/com/sysarex/plugin/Analyzer/impl/EquityChart/show_oos.png")), true);
      oosSwitch.add("OutOfSample2", L.t("Out of Sample 2"),
              new ImageIcon(EquityChartToolbar.class.getResource("/com/sysarex/plugin/Analyzer/impl/EquityChart/show_oos.png")), true);

      oosSwitch.add("OutOfSample3", L.t("Out of Sample 3"),
              new ImageIcon(EquityChartToolbar.class.getResource("/com/sysarex/plugin/Analyzer/impl/EquityChart/show_oos.png")), true);
    }else{
      oosSwitch.add("OutOfSample1", L.t("Out of Sample"),
              new ImageIcon(EquityChartToolbar.class.getResource("/com/sysarex/plugin/Analyzer/impl/EquityChart/show_oos.png")), true);
    }

    oosSwitch.render(this);
  }

  @Override
  public void componentChanged(String actionKey) {
    Object value = getValueByActionKey(actionKey);

    // Only the exact 'Portfolio' choice locks the axis to time; 'Portfolio only' still allows the
    // trades axis.
    if(actionKey.equals(AnalyzerTabProperty.KEY_DATA)){
      boolean portfolioOnly = value.toString().equals("Portfolio");
      setXAxisTypes(portfolioOnly);
    }

    super.componentChanged(actionKey);
  }

  @Override
  public Object getValueByActionKey(String actionKey) {

    // Before initComponents has built the switch, the x-axis key falls through to the superclass.
    if (actionKey.equals(ACTION_XAXIS_TYPE) && xAxisSwitch != null){
      return xAxisSwitch.getSelected();
    }else{
      return super.getValueByActionKey(actionKey);
    }

  }

  /**
   * Selects time without firing an event and disables trades; re-enabling trades leaves the
   * current selection as it is.
   */
  private void setXAxisTypes(boolean onlyTimeAxis){
    if(onlyTimeAxis){
      xAxisSwitch.setSelectedNoEvent("xAxisTime");
      xAxisSwitch.setEnabled("xAxisTrades", false);
    }else{
      xAxisSwitch.setEnabled("xAxisTrades", true);
    }
  }

  /**
   * Rebuilds the data combo without firing events. With several result keys, the three portfolio
   * entries come first and the raw 'Portfolio' key is not repeated; with one key, only that key is
   * listed. The previous selection is restored when there was one, and then the axis lock is
   * reapplied.
   */
  @Override
  public void initForNewResult(SQResultsGroup strategyResult) {

    if (strategyResult == null){
      return;
    }

    ArrayList<String> resultKeys = strategyResult.getResultKeysList();

    String selectedData = dataCmb.getSelectedValue();

    dataCmb.removeAllItemsNoEvent();

    if(resultKeys.size()>1){
      dataCmb.addItemNoEvent("Portfolio");
      dataCmb.addItemNoEvent(SYMBOL_PORTFOLIO_ONLY);
      dataCmb.addItemNoEvent(SYMBOL_SUB_EQUITIES_ONLY);
    }

    for(String resultKey:resultKeys){
      if(resultKeys.size()>1 && resultKey.equals("Portfolio")) continue;
      
      dataCmb.addItemNoEvent(resultKey);  
    }

    if (selectedData != null) {
      dataCmb.setSelectedNoEvent(selectedData);
    }

    setXAxisTypes(dataCmb.getSelectedValue().equals("Portfolio"));
  }

  public String getXAxisType() {
    return xAxisSwitch.getSelected();
  }

  public void enableAvailableOOS(boolean oos1Enable, boolean oos2Enable, boolean oos3Enable){
    oosSwitch.setEnabled("OutOfSample1", oos1Enable);
    oosSwitch.setEnabled("OutOfSample2", oos2Enable);
    oosSwitch.setEnabled("OutOfSample3", oos3Enable);
  }
  
  public boolean isSampleSelected(String sample){
    return oosSwitch.isSelected(sample);
  }

}
