/*
 * Draws the Integer time as zero-padded text, and a null value as empty text.
 */
package com.sysarex.core.gui.components.propertyTable;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a time stored as hours * 100 + minutes as HH:mm.
 */
public class PropertyTableTimeCellRenderer extends DefaultTableCellRenderer {

    @Override
    protected void setValue(Object value) {
        if (value == null) {
            setText("");
            return;
        }
        int time = (Integer) value;
        // 1405 gives "14:05" and 930 gives "09:30".
        setText(String.format("%02d:%02d", time / 100, time % 100));
    }
}
