/*
 * Supplies a plugin tab that shows an HTML page read from settings/plugins/AdFHDB under the
 * application data path. The first call to getPanel builds the panel, and later calls return that
 * same component. If the file is missing or cannot be read, the panel shows an error message
 * instead.
 */
package com.sysarex.plugin.TDD.impl.AdFHDB;

import com.sysarex.core.gui.panels.HtmlPanel;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.TDD.TDDPlugin;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Mandatory;
import com.sysarex.plugin.annotations.ShortDesc;

import java.awt.Component;
import java.io.File;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Author(name = "Alex Sample")
@License(text = "Free")
@ShortDesc(text = "ForexHistoryDatabase 1 Min Data")
@Mandatory(true)
@Category(name = "Ad")
@PluginImplementation
public class AdFHDB implements TDDPlugin {
    /**
     * Within this class it is used only to log a failed read in getPanel.
     */
    public static final Logger Log = LoggerFactory.getLogger("AdFHDB"); // NON-NLS


    private Component panel;

    public void changeEvent(String eventName, Object eventData) {}

    public String registerForChangeEvents() {
        return null;
    }

    public int getPreferredPosition() {
        return 140;
    }

    public void manageMenuToolbar(JMenuBar menuBar, JToolBar toolBar) {}

    public void init() {}

    @Override
    public String getName() {
        return  "ForexHistoryDatabase 1 Min Data";
    }

    @Override
    public Component getPanel() {

        // Return the panel built on an earlier call, so the file is read at most once per
        // instance.
        if (panel != null)
            return panel;

        String htmlFile = MainApp.getDataPath() + "/settings/plugins/AdFHDB/content.html"; // NON-NLS

        String content;
        File file = new File(htmlFile);
        // A missing file produces message text and is cached like a real page, so a file added
        // later is not picked up by this instance.
        if (!file.exists()) {
            content = "Error, file '" + htmlFile + "' doesn't exist!";
        } else {

            try {
                content = SQUtils.fileToString(file);

                String currentPath = MainApp.getDataPath();
                currentPath = ("file:///" + currentPath + "/settings/plugins/AdFHDB/").replace("/", "/"); // NON-NLS

                // resolve relative resource links in the HTML to the plugin directory
                content = content.replace("{DIR}", currentPath); // NON-NLS

            } catch (Exception e) {
                // Any read or replace failure shows this text in the panel, while the log records
                // the stack trace.
                content = "Exception loading file '" + htmlFile + "'!";
                Log.error("Cannot load file '" + htmlFile + "'", e); // NON-NLS

            }
        }

        panel = new HtmlPanel(content);
        return panel;

    }

    public String getProduct() {
        return "TDD";
    }

}
