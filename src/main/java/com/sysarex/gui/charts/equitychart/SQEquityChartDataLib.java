package com.sysarex.gui.charts.equitychart;

import com.sysarex.lib.comparators.OrderComparatorByCloseTime;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the equity lines (lists of ChartData) the equity chart draws.
 */
public class SQEquityChartDataLib {

	/**
	 * Cumulative P/L ("$", "%" or "pips") after each order; balance orders keep the sum but get their
	 * point. On "xAxisTime" x is the close time (orders taken by close time), otherwise the 1-based
	 * trade number.
	 */
	@SuppressWarnings("rawtypes")
	public static ArrayList generateLineData(SQOrderList orders, String plType, String xAxisType) {
		boolean byTime = xAxisType.equals("xAxisTime");
		if (byTime) {
			orders = orders.clone();
			Collections.sort(orders, new OrderComparatorByCloseTime());
		}

		ArrayList<ChartData> data = new ArrayList<ChartData>();
		double equity = 0;
		int tradeNr = 1;
		for (SQOrder order : orders) {
			if (!order.isBalanceOrder())
				equity += order.getPL(plType);

			data.add(new ChartData(byTime ? order.CloseTime : tradeNr, equity));
			tradeNr++;
		}
		return data;
	}

	/**
	 * One time-axis line per result key (in the result's key order), from the key's orders in the
	 * given direction.
	 */
	@SuppressWarnings("rawtypes")
	public static Map generatePortfolioLineData(SQResultsGroup result, String plType, String direction) {
		LinkedHashMap<String, ArrayList> lines = new LinkedHashMap<String, ArrayList>();
		for (String key : result.getResultKeysList())
			lines.put(key, generateLineData(result.getOrdersForResultKey(key).filterByDirection(direction), plType, "xAxisTime"));

		return lines;
	}
}
