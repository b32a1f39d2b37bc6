package com.sysarex.gui.components.controls;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/**
 * Icon toggle button; its action command is the key, and a click calls
 * listener.componentChanged(action). setSelected from code calls nothing.
 */
public class SQCommonToggle extends JToggleButton {

    public SQCommonToggle(String action, String key, String toolTip, SQComponentListener listener, ImageIcon icon) {
        super(icon);
        setActionCommand(key);
        setToolTipText(toolTip);
        addActionListener(e -> listener.componentChanged(action));
    }
}
