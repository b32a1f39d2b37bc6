/*
 * Correlation type whose value for a period is the summed profit/loss of that period's orders.
 */
package com.sysarex.snippets.CorrelationTypes;

import com.sysarex.lib.correlation.CorrelationType;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;

/**
 * Correlates the profit/loss the strategies made in each period.
 */
public class ProfitLoss extends CorrelationType {

	@Override
	public String getName() {
		return L.t("Profit/Loss");
	}

	@Override
	public int getDataType() {
		return 5;
	}

	@Override
	public double computeValue(SQOrderList periodOrders) {
		// Starts at 0, so a period with no orders yields 0; e.g. orders of +50 and -20 give 30.
		double pl = 0;
		for (SQOrder order : periodOrders) {
			pl += order.PL;
		}
		return pl;
	}
}
