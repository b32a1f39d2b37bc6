package com.sysarex.lib.correlation;

import com.sysarex.lib.results.SQOrderList;

/**
 * Base of the correlation types (snippets): the value of one period that two strategies'
 * series are correlated on.
 */
public abstract class CorrelationType {

	public abstract String getName();

	/**
	 * What the values are: 5 = profit/loss, 10 = number of trades.
	 */
	public abstract int getDataType();

	/**
	 * The value of the orders of one period.
	 */
	public abstract double computeValue(SQOrderList periodOrders);

	@Override
	public String toString() {
		return getName();
	}
}
