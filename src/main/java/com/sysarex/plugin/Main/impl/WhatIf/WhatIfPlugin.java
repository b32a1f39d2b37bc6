/*
 * Plugs What If analysis into the main window as a tab and exposes it to scripts. The tab label,
 * tooltip, icon and position come from fixed values, and the panel is created the first time it is
 * requested and reused after that. init registers the plugin with Program under "WhatIf", after
 * which scripts reach getSettings and run through call, which passes them to WhatIfEngine.
 */
package com.sysarex.plugin.Main.impl.WhatIf;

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

@Author(name = "John Doe")
@Name(name = "What If analysis")
@Category(name = "Program modules")
@License(text = "Starter + Pro")

@ShortDesc(text = "What If simulation module")
@PluginImplementation
public class WhatIfPlugin extends MainTabPluginClassEAA implements ProgramInterface {

    public static final String TASK_NAME = "WhatIf";


    @Override
    public String getTabLabel() {
        return L.t("What If analysis");
    }

    @Override
    public String getTabName() {
        return TASK_NAME;
    }
    
    @Override
    public TaskPanel getPanel() {
        // Lazy creation means every later call returns the same WhatIfPanel.
        if (panel == null) {
            panel = new WhatIfPanel(TASK_NAME);
        }
        return panel;
    }

    public int getPreferredPosition() {
        return 60;
    }    

    @Override
    public ImageIcon getIcon() {
        return new ImageIcon(WhatIfPlugin.class.getResource("/com/sysarex/plugin/Main/impl/WhatIf/whatif.gif"));
    }

    @Override
    public String getTooltip() {
        return L.t("What If analysis");
    }
    
    /*
     *  custom scripter methods    
     */
    
    public Object call(String name, Object args) throws Exception 
    {
        // For "run", args must be a FlexibleSettings: another type throws ClassCastException, and
        // null makes WhatIfEngine.run throw IllegalArgumentException. Any other name throws
        // ProgramMethodDoesntExistException.
        switch(name) {
            case "getSettings": return WhatIfEngine.getSettings();
            case "run": return WhatIfEngine.run((FlexibleSettings) args);
            default: {
                throw new ProgramMethodDoesntExistException(name);
            }
        }
    }    

    @Override
    public void init() {
        // Scripts can reach call only once this registration has run.
        Program.register(TASK_NAME, this);
    }    
}
