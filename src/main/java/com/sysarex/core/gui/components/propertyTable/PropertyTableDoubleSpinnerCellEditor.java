package com.sysarex.core.gui.components.propertyTable;

import javax.swing.SpinnerNumberModel;

/**
 * The spinner editor of PropertyTableIntegerSpinnerCellEditor over double values.
 */
public class PropertyTableDoubleSpinnerCellEditor extends PropertyTableIntegerSpinnerCellEditor {

    public PropertyTableDoubleSpinnerCellEditor(double min, double max, double step) {
        super(new SpinnerNumberModel(min, min, max, step));
    }
}
