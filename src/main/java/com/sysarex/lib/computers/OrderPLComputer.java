package com.sysarex.lib.computers;

import com.sysarex.lib.results.SQOrder;

/**
 * P/L of an order from its prices, size and the symbol's tick size and point value
 * (money per 1.0 of price for size 1).
 */
public class OrderPLComputer {

	/**
	 * Price move in the trade's favour, in ticks.
	 */
	public static double computeOrderPLInTicks(SQOrder order, double tickSize) {
		return priceMove(order) / tickSize;
	}

	public static double computeOrderPLInMoney(SQOrder order, double tickSize, double pointValue) {
		return priceMove(order) * pointValue * order.Size;
	}

	private static double priceMove(SQOrder order) {
		return (order.ClosePrice - order.OpenPrice) * (order.isLong() ? 1 : -1);
	}
}
