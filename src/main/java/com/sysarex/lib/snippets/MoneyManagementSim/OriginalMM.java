/*
 * Money management type that leaves each trade at the order's own Size, whatever the tick size or
 * point value.
 */
package com.sysarex.lib.snippets.MoneyManagementSim;

import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;

/**
 * The strategy's own trade sizes, always simulated first as the reference.
 */
public class OriginalMM extends MoneyManagementType {

	public OriginalMM() {
		setName(L.t("Original"));
		setUsed(true);
	}

	/**
	 * Nothing to prepare, as each size comes from its order alone.
	 */
	@Override
	public void init(SQOrderList allOrders, SymbolsTable symbolsTable) {
	}

	@Override
	public double computeTradeSize(SQOrder order, double tickSize, double pointValue) {
		return order.Size;
	}
}
