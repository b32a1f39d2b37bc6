/*
 * Renders Date cells as text through the shared short date format of
 * ParametersTableItemProperties.
 */
package com.sysarex.core.gui.components.propertyTable;

import com.sysarex.core.gui.components.multiselectPropertyTable.ParametersTableItemProperties;

import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a Date in the parameters' short date format.
 */
public class PropertyTableDateCellRenderer extends DefaultTableCellRenderer {

    @Override
    protected void setValue(Object value) {
        // An empty cell shows blank instead of going to the formatter.
        setText(value == null ? "" : ParametersTableItemProperties.df.format((Date) value));
    }
}
