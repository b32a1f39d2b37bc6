/*
 * Plugin that contributes the "Portfolio correlation" tab, tagged with metadata annotations, and
 * builds a single PortfolioCorrelationPanel on first request. Event handling and the panel
 * delegation come from AnalyzerTabPluginClass.
 */
package com.sysarex.plugin.Analyzer.impl.PortfolioCorrelation;

import com.sysarex.lib.language.L;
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

@Author(name="Alex Sample")
@Name(name="Portfolio correlation")
@Category(name="Analysis modules")
@License(text="Starter + Pro")
@ShortDesc(text="Displays Analyze -> Portfolio correlation tab")
@PluginImplementation
public class PortfolioCorrelationTab extends AnalyzerTabPluginClass
{
    /**
     * Computed once when the class initializes. The base class compares it against
     * property.tabName to decide between reloading and syncing the toolbar.
     */
    public static String TAB_NAME = L.t("Portfolio correlation");
    
    @Override
    public String getTabName() {
        return TAB_NAME;
    }

    /**
     * The panel is created on the first call only and reused after that. taskName, which the base
     * class uses for event prefixes, is overwritten on every call.
     */
    @Override
    public AnalyzerTabPanel getPanel(String taskName) {
        this.taskName = taskName;
        if (panel == null)
            panel = new PortfolioCorrelationPanel(taskName);

        return (AnalyzerTabPanel)panel;
    }

    /**
     * Overrides the base value "any" with "EAA".
     */
    @Override
    public String getProduct() {
        return "EAA";
    }

    public int getPreferredPosition() {
        return 100;
    }

    @Override
    public boolean useInPanelName(String panelName) {
        return true;
    }

    public void manageMenuToolbar(JMenuBar menuBar, JToolBar toolBar) {
    }

    /**
     * Required by the base class; custom-class reload events reach this method and do nothing for
     * this tab.
     */
    @Override
    public void reloadCustomClasses() {
    }
}
