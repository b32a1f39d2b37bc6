/*
 * Converts between the Integer time stored in the table and a Date shown by a spinner formatted as
 * HH:mm. The table calls getTableCellEditorComponent to load the cell, stopCellEditing to commit
 * the typed text, and then getCellEditorValue to read back the Integer.
 */
package com.sysarex.core.gui.components.propertyTable;

import java.awt.Component;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerDateModel;
import javax.swing.table.TableCellEditor;

/**
 * Edits a time of day stored as the Integer hours * 100 + minutes (930 is 09:30) in an HH:mm spinner.
 */
public class PropertyTableTimeCellEditor extends AbstractCellEditor implements TableCellEditor {
    private JSpinner spinner = new JSpinner(new SpinnerDateModel());

    public PropertyTableTimeCellEditor() {
        spinner.setEditor(new JSpinner.DateEditor(spinner, "HH:mm"));
        spinner.setBorder(null);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The cell value must be a non-null Integer, or the cast and unboxing throw.
        int time = (Integer) value;
        Calendar cal = Calendar.getInstance();
        // Clearing all fields keeps the current date, seconds and milliseconds out of the value;
        // 930 sets hour 9 and minute 30. Calendar is lenient by default, so 975 rolls over to
        // 10:15.
        cal.clear();
        cal.set(Calendar.HOUR_OF_DAY, time / 100);
        cal.set(Calendar.MINUTE, time % 100);
        spinner.setValue(cal.getTime());
        return spinner;
    }

    @Override
    public Object getCellEditorValue() {
        Calendar cal = Calendar.getInstance();
        cal.setTime((Date) spinner.getValue());
        // 14:05 gives 14 * 100 + 5 = 1405.
        return cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE);
    }

    @Override
    public boolean stopCellEditing() {
        try {
            // Pushes the typed text into the model first, so getCellEditorValue reads the edit and
            // not the previous value.
            spinner.commitEdit();
        } catch (ParseException e) {
            // text that is no time keeps the last valid value
        }
        return super.stopCellEditing();
    }
}
