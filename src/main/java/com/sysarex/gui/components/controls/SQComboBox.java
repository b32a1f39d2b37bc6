package com.sysarex.gui.components.controls;

import java.awt.Font;

import javax.swing.JComboBox;

/**
 * Combo box that calls listener.componentChanged(action) when the user picks an item; the
 * NoEvent methods change it without that call.
 */
public class SQComboBox extends JComboBox<Object> {

    private boolean noEvent = false;

    public SQComboBox(String action, SQComponentListener listener) {
        setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        addActionListener(e -> {
            if (!noEvent) listener.componentChanged(action);
        });
    }

    public void addItemNoEvent(Object item) {
        noEvent = true;
        addItem(item);
        noEvent = false;
    }

    public void removeAllItemsNoEvent() {
        noEvent = true;
        removeAllItems();
        noEvent = false;
    }

    public void setSelectedNoEvent(String value) {
        noEvent = true;
        setSelectedItem(value);
        noEvent = false;
    }

    /** Null when nothing is selected. */
    public String getSelectedValue() {
        Object item = getSelectedItem();
        return item == null ? null : item.toString();
    }
}
