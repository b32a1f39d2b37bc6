package com.sysarex.core.gui.components.propertyTable;

import java.awt.Component;
import java.text.ParseException;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.TableCellEditor;

/**
 * Edits a number with a spinner bounded by min and max, moving by step.
 */
public class PropertyTableIntegerSpinnerCellEditor extends AbstractCellEditor implements TableCellEditor {
    private JSpinner spinner;

    public PropertyTableIntegerSpinnerCellEditor(int min, int max, int step) {
        this(new SpinnerNumberModel(min, min, max, step));
    }

    protected PropertyTableIntegerSpinnerCellEditor(SpinnerNumberModel model) {
        spinner = new JSpinner(model);
        spinner.setBorder(null);
        // Enter in the typed text ends the edit, so the table takes the value
        ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().addActionListener(e -> stopCellEditing());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        spinner.setValue(value);
        return spinner;
    }

    @Override
    public Object getCellEditorValue() {
        return spinner.getValue();
    }

    @Override
    public boolean stopCellEditing() {
        try {
            spinner.commitEdit();
        } catch (ParseException e) {
            // text that is no number keeps the last valid value
        }
        return super.stopCellEditing();
    }
}
