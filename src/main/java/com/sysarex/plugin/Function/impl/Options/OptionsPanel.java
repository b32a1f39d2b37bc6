/*
 * Builds the body of the options dialog. Each option-item plugin from the plugin manager that
 * supplies a name and a component becomes a tab in a preferences panel. The constructor makes the
 * panel, collects the plugins and calls applySettings on each one. okPressed later calls
 * loadSettings on the same list and disposes the dialog.
 */
package com.sysarex.plugin.Function.impl.Options;

import com.sysarex.core.gui.windows.common.JCommonPanel;
import com.sysarex.lib.plugin.SQPluginManager;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.plugin.OptionItem.OptionItemPlugin;

import de.javasoft.swing.JYPreferencesPanel;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.BoxLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OptionsPanel extends JCommonPanel {

    public static final Logger Log = LoggerFactory.getLogger("OptionsPanel");
    /**
     * Holds only the plugins that were added as tabs and registered for change events, so both
     * settings loops skip any plugin that was rejected.
     */
    private ArrayList<OptionItemPlugin> plugins = new ArrayList<OptionItemPlugin>();
    private JYPreferencesPanel pp;

    public OptionsPanel() {
        // This must run before loadPlugins, because loadPlugins adds tabs to pp.
        initComponents();
        // load all Option Items from plugins
        this.loadPlugins();

        //---  set actual data
        for (OptionItemPlugin plugin : plugins) {
            plugin.applySettings();
        }
    }

    public void okPressed() {
        for (OptionItemPlugin plugin : plugins) {
            plugin.loadSettings();     // take and update settings for change
        }

        getDialog().dispose();
    }

    private void loadPlugins() {
        // The raw cast gives the manager's result a new generic type, so the object returned has
        // to be an ArrayList at runtime.
        ArrayList<OptionItemPlugin> list = (ArrayList<OptionItemPlugin>) (ArrayList) SQPluginManager.getPlugins(OptionItemPlugin.class);
        for (OptionItemPlugin plugin : list) {
            try {
                String name = plugin.getName();
                Component panel = plugin.getComponent();
                // A missing name or component throws into the catch below, so that plugin is
                // logged and skipped while the loop goes on.
                if (name == null) {
                    throw new Exception("Missing name of tab.");
                }
                if (panel == null) {
                    throw new Exception("Missing panel definition.");
                }
                // add new plugin to collection and panel
                plugins.add(plugin);
                pp.add(name, panel);
                // register for global change events
                SQGlobalEvents.getInstance().addChangeListener(plugin);
            } catch (Error err) {
                // Error is caught as well, so one failing plugin does not stop the rest of the
                // loop.
                Log.error("An error occurred while loading plugin '" + plugin.getClass().getSimpleName() + "' Exc.", err);
            } catch (Exception ex) {
                Log.error("An error occurred while loading plugin '" + plugin.getClass().getSimpleName() + "' Exc.", ex);
            }
        }
    }

    private void initComponents() {
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.setBackground(new Color(255, 255, 255));

        pp = new JYPreferencesPanel();
        this.add(pp);
    }
}
