package com.sysarex.plugin.Main.impl.WhatIf.computer;

import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.comparators.OrderComparatorByOrder;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQSettings;
import com.sysarex.lib.snippets.WhatIf;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Main.impl.WhatIf.WhatIfTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 *         Description: Object builds new Portfolio based on settings and
 *         original portfolio
 */
public class WhatIfComputer {

    /**
     * jadro: vypocita data
     * vstup: orig data + nastaveni
     * vystup: zvolene vypoctene resultsGroup (portfolio - muze mit caste vic)
     */
    public SQResultsGroup compute(SQResultsGroup orig_rg,
                                  FlexibleSettings settings) throws Exception {

        // Builds a new group with one result holding the filtered "Portfolio" orders. The settings
        // are stored under "WhatIfSettings", where WhatIfSettingsPanel reads them.
        SQResultsGroup rg = new SQResultsGroup();
        rg.set("WhatIfSettings", settings);
        rg.setSymbolsTable((SymbolsTable) SQUtils.deepClone(orig_rg.getSymbolsTable()));

        String orig_name = orig_rg.getString("StrategyName");
        rg.set("StrategyName", "whatIf_" + orig_name);

        // Orders and settings are always taken from the "Portfolio" result, even when the group
        // has only one result key.
        SQOrderList orig_orders = orig_rg.getOrdersForResultKey("Portfolio");

        SQResult result = new SQResult();
        SQSettings s = orig_rg.getResult("Portfolio").getSettings().clone();

        ArrayList<String> keys = orig_rg.getResultKeysList();

        result.setSettings(s);
        // With a single result key, the new result keeps that key. Otherwise it is stored as
        // "Portfolio".
        if (keys.size() == 1) {
            rg.addResult(keys.get(0), result);
		} else
        {
			rg.addResult("Portfolio", result);
		}

        // Filtering removes orders from this copy of own order objects (the stats rewrite their
        // balances). A clone of the unfiltered list is kept as the original orders.
        SQOrderList new_orders = new SQOrderList();
        for (SQOrder order : orig_orders) new_orders.add(order.clone());

        // aply WhatIf settings into new orders
        filter(new_orders, settings);

        result.setOriginalOrders(orig_orders.clone());
        result.setOrders(new_orders);
        rg.computeResultsStats();

        // An empty filtered list sets both dates to new SQTime(). Otherwise the range runs from
        // the first order's OpenTime to the last order's CloseTime, taken in the list's current
        // order.
        if (new_orders.isEmpty()) {
            s.set("DateFrom", new SQTime());
            s.set("DateTo", new SQTime());
		} else
        {
            s.set("DateFrom",
                    new SQTime(new_orders.get(0).OpenTime));
            s.set("DateTo", new SQTime(
                    new_orders.get(new_orders.size() - 1).CloseTime));
        }

        return rg;
    }

    /**
     * Filtering - apply what If settings and to new orders. Filtering is by
     * settings and then by plugins.
     *
     * @param new_orders - list of orders to be filtered (removed if don't match)
     * @param s          - filtering settings from end user
     * @throws Exception
     */
    private void filter(SQOrderList new_orders, FlexibleSettings s)
            throws Exception {
        // apply the settings to all What If types
        ArrayList<WhatIf> whatIfs = WhatIfTypes.getInstance()
                .cloneAvailableClasses();
        for (WhatIf whatIf : whatIfs) {
            whatIf.applySettings(s);
        }

        // filter by allowed days, hours and months
        ArrayList<Boolean> days_used_stub = new ArrayList<Boolean>();
        // Sunday comes first because this list is indexed by getDayOfWeekOriginal: 0 = Sunday to 6
        // = Saturday. A missing key means the day is allowed.
        days_used_stub.add(Boolean.valueOf(s.get(
                "TradeOnly.Day.Sunday", Boolean.valueOf(true))
                .toString()));
        days_used_stub.add(Boolean.valueOf(s.get(
                "TradeOnly.Day.Monday", Boolean.valueOf(true))
                .toString()));
        days_used_stub.add(Boolean.valueOf(s.get(
                "TradeOnly.Day.Tuesday", Boolean.valueOf(true))
                .toString()));
        days_used_stub.add(Boolean.valueOf(s.get(
                "TradeOnly.Day.Wednesday",
                Boolean.valueOf(true)).toString()));
        days_used_stub.add(Boolean.valueOf(s.get(
                "TradeOnly.Day.Thursday",
                Boolean.valueOf(true)).toString()));
        days_used_stub.add(Boolean.valueOf(s.get(
                "TradeOnly.Day.Friday", Boolean.valueOf(true))
                .toString()));
        days_used_stub.add(Boolean.valueOf(s.get(
                "TradeOnly.Day.Saturday",
                Boolean.valueOf(true)).toString()));

        ArrayList<Boolean> hours_used = new ArrayList<Boolean>();
        // An hour or month with no key stays allowed.
        for (int i = 0; i < 24; i++) {
            hours_used.add(Boolean.valueOf(true));
            if (s.contains("TradeOnly.Hour." + i)) {
                hours_used.set(i, Boolean.valueOf(s.get("TradeOnly.Hour." + i,
                        Boolean.valueOf(true)).toString()));
            }
        }

        ArrayList<Boolean> months_used = new ArrayList<Boolean>();
        for (int i = 0; i < 12; i++) {
            months_used.add(Boolean.valueOf(true));
            if (s.contains("TradeOnly.Month." + i)) {
                months_used.set(i, Boolean.valueOf(s.get("TradeOnly.Month." + i,
                        Boolean.valueOf(true)).toString()));
            }
        }

        // Balance orders are never removed here. Any other order is removed if its open day, hour
        // or month is disabled. For example, with Saturday off, every non-balance order opened on
        // a Saturday is dropped.
        Iterator<SQOrder> it = new_orders.listIterator();
        while (it.hasNext()) {
            SQOrder order = it.next();

            SQTime openTime = new SQTime(order.getTime("openTime"));
            //  0 to 6 --> sunday to saturday
            int dayOfWeek = openTime.getDayOfWeekOriginal();
            int hour = openTime.getHour();
            int month = openTime.getMonth();

            if (!order.isBalanceOrder()) {
                if (!days_used_stub.get(dayOfWeek)
                        || !hours_used.get(hour)
                        || !months_used.get(month)) {
                    it.remove();
                }
            }

        }

        for (WhatIf whatIf : whatIfs) {
            if (!whatIf.isUsed()) {
                continue;
			}

            // The list is sorted before each used scenario, so every scenario's filter sees orders
            // in OrderComparatorByOrder order.
            Collections.sort(new_orders, new OrderComparatorByOrder());
            whatIf.filter(new_orders);
        }
    }

}
