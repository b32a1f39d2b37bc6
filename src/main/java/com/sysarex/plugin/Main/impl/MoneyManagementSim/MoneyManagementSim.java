package com.sysarex.plugin.Main.impl.MoneyManagementSim;

import com.sysarex.core.programLimitation.ProgramLimitation;
import com.sysarex.futurelib.backtester.SymbolInfo;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.comparators.OrderComparatorByOpenTime;
import com.sysarex.lib.comparators.OrderComparatorByOrder;
import com.sysarex.lib.computers.OrderPLComputer;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.MoneyManagementSim.MoneyManagementSimResults;
import com.sysarex.lib.snippets.MoneyManagementSim.MoneyManagementType;
import com.sysarex.lib.snippets.MoneyManagementSim.MoneyManagementTypes;
import com.sysarex.lib.snippets.MoneyManagementSim.OriginalMM;
import com.sysarex.lib.utils.FlexibleSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs every selected money management scheme over the strategy's "Portfolio" orders and returns
 * one result group per scheme, with the unchanged orders as the first entry.
 */
public class MoneyManagementSim {

    public static final Logger Log = LoggerFactory.getLogger("MoneyManagementSim");

    public MoneyManagementSimResults simulateMoneyManagements(SQResultsGroup strategy, FlexibleSettings settings) throws Exception {
        ArrayList<MoneyManagementType> simulations = MoneyManagementTypes.getInstance().parseSimulations(settings);
        // Inserted first so the unchanged result is added before any simulation and keeps its
        // name; later simulations are renamed if they clash with it.
        simulations.add(0, new OriginalMM());

        MoneyManagementSimResults results = new MoneyManagementSimResults();
        results.settings = settings;

        SymbolsTable symbolsTable = strategy.getSymbolsTable();
        SQOrderList orig = strategy.getOrdersForResultKey("Portfolio");

        if (MainApp.isItFreeVersion()) {
            orig = ProgramLimitation.getMax30PctOfTotalOrders(orig);

            results.setLimitation(L.tHtml("This functionality is limited in the free version to use only the first 30% / 200 orders." +
                    "<br>Please consider purchasing full version to support the development."));
        }

        // One open-time-sorted list is shared by every simulation, so simulations must not change
        // its entries.
        SQOrderList ordersWOBalance = orig.clone();
        Collections.sort(ordersWOBalance, new OrderComparatorByOpenTime());

        // The value may be a Double from the engine defaults or the spinner value from the panel,
        // so it goes through toString before parsing; 10000 is used when the key is absent.
        double capitalSize = Double.valueOf(settings.get("InitialDeposit", 10000).toString());
        int decimals = Integer.valueOf(settings.get("LotsDecimals", 2).toString());

        for (MoneyManagementType sim : simulations) {
            if (!sim.isUsed()) continue;

            SQResultsGroup simStrategy = null;

            // The original keeps every order as given, balance orders included, and is not passed
            // through setUniqueStrategyName. Its stats are computed on copies of the orders.
            if (sim instanceof OriginalMM) {
                SQOrderList ordersWithBalance = new SQOrderList();
                for (SQOrder order : orig) ordersWithBalance.add(order.clone());
                String simName = sim.getReplacedFormatedName();
                simStrategy = MoneyManagementSimLib.createNewStrategyResult(ordersWithBalance, symbolsTable, simName, capitalSize);

            } else {
                SQOrderList simOrders = simulateMoneyManagement(ordersWOBalance, sim, capitalSize, decimals, symbolsTable);
                // Orders come out in open-time order and are re-sorted with OrderComparatorByOrder
                // before the stats are built.
                Collections.sort(simOrders, new OrderComparatorByOrder());

                simStrategy = MoneyManagementSimLib.createNewStrategyResult(simOrders, symbolsTable, sim.getReplacedFormatedName(), capitalSize);
                MoneyManagementSimLib.setUniqueStrategyName(simStrategy, results.results);
            }
            results.add(simStrategy);
        }

        return results;
    }

    /**
     * Replays the orders by open time with a running equity. A trade's P/L reaches equity only
     * once an order opens at or after its close time, so overlapping trades are sized on the same
     * equity. Example: capital 10000, trade A closes with +500 at 10:00; an order opening at 10:00
     * is sized on 10500, one opening at 09:59 on 10000.
     */
    private SQOrderList simulateMoneyManagement(SQOrderList ordersWOBalance, MoneyManagementType sim, double capitalSize, int decimals, SymbolsTable symbolsTable) throws Exception {
        try {
            /**
             --- logic
             1. init open and closed trades lists and equity
             2. for each order
             2a. for each open trade closed before the order opens
             - move it to closed trades
             - add its P/L to equity
             2b. compute new order size and P/L
             2c. add new order to open trades and to simulated orders
             */

            SQOrderList ordersWOBalanceSim = new SQOrderList();
            double equity = capitalSize;

            SQOrderList openTradesSim = new SQOrderList();
            SQOrderList closedTradesSim = new SQOrderList();

            // The scheme gets the open and closed lists before init, so it can read the trade
            // history while sizing.
            sim.initOrdersHistory(decimals, openTradesSim, closedTradesSim);

            sim.init(ordersWOBalance, symbolsTable);

            SQOrder order;
            double newSize;

            for (int i = 0; i < ordersWOBalance.size(); i++) {
                // The entry is cloned before Size and PL are rewritten, because ordersWOBalance is
                // reused by every simulation.
                order = ordersWOBalance.get(i).clone();

                // don't simulate deposits/withdrawals
                if (order.isBalanceOrder()) continue;

                String thisSymbol = order.Symbol;
                SymbolInfo symbolInfo = symbolsTable.getSymbolInfoFor(thisSymbol);

                // 2a. for each open trade...
                if (openTradesSim.size() > 0) {
                    Iterator<SQOrder> iterator = openTradesSim.iterator();
                    while (iterator.hasNext()) {
                        SQOrder openOrder = iterator.next();

                        // if the trade would be closed before the open of current order, close it
                        if (openOrder.CloseTime <= order.OpenTime) {
                            iterator.remove();
                            closedTradesSim.add(openOrder);

                            // Only closed trades move equity; open trades add nothing until they
                            // close.
                            equity += openOrder.PL;
                        }
                    }
                }

                // 2b. compute the new order lot size
                sim.setEquity(equity);
                newSize = sim.computeTradeSize(order, symbolInfo.tickSize, symbolInfo.pointValue);

                // if the lot size is changed...
                if (order.Size != newSize) {
                    order.Size = newSize;

                    // we need to compute the new P/L
                    double newPL = OrderPLComputer.computeOrderPLInMoney(order, symbolInfo.tickSize, symbolInfo.pointValue);

                    order.PL = newPL;
                }

                // 2c. we add this new order to open trades and to simulated orders
                openTradesSim.add(order);

                ordersWOBalanceSim.add(order);
            }

            // the simulated orders contain new lot sizes
            return ordersWOBalanceSim;

        } catch (Exception e) {
            // Logged with the scheme name and rethrown, so one failing scheme stops the whole run.
            Log.error("ERROR!!! MM Simulation: " + sim.getReplacedFormatedName() + " Exc.", e);
            throw new Exception("ERROR!!! MM Simulation: " + sim.getReplacedFormatedName() + " Exc.", e);
        }
    }


}
