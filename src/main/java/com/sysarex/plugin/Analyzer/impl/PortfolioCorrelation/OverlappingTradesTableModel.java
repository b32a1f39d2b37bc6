/*
 * Table model for a matrix of overlapping-trade counts, built like the correlation table: a String
 * column of row labels followed by one OverlappingResult column for each addNewColumn call. Its
 * inner renderer greys out label cells and cells whose count is -10. Every other count is shown as
 * a whole number on a white background, and results flagged selected are bolded and underlined.
 */
package com.sysarex.plugin.Analyzer.impl.PortfolioCorrelation;

import com.sysarex.core.gui.panels.ColumnDefinition;
import com.sysarex.core.gui.panels.ExtendedTableModel;
import com.sysarex.plugin.Analyzer.impl.PortfolioCorrelation.overlappingTrades.OverlappingResult;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OverlappingTradesTableModel extends ExtendedTableModel {
    public final static Logger Log = LoggerFactory.getLogger("OverlappingTradesTableModel");

    private static Color COLOR_LIGHT_GREY = new Color(232,232,232);

    protected void initColumns() {
        columnsDef.add(new ColumnDefinition("", 100, new OverlappingTradesTableRenderer(), String.class));
    }

    /**
     * The new column's class is OverlappingResult, which the renderer relies on when it casts
     * values in columns after the first.
     */
    public void addNewColumn(String colName) {
        columnsDef.add(new ColumnDefinition(colName, 100, new OverlappingTradesTableRenderer(), OverlappingResult.class));
        addColumn(colName);
    }

    @Override
    public void registerTable(JTable table) {
        table.setModel(this);

        // With auto-resize off, the table keeps the configured columns as they are instead of
        // stretching them to fill its width.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        configureColumns(table);

        JTableHeader tableHeader = table.getTableHeader();
        tableHeader.setPreferredSize(new Dimension(5000, 30));

        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

        table.setRowHeight(20);
    }

    protected class OverlappingTradesTableRenderer extends DefaultTableCellRenderer {
        public OverlappingTradesTableRenderer() {
        }

        public void setOtherParams() {
            setHorizontalAlignment(SwingConstants.CENTER);
        }

        /**
         * Column 0 holds the row labels; every other column must hold an OverlappingResult, and
         * nothing else (including null) reaches the count formatting.
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            try
            {
                if (column == 0) {
                    setBackground(OverlappingTradesTableModel.COLOR_LIGHT_GREY);

                    // value is not ResultPL here
                    setText(value.toString());
                } else {
                    OverlappingResult result = (OverlappingResult) value;

                    // A count of exactly -10 marks a cell that gets no number and is painted grey
                    // like the label column.
                    if (result.overlappedTradesCount == -10)
                    {
                        setText("");
                        setBackground(OverlappingTradesTableModel.COLOR_LIGHT_GREY);
                    }
                    else
                    {
                        // The count is cast to int before printing, so any fractional part is
                        // dropped: 3.9 shows as 3.
                        setText(((int)result.overlappedTradesCount)+"");
                        setBackground(Color.WHITE);
                    }

                    if (result.selected)
                        setText("<html><u><b>" + getText() + "</b></u></html>");
                }
            }
            catch (Exception e) {
                // On any exception, the cell shows "?" and keeps whatever background this shared
                // renderer instance last set.
                OverlappingTradesTableModel.Log.error("Exc.", e);
                setText("?");
            }

            return this;
        }
    }
}
