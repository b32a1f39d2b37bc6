/*
 * Keeps a single registry of equity control types, created on first request and loaded from the
 * custom classes directory "EquityControl". The panel takes clones from it and calls
 * loadAvailableClasses again on reload.
 */
package com.sysarex.plugin.Main.impl.EquityControl;

import com.sysarex.core.customClasses.CustomClasses;
import com.sysarex.lib.snippets.EquityControlSim.EquityControl;

public class EquityControlTypes extends CustomClasses<EquityControl> {
    
    private static EquityControlTypes instance;
    
    public static EquityControlTypes getInstance() {
        if (instance == null) {
            instance = new EquityControlTypes();
        } 
        return instance;
    }
    
    private EquityControlTypes() {
        setDirName("EquityControl");
        loadAvailableClasses();
    }
}
