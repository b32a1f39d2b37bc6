/*
 * Wraps a Swing ButtonGroup so that at most one toggle is selected, builds toggles sharing one
 * action name and listener, and looks buttons up by their action command key. The first button
 * added becomes selected, getSelected reports the selected button's action command, and render
 * places an optional title label and then the buttons in a container in the group's order.
 */
package com.sysarex.gui.components.controls;

import java.awt.Color;
import java.awt.Font;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class SQToggleGroup extends ButtonGroup {

    private String              action  = "?";
    private String              title   = null;

    private SQComponentListener listener = null;

    public SQToggleGroup(String action, SQComponentListener listener) {
        this.action = action;
        this.listener = listener;
    }

    public SQToggleGroup(String action, String title, SQComponentListener listener) {
        this(action, listener);
        this.title = title;
    }

    public void add(SQCommonToggle button) {
        super.add(button);
        // Selecting the first button gives a non-empty group a selection from the start, so
        // getSelected returns null while the group is empty.
        if(getButtonCount() == 1) setSelected(button.getModel(), true);
    }

    public String getSelected() {
        if(getSelection() == null) return null;
        return getSelection().getActionCommand();
    }

    /**
     * Selecting a matching button makes the group drop its previous selection itself; ButtonGroup
     * ignores a false selection request, so with an unknown key the current selection stays.
     */
    public void setSelectedNoEvent(String key) {
        Enumeration<AbstractButton> buttons = getElements();
        for (Enumeration<AbstractButton> e = buttons; e.hasMoreElements();) {
            AbstractButton button = (AbstractButton) e.nextElement();
            if(button.getActionCommand().equals(key))
                setSelected(button.getModel(), true);
            else
                setSelected(button.getModel(), false);
        }
    }

    /**
     * Taking a button out of the group does not remove it from any container it was rendered into.
     */
    public void removeAllNoEvent() {
        // iterate over a copy, removing shifts the underlying list
        Enumeration<AbstractButton> buttons = Collections.enumeration(Collections.list(getElements()));
        for (Enumeration<AbstractButton> e = buttons; e.hasMoreElements();) {
            AbstractButton button = (AbstractButton) e.nextElement();
            remove(button);
        }
    }

    public void add(String key, String toolTip, ImageIcon icon) {
        SQCommonToggle button = new SQCommonToggle(action, key, toolTip, this.listener, icon);
        add(button);
    }

    public void render(JComponent component) {
        if(title != null) {
            JLabel lbl = new JLabel(title);
            lbl.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
            lbl.setForeground(Color.BLACK);
            component.add(lbl);
        }

        Enumeration<AbstractButton> buttons = getElements();
        for (Enumeration<AbstractButton> e = buttons; e.hasMoreElements();) {
            AbstractButton button = (AbstractButton) e.nextElement();
            component.add(button);
        }
    }

    public void setEnabled(String key, boolean b) {
        Enumeration<AbstractButton> buttons = getElements();
        for (Enumeration<AbstractButton> e = buttons; e.hasMoreElements();) {
            AbstractButton button = (AbstractButton) e.nextElement();
            if(button.getActionCommand().equals(key))
                button.setEnabled(b);
        }
    }

    /**
     * Returns the first match's enabled state, or false when no button has the key; setEnabled
     * instead changes every button with the key.
     */
    public boolean isEnabled(String key) {
        Enumeration<AbstractButton> buttons = getElements();
        for (Enumeration<AbstractButton> e = buttons; e.hasMoreElements();) {
            AbstractButton button = (AbstractButton) e.nextElement();
            if(button.getActionCommand().equals(key))
                return button.isEnabled();
        }
        return false;
    }
}
