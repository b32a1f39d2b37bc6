/*
 * Draws each stats table cell from the three objects the panel puts in every row: a column entry,
 * the original result and the controlled result.
 */
package com.sysarex.plugin.Main.impl.EquityControl;

import com.sysarex.core.gui.tables.TableCellData;
import com.sysarex.core.gui.tables.TableColumnEntry;
import com.sysarex.lib.results.SQResultsGroup;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Renders the stats table. Compares original results with equity controlled results.
 */
public class EquityControlTableRenderer extends DefaultTableCellRenderer {

    public static final Logger Log = LoggerFactory.getLogger("EquityControlTableRenderer");

    @Override
    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        try {
            JLabel label = (JLabel) super.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);

            // The label is reused across cells, so a tooltip left from an earlier name cell is
            // cleared.
            label.setToolTipText(null);

            // column entries
            TableColumnEntry columnEntry = (TableColumnEntry) table.getValueAt(row, 0);

            // result group
            SQResultsGroup result = (SQResultsGroup) table.getValueAt(row, 1);

            // result group EC
            SQResultsGroup resultEC = (SQResultsGroup) table.getValueAt(row, 2);

            // All three cells of the row are read whatever the column. Column 0 shows the entry's
            // title, and falls back to its short name when the title is null or empty.
            if (column == 0) {
                // column 1 : name
                String columnName = (columnEntry.title != null && !columnEntry.title.equals("") ? columnEntry.title : columnEntry.getColumnShortName());
                label.setText(columnName);
                label.setToolTipText(columnName);
                return label;
            } else {

                TableCellData cellData;

                // Value cells wrap the original or controlled result together with the column
                // entry and pass it to that column's own renderer, so the formatting follows the
                // column's definition. A null result gives a plain N/A label, as in the controlled
                // column before any run.
                if (column == 1) {
                    if (result == null){
                        return new JLabel("N/A");
                    }
                    cellData = new TableCellData(result, columnEntry);

                } else {
                    if (resultEC == null){
                        return new JLabel("N/A");
                    }
                    cellData = new TableCellData(resultEC, columnEntry);
                }

                return columnEntry.tableColumn.getRenderer().getTableCellRendererComponent(
                        table, cellData, isSelected, hasFocus, row, column);
            }
        } catch (Exception ex){
            // Any failure, such as a cell not holding the expected type, is logged and shown as
            // text in the cell, so table painting goes on.
            Log.error("Exc.", ex);
            return new JLabel("Error: " + ex.getMessage());
        }
    }
}
