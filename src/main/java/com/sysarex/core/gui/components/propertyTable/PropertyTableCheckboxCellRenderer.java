/*
 * One checkbox draws every Boolean cell of a table: it is reset and returned for each cell,
 * keeping nothing between calls.
 */
package com.sysarex.core.gui.components.propertyTable;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a Boolean as a checkbox, centred like its editor.
 */
public class PropertyTableCheckboxCellRenderer extends JCheckBox implements TableCellRenderer {

    public PropertyTableCheckboxCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Null or any non-Boolean value shows unticked.
        setSelected(Boolean.TRUE.equals(value));
        // Uses the table's colours so a selected row stays highlighted.
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        return this;
    }
}
