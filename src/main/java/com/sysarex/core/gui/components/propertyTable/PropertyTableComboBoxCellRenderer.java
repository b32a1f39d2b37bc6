package com.sysarex.core.gui.components.propertyTable;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the chosen item by its text, as the dropdown lists it.
 */
public class PropertyTableComboBoxCellRenderer extends DefaultTableCellRenderer {
}
