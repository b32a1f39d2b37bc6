package com.sysarex.core.gui.components.propertyTable;

import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.ListExComboBox;

import java.util.Vector;

import javax.swing.DefaultCellEditor;

/**
 * Picks one item of the list in a dropdown; the value is the item itself.
 */
public class PropertyTableComboBoxCellEditor extends DefaultCellEditor {

    public PropertyTableComboBoxCellEditor(Vector list) {
        super(new ListExComboBox());
        for (Object item : list) {
            getComboBox().addItem(item);
        }
    }

    public ExComboBox getComboBox() {
        return (ExComboBox) getComponent();
    }
}
