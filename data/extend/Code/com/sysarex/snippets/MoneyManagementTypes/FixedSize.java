/*
 * Money management type that gives every trade the configured Size; init keeps no state, and
 * computeTradeSize ignores the order, tick size and point value.
 */
package com.sysarex.snippets.MoneyManagementTypes;

import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.snippets.MoneyManagementSim.MoneyManagementType;
import com.sysarex.lib.utils.SQUtils;

/**
 * Every trade gets the same size.
 */
public class FixedSize extends MoneyManagementType {

	public FixedSize() {
		setName(L.t("Fixed size"));
		setFormatedName(L.t("Fixed size ({Size})"));

		addDoubleParameter("Size", L.t("Trade size"), 1, 0.01, 10000, 0.1);
	}

	@Override
	public void init(SQOrderList allOrders, SymbolsTable symbolsTable) {
	}

	@Override
	public double computeTradeSize(SQOrder order, double tickSize, double pointValue) throws Exception {
		// Rounded by SQUtils.round to getDecimals() places, so the same size comes back for every
		// order.
		return SQUtils.round(getDoubleParameterValue("Size"), getDecimals());
	}
}
