/*
 * Adds an Options entry to the Tools menu that opens the options dialog. Each click builds a new
 * OptionsPanel, so plugin discovery and applySettings run again. The panel is shown in a 680 by
 * 400 JCommonDialog over the main frame. The other plugin methods are empty or return fixed
 * values.
 */
package com.sysarex.plugin.Function.impl.Options;

import com.sysarex.core.gui.windows.common.JCommonDialog;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Function.ProgramFunctionPlugin;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.ShortDesc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

@Author(name = "Alex Sample")
@License(text = "Starter + Pro")
@ShortDesc(text = "Options configuration dialog")
@PluginImplementation
public class OptionsPlugin implements ProgramFunctionPlugin {

    @Override
    public void init() {
    }

    @Override
    public String getProduct() {
        return "any";
    }

    @Override
    public void changeEvent(String eventName, Object parameter) {
    }

    @Override
    public String registerForChangeEvents() {
        // This returns null rather than an event name, and changeEvent has no body.
        return null;
    }

    @Override
    public int getPreferredPosition() {
        return 0;
    }

    protected void showPanel() {
        OptionsPanel panel = new OptionsPanel();

        new JCommonDialog(panel, MainApp.getFrame(), true, L.t("Options"), 680, 400, false).setVisible(true);
    }

    @Override
    public void manageMenuToolbar(JMenuBar menu, JToolBar toolbar) {
        // The menu is found by its translated label; if none matches, no item is added and the
        // dialog cannot be opened from here.
        JMenu tools = SQUtils.getMenuByName(menu, L.t("Tools"));
        if (tools == null) return;

        // The separator goes in before the item, which sets Options apart from earlier entries.
        tools.addSeparator();
        JMenuItem item = new JMenuItem(L.t("Options"));
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // This calls the protected showPanel, so a subclass can change what opens.
                showPanel();
            }
        });

        tools.add(item);
    }
}
