/*
 * Holds the stats table's rows in three read-only columns: the result name, the original result
 * and the result with equity control applied.
 */
package com.sysarex.plugin.Main.impl.EquityControl;

import com.sysarex.lib.language.L;

import javax.swing.table.DefaultTableModel;

public class EquityControlStatsTableModel extends DefaultTableModel {

    public EquityControlStatsTableModel() {
        addColumn(L.t("Results"));
        addColumn(L.t("Original"));
        addColumn(L.t("With EC"));
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
