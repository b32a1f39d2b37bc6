/*
 * Configures the condition table's columns by view index: widths for columns 0 to 3, a combo-box
 * editor listing the available operators for column 2, and a CustomConditionTableCellEditor over
 * the available databank columns for column 1. Every method expects a table that already has at
 * least four columns.
 */
package com.sysarex.core.gui.components.customConditionsTable;

import com.sysarex.core.customConditions.operators.Operator;
import com.sysarex.core.customConditions.operators.Operators;
import com.sysarex.core.databanks.DatabankColumns;
import com.sysarex.lib.databank.DatabankColumn;

import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class CustomConditionsTableLibs {

    public static void setComparisonColumnEditor(JTable table) {
        TableColumn col;
        col = table.getColumnModel().getColumn(2);
        _setComparisonColumnEditor(col);
    }

    private static void _setComparisonColumnEditor(TableColumn col) {
        JComboBox<Operator> comboBox = new JComboBox<Operator>();
        // A null first entry lets the user clear the operator; setValueAt then stores null, and
        // getCustomConditions skips that row.
        comboBox.addItem(null);

        for (Operator operator : Operators.getInstance().getAvailableClasses()) {
            comboBox.addItem(operator);
        }

        col.setCellEditor(new DefaultCellEditor(comboBox));
    }

    public static void initColumnSizes(JTable table) {
        table.getTableHeader().setReorderingAllowed(false);
        TableColumn column = null;
        for (int i = 0; i < 4; i++) {
            column = table.getColumnModel().getColumn(i);
            switch (i) {
                case 0:
                    // Column 0 holds the used checkbox and is pinned to 38 pixels by equal
                    // preferred, minimum and maximum widths.
                    column.setPreferredWidth(38);
                    column.setMinWidth(38);
                    column.setMaxWidth(38);
                    break;
                case 1:
                    column.setPreferredWidth(260);
                    break;
                case 2:
                    column.setPreferredWidth(60);
                    column.setMinWidth(60);
                    break;
                case 3:
                    column.setPreferredWidth(260);
                    break;
            }
        }
    }

    public static void setValueColumnEditor(JTable table) {
        ArrayList<DatabankColumn> columns = DatabankColumns.getInstance().getAvailableClasses();

        table.getColumnModel().getColumn(1).setCellEditor(new CustomConditionTableCellEditor(columns));
    }
}
