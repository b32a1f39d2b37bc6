/*
 * Builds a per-year statistics table of net profit, profit factor, trade count and win percentage
 * from a strategy's orders, and lets a double-click choose the year the rest of the tab analyses.
 * print clears the rows, then adds an "All" row and one row per calendar year from the latest to
 * the earliest, each through computeData and addLine into the table model. The selected year is
 * the only state kept between calls: print keeps it while the order time range still covers it,
 * and the mouse handler replaces it and notifies the listener. print also rewrites the "year" key
 * of the SQData it is given.
 */
package com.sysarex.plugin.Analyzer.impl.TradeAnalysis;

import com.sysarex.lib.results.SQData;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.TradeAnalysisPane;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.SQUtils;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;

/**
 * table for displaying annual stats
 */
public class AnnualStatsTable extends JPanel {
    private JTable table;
    private AnnualStatsTableModel tableModel = new AnnualStatsTableModel();
    private AnnualStatsTableListener listener;

    /**
     * currently selected year of the trade analysis tab panel, -1 means all years
     */
    private int selectedYear = -1;

    public AnnualStatsTable(AnnualStatsTableListener listener) {
        this.listener = listener;
        initComponents();
    }

    /**
     * Each row sets pars "year" and asks TradeAnalysisPane.filterOrders for that subset, so every
     * other key in pars reaches the filter unchanged for every row; a null result leaves the table
     * empty.
     */
    public void print(SQResultsGroup strategyResult, SQData pars) {
        clear();

        if (strategyResult == null) {
            return;
        }

        String selectedSymbol = pars.getString("symbol", "All");

        String plType = pars.getString("plType", "$");

        // The year span comes from the symbol's unfiltered orders, so a year the filters leave
        // empty still gets a row, filled with zeros by computeData.
        SQOrderList allOrders = strategyResult.getOrdersForResultKey(selectedSymbol);
        long[] timeRange = SQUtils.getTimeRangeOfOrders(allOrders);
        SQTime firstTime = new SQTime(timeRange[0]);
        SQTime lastTime = new SQTime(timeRange[1]);
        int firstYear = firstTime.getFullYear();
        int lastYear = lastTime.getFullYear();

        // A year kept from an earlier print falls back to -1 when the new data no longer covers
        // it.
        if (selectedYear < firstYear || selectedYear > lastYear) {
            selectedYear = -1;
        }

        // draw netProfit for all years
        pars.set("year", -1);

        SQOrderList allFilters = TradeAnalysisPane.filterOrders(strategyResult, pars);
        computeData(-1, allFilters, pars);

        // A range start of 0 ends the method after the "All" row, with no yearly rows and no row
        // selection.
        if (timeRange[0] == 0) {
            tableModel.plTypeChanged(plType);
            return;
        }

        // add one row per year, from the last year to the first one
        for (int i = lastYear; i >= firstYear; --i) {
            // Example: orders from 2019 to 2021 give rows All, 2021, 2020, 2019, and pars ends
            // holding year 2019.
            pars.set("year", i);
            SQOrderList filteredCanvas = TradeAnalysisPane.filterOrders(strategyResult, pars);
            computeData(i, filteredCanvas, pars);
        }

        // try to select row corresponding to selected year
        for (int i = 0; i < table.getRowCount(); ++i) {
            int year = -1;
            try {
                // Parsing fails only for the "All" cell, which leaves year at -1 so that row
                // matches the all-years selection.
                year = Integer.valueOf(table.getModel().getValueAt(i, 0).toString());
            } catch (Exception e) {
            } // it was "All" string, year is -1
            if (year == selectedYear) {
                table.setRowSelectionInterval(i, i);
                break;
            }
        }

        tableModel.plTypeChanged(plType);
    }

    /**
     * performs analysis based on orders
     * @param year
     * @param orders
     * @param pars
     */
    private void computeData(int year, SQOrderList orders, SQData pars) {
        double grossProfit = 0, grossLoss = 0, netProfit, winPercentage, profitFactor;
        int nrOfTrades = 0;

        String plType = pars.getString("plType", "$");
        double pl, sumPl = 0;
        int profitCount = 0;

        for (Iterator i = orders.iterator(); i.hasNext();) {
            SQOrder order = (SQOrder) i.next();
            nrOfTrades++;

            pl = order.getPL(plType);
            sumPl += pl;
            if (pl > 0) {
                profitCount++;
                grossProfit += Math.abs(pl);
            } else {
                // A trade closing at exactly 0 adds nothing to either gross sum but still counts
                // as a non-winning trade.
                grossLoss += Math.abs(pl);
            }

        }

        // Divides by trades per percent: 3 wins out of 8 trades give 3 / 0.08 = 37.5.
        winPercentage = nrOfTrades == 0 ? 0 : profitCount / (nrOfTrades / 100.0);
        netProfit = nrOfTrades == 0 ? 0 : sumPl;

        // no losses: 5.0 when there are more than 10 trades, otherwise 0
        if (grossLoss == 0) {
            profitFactor = nrOfTrades > 10 ? 5.0 : 0;
        } else {
            // Example: 4 wins of 50 and 2 losses of 25 give 200 / 50 = 4.0.
            profitFactor = grossProfit / grossLoss;
        }

        addLine(year, netProfit, profitFactor, nrOfTrades, winPercentage);
    }

    /**
     * adds line to stats table, year -1 is displayed as "All"
     */

    private void addLine(int year, double netProfit, double profitFactor, int nrOfTrades, double winPercentage) {
        Vector<Object> line = new Vector<Object>();
        // Years go in as Integers so print and the mouse handler can parse column 0 back; only the
        // "All" string fails that parse.
        line.add(year == -1 ? "All" : year);
        line.add(netProfit);
        line.add(profitFactor);

        line.add(nrOfTrades);
        line.add(winPercentage);

        tableModel.addRow(line);
    }

    /**
     * displays starting data on startup
     */
    public void reset() {
        clear();
        selectedYear = -1;
        // Leaves a single zero-filled "All" row and forgets any chosen year.
        addLine(-1, 0, 0, 0, 0);
    }

    private void clear() {
        tableModel.setRowCount(0);
    }

    // --------------------------------------------------------------------------------------------------------------------

    public int getSelectedYear() {
        return selectedYear;
    }

    // --------------------------------------------------------------------------------------------------------------------

    private void initComponents() {
        setLayout(new BorderLayout());
        setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));


        JScrollPane scrollPane = new JScrollPane();
        add(scrollPane, BorderLayout.CENTER);

        table = new JTable();
        scrollPane.setViewportView(table);
        tableModel.registerTable(table);

        table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
                // Only a double-click changes the selected year; single clicks just move the row
                // selection without notifying the listener.
                if (e.getClickCount() != 2) {
                    return;
                }

                int row = table.getSelectedRow();

                if (row == -1) return;

                // get selected year
                try {
                    String year = table.getModel().getValueAt(row, 0).toString();
                    selectedYear = Integer.valueOf(year);
                } catch (Exception exc) {
                    // it was "All" string, year is -1
                    selectedYear = -1;
                }

                listener.yearChanged();
            }
		});
    }
}
