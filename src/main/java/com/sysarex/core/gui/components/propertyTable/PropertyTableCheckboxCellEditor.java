package com.sysarex.core.gui.components.propertyTable;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;

/**
 * Edits a Boolean with a checkbox; one click toggles it.
 */
public class PropertyTableCheckboxCellEditor extends DefaultCellEditor {

    public PropertyTableCheckboxCellEditor() {
        super(new JCheckBox());
    }
}
