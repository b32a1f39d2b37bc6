/*
 * Static helpers that turn order lists into strategy results and estimate stop-loss sizes.
 * createNewStrategyResult wraps a list of orders as the single "Portfolio" result of a new group
 * and computes its stats. setUniqueStrategyName renames that group so it does not clash with
 * groups already collected. isSLRecognitionNecessary and recognizeSL look at each order's StopLoss
 * field, or at losing trades when that field is empty, to decide whether a stop-loss estimate is
 * needed and what it is.
 */
package com.sysarex.plugin.Main.impl.MoneyManagementSim;

import com.sysarex.futurelib.backtester.SymbolInfo;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.computers.OrderPLComputer;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQSettings;
import com.sysarex.lib.time.SQTime;

import java.util.ArrayList;

public class MoneyManagementSimLib {

    /**
     * Returns true at the first order that has a nonzero P/L but no StopLoss. Orders with zero P/L
     * are ignored, and an empty list gives false.
     */
    public boolean isSLRecognitionNecessary(SQOrderList orders) {
        for (int i = 0; i < orders.size(); i++) {
            SQOrder order = orders.get(i);

            if (order.PL != 0 && order.StopLoss == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * @return {largestSL, avgSL}
     */
    public static double[] recognizeSL(SQOrderList ordersWithBalance, SymbolsTable symbolsTable) {

        // The maximum starts at -1 rather than 0, so a caller can tell "no stop loss found" apart
        // from a real value; in that case the method returns {-1, 0}.
        double maxSLfound = -1.0, sumSLvalues = 0.0;
        int countedItems = 0;

        SQOrder order;
        String symbolCode;
        SymbolInfo symbolInfo;

        double suggestedSL;

        for (int i = 0; i < ordersWithBalance.size(); i++) {
            order = ordersWithBalance.get(i);

            symbolCode = order.Symbol;
            symbolInfo = symbolsTable.getSymbolInfoFor(symbolCode);

            if (order.PL == 0.0) {}

            suggestedSL = 0.0;

            // use order's stop loss field if filled
            if (order.StopLoss != 0.0) {
                suggestedSL = Math.abs(order.StopLoss);

                // otherwise, take losing trades
            } else {
                // Without a stop-loss field, only losing trades count, and their loss measured in
                // ticks stands in for the stop loss.
                if (order.PL >= 0.0) continue;

                suggestedSL = Math.abs(OrderPLComputer.computeOrderPLInTicks(order, symbolInfo.tickSize));
            }

            // Drops zero estimates so they affect neither the maximum nor the average.
            if (suggestedSL <= 0.0) continue;

            // largest SL as a first suggestion
            if (suggestedSL > maxSLfound) {
                maxSLfound = suggestedSL;
            }

            // average SL as a second suggestion
            sumSLvalues += suggestedSL;

            countedItems++;
        }

        double[] ret = new double[2];
        ret[0] = maxSLfound;
        // With two counted stop losses of 20 and 40 ticks, ret becomes {40, 30}; when nothing is
        // counted, ret[1] keeps its default of 0.
        if (countedItems > 0) {
            ret[1] = sumSLvalues / countedItems;
        }

        return ret;
    }

    public static SQResultsGroup createNewStrategyResult(SQOrderList ordersWithBalance, SymbolsTable symbolsTable, String mmSimulationName, double capitalSize) throws Exception {
        SQResultsGroup strategy = new SQResultsGroup();
        strategy.setSymbolsTable(symbolsTable);
        strategy.set("SourceType", "MMSimulation");
        strategy.set("StrategyName", mmSimulationName);

        SQSettings set = new SQSettings();
        set.set("Symbol", "Portfolio");
        set.set("Timeframe", "unknown");
        // The first order's open time and the last order's close time set the date span, so the
        // list must not be empty and the span depends on the order the caller passes.
        set.set("DateFrom", new SQTime(ordersWithBalance.get(0).OpenTime));
        set.set("DateTo", new SQTime(ordersWithBalance.get(ordersWithBalance.size() - 1).CloseTime));
        set.set("InitialDeposit", capitalSize);

        SQResult res = new SQResult();
        res.setSettings(set);
        res.setOrders(ordersWithBalance);

        new ArrayList<String>().add("Portfolio");

        strategy.addResult("Portfolio", res);

        // Stats are computed only after the result is registered under "Portfolio".
        strategy.computeResultsStats();

        return strategy;
    }

    public static void setUniqueStrategyName(SQResultsGroup simStrategy, ArrayList<SQResultsGroup> al) {

        String originalName = simStrategy.getString("StrategyName");

        // search for possible duplicities
        boolean confirm = true;
        int duplicities = 2;

        // Each clash appends the next number and then rescans the whole list from its start. For
        // example, with "Fixed" and "Fixed (2)" already present, "Fixed" becomes "Fixed (2)", then
        // "Fixed (3)", and the loop stops there.
        do {
            confirm = true;

            for (SQResultsGroup g : al) {
                if (simStrategy.getString("StrategyName").equals(g.getString("StrategyName"))) {
                    simStrategy.set("StrategyName", originalName + " (" + (duplicities++) + ")");
                    confirm = false;
                    break;
                }
            }
        } while (!confirm);

    }
}
