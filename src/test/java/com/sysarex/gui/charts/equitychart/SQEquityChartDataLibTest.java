/*
 * Checks the equity line that SQEquityChartDataLib builds from an order list, point by point. The
 * x value is the trade number or the close time, and the y value is the running sum of money or
 * percent P/L.
 */
package com.sysarex.gui.charts.equitychart;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class SQEquityChartDataLibTest {

	/**
	 * Only Type, CloseTime, PL and PctPL are set; the line tests read nothing else.
	 */
	private static SQOrder order(int type, long closeTime, double pl, double pctPL) {
		SQOrder o = new SQOrder();
		o.Type = (byte) type;
		o.CloseTime = closeTime;
		o.PL = pl;
		o.PctPL = pctPL;
		return o;
	}

	/**
	 * x values must match exactly, y values within 1e-9.
	 */
	private static void assertLine(long[] x, double[] y, ArrayList<?> line) {
		assertEquals(x.length, line.size());
		for (int i = 0; i < x.length; i++) {
			ChartData point = (ChartData) line.get(i);
			assertEquals(x[i], point.xValue);
			assertEquals(y[i], point.yValue, 1e-9);
		}
	}

	/**
	 * On the trades axis points follow list order: 10 first; the type 25 deposit still gets point
	 * 2, with the sum unchanged at 10; then 10 - 5 = 5, then 5 + 20 = 25.
	 */
	@Test
	void moneyByTradeNumberSkipsBalanceOrders() {
		SQOrderList orders = new SQOrderList();
		orders.add(order(1, 3000, 10, 1));
		orders.add(order(25, 1000, 500, 0)); // deposit: keeps the sum
		orders.add(order(2, 2000, -5, -0.5));
		orders.add(order(1, 4000, 20, 2));

		ArrayList<?> line = SQEquityChartDataLib.generateLineData(orders, "$", "xAxisTrades");

		assertLine(new long[] { 1, 2, 3, 4 }, new double[] { 10, 10, 5, 25 }, line);
	}

	/**
	 * On the time axis points are sorted by close time: -0.5 at 2000, -0.5 + 1 = 0.5 at 3000, 0.5
	 * + 2 = 2.5 at 4000; the last assert shows the sort leaves the passed list in its order.
	 */
	@Test
	void percentByTimeFollowsCloseTimes() {
		SQOrderList orders = new SQOrderList();
		orders.add(order(1, 3000, 10, 1));
		orders.add(order(2, 2000, -5, -0.5));
		orders.add(order(1, 4000, 20, 2));

		ArrayList<?> line = SQEquityChartDataLib.generateLineData(orders, "%", "xAxisTime");

		assertLine(new long[] { 2000, 3000, 4000 }, new double[] { -0.5, 0.5, 2.5 }, line);
		assertEquals(3000, orders.get(0).CloseTime); // the caller's list keeps its order
	}
}
