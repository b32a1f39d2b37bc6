package com.sysarex.core.gui.components.propertyTable;

import com.sysarex.core.gui.components.multiselectPropertyTable.ParametersTableItemProperties;

import java.awt.Component;
import java.text.ParseException;
import java.util.Date;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.jdesktop.swingx.JXDatePicker;

/**
 * Edits a Date with a date picker in the parameters' short date format; picking a day ends the edit.
 */
public class PropertyTableDateCellEditor extends AbstractCellEditor implements TableCellEditor {
    private JXDatePicker datePicker = new JXDatePicker();

    public PropertyTableDateCellEditor() {
        datePicker.setFormats(ParametersTableItemProperties.df);
        // the picker acts after each commit (a picked day, Enter or commitEdit), which ends the edit
        datePicker.addActionListener(e -> fireEditingStopped());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        datePicker.setDate((Date) value);
        return datePicker;
    }

    @Override
    public Object getCellEditorValue() {
        return datePicker.getDate();
    }

    @Override
    public boolean stopCellEditing() {
        try {
            datePicker.commitEdit();
            return true;
        } catch (ParseException e) {
            // text that is no date keeps the last valid date
            return super.stopCellEditing();
        }
    }
}
