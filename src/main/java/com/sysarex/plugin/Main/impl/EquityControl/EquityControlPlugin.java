/*
 * Plugs the equity control module into the main window as a tab and into the scripting program
 * registry. The tab panel is created on first request and reused after that. init registers this
 * object under TASK_NAME, so programs can call "getSettings" and "run", which are passed on to
 * EquityControlEngine.
 */
package com.sysarex.plugin.Main.impl.EquityControl;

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

@Author(name = "Jane Doe")
@Name(name = "Equity control")
@Category(name = "Program modules")
@License(text = "Starter + Pro")
@ShortDesc(text = "Equity control simulation module")
@PluginImplementation
public class EquityControlPlugin extends MainTabPluginClassEAA implements ProgramInterface {
    
    /**
     * Serves as the tab name, the panel's task name and the registry key.
     */
    public static final String TASK_NAME = "EquityControl";
    
    @Override
    public String getTabLabel() {
        return L.t("Equity Control");
    }

    @Override
    public String getTabName() {
        return TASK_NAME;
    }

    @Override
    public TaskPanel getPanel() {
        // panel is inherited, so one EquityControlPanel serves every later call.
        if (panel == null) {
            panel = new EquityControlPanel(TASK_NAME);
        }
        return panel;
    }

    public int getPreferredPosition() {
        return 40;
    }

    @Override
    public ImageIcon getIcon() {
        return new ImageIcon(EquityControlPlugin.class.getResource("/com/sysarex/plugin/Main/impl/EquityControl/equitycontrol.gif"));
    }

    @Override
    public String getTooltip() {
        return L.t("Equity Control");
    }
    
    /**
     * Dispatches by function name. "run" casts its argument to FlexibleSettings, so any other type
     * fails, and an unknown name throws ProgramMethodDoesntExistException.
     */
    public Object call(String functionName, Object object) throws Exception {
        switch (functionName) {
            case "getSettings":
                return EquityControlEngine.getSettings();
            case "run":
                return EquityControlEngine.run((FlexibleSettings) object);
            default:
                throw new ProgramMethodDoesntExistException(functionName);
        }
    }

    @Override
    public void init() {
        Program.register(TASK_NAME, this);
    }
}
