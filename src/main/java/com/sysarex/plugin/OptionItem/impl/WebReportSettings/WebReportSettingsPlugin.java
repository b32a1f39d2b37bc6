/*
 * Exposes the web report settings panel as an option item: it supplies the tab name and the
 * component, and forwards load and apply calls to that panel. getComponent must be called before
 * loadSettings or applySettings, since only it assigns the panel field; each call builds a new
 * panel, and later calls reach the newest one.
 */
package com.sysarex.plugin.OptionItem.impl.WebReportSettings;

import com.sysarex.lib.language.L;
import com.sysarex.plugin.OptionItem.OptionItemPlugin;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.ShortDesc;

import java.awt.Component;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

@Author(name = "Alex Builder")
@License(text = "Starter + Pro")
@ShortDesc(text = "Options configuration dialog")
@PluginImplementation
public class WebReportSettingsPlugin implements OptionItemPlugin {
    private WebReportSettingsPanel panel;

    public String getProduct() {
        return "any";
    }

    public void changeEvent(String eventName, Object eventValue) {

    }

    public String registerForChangeEvents() {
        return null;
    }

    public int getPreferredPosition() {
        return 10;
    }

    public void manageMenuToolbar(JMenuBar menuBar, JToolBar toolBar) {

    }

    @Override
    public String getName() {
        return L.t("Web Report");
    }

    @Override
    public Component getComponent() {
        // A new panel shows only its initial choices until applySettings copies the saved values
        // into it.
        panel = new WebReportSettingsPanel();
        return panel;
    }

    @Override
    public void loadSettings() {
        panel.loadSettings();
    }

    @Override
    public void applySettings() {
        panel.applySettings();
    }

    public void init() {

    }

}
