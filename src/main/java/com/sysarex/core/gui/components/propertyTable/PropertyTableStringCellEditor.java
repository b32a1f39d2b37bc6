package com.sysarex.core.gui.components.propertyTable;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * Edits a String in a text field.
 */
public class PropertyTableStringCellEditor extends DefaultCellEditor {

    public PropertyTableStringCellEditor() {
        super(new JTextField());
    }
}
