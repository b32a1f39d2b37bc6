/*
 * Supplies a settings tab to the analyzer as a plugin, giving its display name, the panel to show,
 * its preferred position and the product string "EAA". The panel is built lazily on the first
 * request and then reused, while the menu, toolbar and custom class hooks do nothing.
 */
package com.sysarex.plugin.Analyzer.impl.Settings;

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

@Author(name = "Jan Novak")
@Name(name = "Settings")
@Category(name = "Analysis modules")
@License(text = "Starter + Pro")
@ShortDesc(text = "Displays Analyze -> Settings tab")
@PluginImplementation
public class SettingsTab extends AnalyzerTabPluginClass {
    public static String TAB_NAME = L.t("Settings");

    @Override
    public String getTabName() {
        return TAB_NAME;
    }

    @Override
    public AnalyzerTabPanel getPanel(String taskName) {
        // The task name is stored on every call, but it only reaches the panel when the panel is
        // first created.
        this.taskName = taskName;
        // Later calls return the same panel, even when they pass a different task name.
        if(panel == null)
            panel = new SettingsPanel(taskName);
        return panel;
    }

    public int getPreferredPosition() {
        return 50;
    }

    @Override
    public boolean useInPanelName(String mp) {
        // Returns true for every panel name, so the value of mp is ignored.
        return true;
    }

    @Override
    public String getProduct() {
        return "EAA";
    }

    public void manageMenuToolbar(JMenuBar actMenu, JToolBar toolBar) {

    }

    @Override
    public void reloadCustomClasses() {}
}
