/*
 * Keeps a list of independent toggle buttons that share one action name and listener, lets callers
 * query, select or enable them by their action command key, and adds an optional title label and
 * the buttons to a container in insertion order. Several buttons can be selected at once, since
 * selecting one never deselects the others.
 */
package com.sysarex.gui.components.controls;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class SQMultiSwitch {

    private ArrayList<SQCommonToggle> buttons = new ArrayList<>();
    private String                    action  = "?";
    private String                    title   = null;

    private SQComponentListener       listener = null;

    public SQMultiSwitch(String action, SQComponentListener listener) {
        this.action = action;
        this.listener = listener;
    }

    public SQMultiSwitch(String action, String title, SQComponentListener listener) {
        this(action, listener);
        this.title = title;
    }

    /**
     * Returns the first matching button's state; an unknown key yields false, as it does in
     * isEnabled.
     */
    public boolean isSelected(String key) {
        for(SQCommonToggle button : buttons) {
            if(button.getActionCommand().equals(key)) {
                return button.isSelected();
            }
        }

        return false;
    }

    public void add(SQCommonToggle button) {
        this.buttons.add(button);
    }

    /**
     * Only turns matching buttons on and leaves the rest as they are; every button with the key is
     * affected, not just the first.
     */
    public void setSelectedNoEvent(String key) {
        for(SQCommonToggle button : buttons) {
            if(button.getActionCommand().equals(key)) {
                button.setSelected(true);
            }
        }
    }

    /**
     * Drops the buttons from this list only; buttons already placed by render stay in their
     * container.
     */
    public void removeAllNoEvent() {
        buttons.clear();
    }

    public void add(String key, String toolTip, ImageIcon icon) {
        SQCommonToggle button = new SQCommonToggle(action, key, toolTip, this.listener, icon);
        add(button);
    }

    public void add(String key, String toolTip, ImageIcon icon, boolean selected) {
        SQCommonToggle button = new SQCommonToggle(action, key, toolTip, this.listener, icon);
        button.setSelected(selected);
        add(button);
    }

    public void render(JComponent component) {
        if(title != null) {
            JLabel lbl = new JLabel(title);
            lbl.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
            lbl.setForeground(Color.BLACK);
            component.add(lbl);
        }

        for(SQCommonToggle button : buttons) component.add(button);
    }

    public void setEnabled(String key, boolean enabled) {
        for(SQCommonToggle button : buttons) {
            if(button.getActionCommand().equals(key)) {
                button.setEnabled(enabled);
            }
        }
    }

    public void setEnabledAll(boolean enabled) {
        for(SQCommonToggle button : buttons) {
            button.setEnabled(enabled);
        }
    }

    public boolean isEnabled(String key) {
        for(SQCommonToggle button : buttons) {
            if(button.getActionCommand().equals(key)) {
                return button.isEnabled();
            }
        }

        return false;
    }
}
