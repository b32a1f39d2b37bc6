/*
 * Adds the simulator as a main tab and also registers it as a scriptable program under
 * "MoneyManagementSim", the same string as TASK_NAME. The tab side creates one
 * MoneyManagementSimPanel the first time it is asked for and returns that instance afterwards. The
 * script side sends calls by method name to MoneyManagementSimEngine.
 */
package com.sysarex.plugin.Main.impl.MoneyManagementSim;

import com.sysarex.core.gui.panels.TaskPanel;
import com.sysarex.lib.language.L;
import com.sysarex.lib.scripter.Program;
import com.sysarex.lib.scripter.ProgramInterface;
import com.sysarex.lib.scripter.ProgramMethodDoesntExistException;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.plugin.Main.MainTabPluginClassEAA;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Name;
import com.sysarex.plugin.annotations.ShortDesc;

import javax.swing.ImageIcon;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

@Author(name = "Alex Example")
@Name(name = "Money Management simulator")
@Category(name = "Program modules")
@License(text = "Pro")
@ShortDesc(text = "Short description")
@PluginImplementation
public class MoneyManagementSimPlugin extends MainTabPluginClassEAA implements ProgramInterface {

    public static final String TASK_NAME = "MoneyManagementSim";

    public String getTabLabel() {
        return L.t("Money Management");
    }

    public String getTabName() {
        return TASK_NAME;
    }

    public TaskPanel getPanel() {
        // The panel field is inherited, so every later call returns the same instance.
        if (panel == null) {
            panel = new MoneyManagementSimPanel(TASK_NAME);
        }
        return panel;
    }

    public int getPreferredPosition() {
        return 100;
    }

    @Override
    public ImageIcon getIcon() {
        return new ImageIcon(MoneyManagementSimPlugin.class.getResource("/com/sysarex/plugin/Main/impl/MoneyManagementSim/mmsim.gif"));
    }

    @Override
    public String getTooltip() {
        return L.t("Money Management Simulator");
    }

    public Object call(String method, Object args) throws Exception {

        // Only "getSettings" and "run" are recognised; any other name throws
        // ProgramMethodDoesntExistException.
        if (method.equals("getSettings")) {
            return MoneyManagementSimEngine.getSettings();

        } else if (method.equals("run")) {
            // args must be a FlexibleSettings object, usually the one getSettings returns after it
            // has been edited; other types fail on the cast.
            return MoneyManagementSimEngine.run((FlexibleSettings) args);
        }

        // unknown method
        throw new ProgramMethodDoesntExistException(method);
    }

    public void init() {
        // Scripts can reach call only after this registration.
        Program.register("MoneyManagementSim", this);
    }
}
