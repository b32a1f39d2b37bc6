/*
 * Table model for a matrix of correlation values: a String column of row labels followed by one
 * CorrelationResult column for each addNewColumn call. Each column gets its own instance of the
 * inner renderer. The renderer greys out label cells and cells holding the value -10. Other values
 * are printed with at most two decimals on a background that shades from green to red as the
 * correlation grows, and results flagged selected are bolded and underlined.
 */
package com.sysarex.plugin.Analyzer.impl.PortfolioCorrelation;

import com.sysarex.core.gui.panels.ColumnDefinition;
import com.sysarex.core.gui.panels.ExtendedTableModel;
import com.sysarex.plugin.Analyzer.impl.PortfolioCorrelation.correlation.CorrelationResult;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CorrelationTableModel extends ExtendedTableModel {
    public final static Logger Log = LoggerFactory.getLogger("CorrelationTableModel");

    private static Color COLOR_LIGHT_GREY = new Color(232,232,232);

    private static Color COLOR_GREEN = new Color((float)0.55, (float)0.94, (float)0.55);
    private static Color COLOR_RED = new Color(255, 0, 0);

    protected void initColumns() {
        columnsDef.add(new ColumnDefinition("", 100, new CorrelationTableRenderer(), String.class));
    }

    /**
     * Each call appends both a column definition and a model column under the same name, and types
     * the new column as CorrelationResult so the renderer can cast its values.
     */
    public void addNewColumn(String colName) {
        columnsDef.add(new ColumnDefinition(colName, 100, new CorrelationTableRenderer(), CorrelationResult.class));
        addColumn(colName);
    }

    @Override
    public void registerTable(JTable table) {
        table.setModel(this);

        // Auto-resize is switched off before configureColumns runs, so the table does not stretch
        // the configured columns to fit its width.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        configureColumns(table);

        JTableHeader tableHeader = table.getTableHeader();
        tableHeader.setPreferredSize(new Dimension(5000, 30));

        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

        table.setRowHeight(20);
    }

    protected class CorrelationTableRenderer extends DefaultTableCellRenderer {
        private DecimalFormat twoDForm = new DecimalFormat("#.##");

        public CorrelationTableRenderer() {
        }

        public void setOtherParams() {
            setHorizontalAlignment(SwingConstants.CENTER);
        }

        /**
         * The superclass method is not called, so the isSelected and hasFocus arguments are
         * ignored; the emphasis shown comes only from the result's own selected flag.
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            try
            {
                if (column == 0) {
                    setBackground(CorrelationTableModel.COLOR_LIGHT_GREY);

                    // value is not ResultPL here
                    setText(value.toString());
                } else {
                    CorrelationResult result = (CorrelationResult) value;

                    // A value of exactly -10 is shown as an empty grey cell instead of a number
                    // and a colour.
                    if (result.value == -10)
                    {
                        setText("");
                        setBackground(CorrelationTableModel.COLOR_LIGHT_GREY);
                    }
                    else
                    {
                        // The "#.##" pattern keeps at most two decimals and drops trailing zeros:
                        // 0.456 prints as 0.46 and 0.5 prints as 0.5.
                        setText(twoDForm.format(result.value));
                        setBackground(getColor(result.value, result.allowNegativeCorrelation));
                    }

                    // The HTML wrapping is applied to the text already set above, so an empty cell
                    // that is selected still gets the tags.
                    if (result.selected)
                        setText("<html><u><b>" + getText() + "</b></u></html>");
                }
            }
            catch (Exception e) {
                // Any failure, such as a value that is not a CorrelationResult, leaves "?" as the
                // text, and the background from the previous cell this renderer drew stays in
                // place.
                CorrelationTableModel.Log.error("Exc.", e);
                setText("?");
            }

            return this;
        }

        /**
         * A negative value gives pure green when negative correlation is allowed; otherwise its
         * absolute value is used.
         */
        private Color getColor(double correlation, boolean allowNegativeCorrelation) {
            try {
                if (correlation < 0) {
                    if (allowNegativeCorrelation) {
                        return new Color(0, 255, 0);
                    } else {
                        correlation = Math.abs(correlation);
                    }
                }

                // correlation must now be between 0 and 1
                int percentage = (int) (correlation * 100);

                // The fraction is truncated to whole percent and split between red and green. For
                // 0.42, the percentage is 42, red is 255*42/100 = 107 and green is 255*58/100 =
                // 147. A value above 1 pushes green below zero, so the Color constructor throws
                // and the catch returns white.
                int red = 255 * percentage / 100;
                int green = 255 * (100 - percentage) / 100;

                return new Color(red, green, 0);
            } catch (Exception e) {
                CorrelationTableModel.Log.error("Exc.", e);
            }

            return Color.WHITE;
        }
    }
}
