/*
 * Provides a plugin whose panel shows an HTML page read from the application's data directory. The
 * panel is built on the first getPanel call and kept in a field, so later calls return the same
 * component. A missing or unreadable file turns into a short error text shown as the page, not an
 * exception. The other callbacks are empty or return fixed values.
 */
package com.sysarex.plugin.TDD.impl.AdEAA;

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
@ShortDesc(text = "Quant Analyzer")
@Mandatory(true)
@Category(name = "Ad")
@PluginImplementation
public class AdEAA implements TDDPlugin {

    public static final Logger Log = LoggerFactory.getLogger(AdEAA.class.getSimpleName());
    private Component panel;

    public String getProduct()  {
        return "TDD";
    }

    public void changeEvent(String name, Object value)  {}

    /**
     * Returns null rather than any event name; changeEvent ignores whatever it receives either
     * way.
     */
    public String registerForChangeEvents()             {
        return null;
    }

    public int getPreferredPosition()           {
        return 100;
    }

    public void manageMenuToolbar(JMenuBar menuBar, JToolBar toolBar)   {}

    public void init()  {}

    @Override
    public String getName() {
        return "Quant Analyzer";
    }

    @Override
    public Component getPanel() {
        // The file is read only once; later edits to it are not picked up.
        if(panel!=null) return panel;

        String pf = MainApp.getDataPath() + "/settings/plugins/AdEAA/content.html";
        File f = new File(pf);
        String content;

        if(!f.exists())
            content = "Error, file '" + pf + "' doesn't exist!";
        else {
            try {
                content = SQUtils.fileToString(f).replace("{DIR}", "file:///" + MainApp.getDataPath() + "/settings/plugins/AdEAA/");
            }
            catch (Exception e) {
                // The exception and its stack trace go to the log, while the panel shows only this
                // short message.
                content = "Exception loading file '" + pf + "'!";
                Log.error("Cannot load file '" + pf + "'", e);
            }
        }

        // Error texts are cached here too, so a failed load is not retried on later calls.
        panel = new HtmlPanel(content);

        return panel;
    }
}
