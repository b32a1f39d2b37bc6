/*
 * Plugin entry point for the analyzer's equity chart tab. It supplies the tab name, lazily creates
 * a single EquityChartPanel, and registers itself with the scripting Program under 'EquityChart'
 * so that scripts can request 'saveAsImage'.
 */
package com.sysarex.plugin.Analyzer.impl.EquityChart;

import com.sysarex.lib.language.L;
import com.sysarex.lib.scripter.Program;
import com.sysarex.lib.scripter.ProgramInterface;
import com.sysarex.lib.scripter.ProgramMethodDoesntExistException;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.plugin.Analyzer.AnalyzerTabPanel;
import com.sysarex.plugin.Analyzer.AnalyzerTabPluginClass;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Name;
import com.sysarex.plugin.annotations.ShortDesc;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

@Author(name = "Example Author")
@Name(name = "Equity chart")
@Category(name = "Analysis modules")
@License(text = "Starter + Pro")
@ShortDesc(text = "Displays Analyze -> Equity chart tab")
@PluginImplementation
public class EquityChartTab extends AnalyzerTabPluginClass implements ProgramInterface {

  /**
   * Translated once when the class loads; the panel builds its toolbar with this same name.
   */
  public static String TAB_NAME = L.t("Equity chart");
  
  @Override
  public String getTabName() {
    return TAB_NAME;
  }

  /**
   * The panel is created on the first call and then reused, so later calls update taskName while
   * the panel keeps the task name it was built with.
   */
  @Override
  public AnalyzerTabPanel getPanel(String taskName) {
    this.taskName = taskName;

    if (panel == null) {
      panel = new EquityChartPanel(taskName);
    }
    return panel;
  }

  public int getPreferredPosition() {
    return 30;
  }

  @Override
  public boolean useInPanelName(String panelName) {
    return true;
  }

  public void manageMenuToolbar(JMenuBar menuBar, JToolBar toolBar) {
  }

  @Override
  public void reloadCustomClasses() {
  }

  /**
   * Script dispatch: 'saveAsImage' forwards a settings object to the panel and returns its success
   * flag; any other name throws ProgramMethodDoesntExistException.
   */
  public Object call(String method, Object obj) throws Exception {
    switch (method) {
      case "saveAsImage": return ((EquityChartPanel)panel).saveEquityChart((FlexibleSettings) obj);
      default: throw new ProgramMethodDoesntExistException(method);
    }
  }

  @Override
  public void init() {
    Program.register("EquityChart", this);
  }
}
