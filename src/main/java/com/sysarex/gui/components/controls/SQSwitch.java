/*
 * Wraps the icon toggle for toolbars: a click reports the action through the inherited listener,
 * an optional second icon shows the on state, and render puts the switch into a container.
 */
package com.sysarex.gui.components.controls;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Single on/off toolbar toggle, off at start.
 */
public class SQSwitch extends SQCommonToggle {

    public SQSwitch(String action, String key, String toolTip, SQComponentListener listener, ImageIcon icon) {
        super(action, key, toolTip, listener, icon);
    }

    public SQSwitch(String action, String key, String toolTip, SQComponentListener listener, ImageIcon icon, ImageIcon selectedIcon) {
        this(action, key, toolTip, listener, icon);
        setSelectedIcon(selectedIcon);
    }

    /**
     * Adds the switch with no constraints, so the container's layout decides where it goes.
     */
    public void render(JComponent component) {
        component.add(this);
    }
}
