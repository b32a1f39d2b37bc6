package com.sysarex.lib.snippets;

import com.sysarex.core.stats.type.StatsTypeSample;
import com.sysarex.lib.results.SQData;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.time.SQTime;

import javax.swing.JComponent;

/**
 * Base of the trade analysis panes (snippets): a chart or table drawn from a result. The settings
 * (SQData) hold "symbol", "direction", "sample", "year" (-1 = all), "tradePeriod" ("openTime" or
 * "closeTime") and "plType".
 */
public abstract class TradeAnalysisPane {

	/**
	 * Draws the result; both arguments may be null (nothing to show).
	 */
	public abstract JComponent draw(SQResultsGroup strategyResult, SQData pars);

	/**
	 * The trades (no balance or canceled orders) of the settings' symbol (default "Portfolio"),
	 * direction and sample, and of its year counted by the trade period's time. Empty for a null
	 * result or settings.
	 */
	public static SQOrderList filterOrders(SQResultsGroup strategyResult, SQData pars) {
		SQOrderList orders = new SQOrderList();
		if (strategyResult == null || pars == null) {
			return orders;
		}

		String sample = pars.getString("sample", "All");
		String tradePeriod = pars.getString("tradePeriod", "closeTime");
		int year = pars.getInt("year", -1);
		StatsTypeSample sampleFilter = new StatsTypeSample();

		for (SQOrder order : strategyResult.getOrdersForResultKey(pars.getString("symbol", "Portfolio")).filterByDirection(pars.getString("direction", "All"))) {
			if (order.isBalanceOrder() || order.isCanceledOrder()) {
				continue;
			}
			if (year != -1 && new SQTime(order.getTime(tradePeriod)).getFullYear() != year) {
				continue;
			}
			try {
				if (sampleFilter.filterTrades(sample, order, null) != null) {
					orders.add(order);
				}
			} catch (Exception e) {
				// unknown sample key: no order matches
				return new SQOrderList();
			}
		}
		return orders;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
}
