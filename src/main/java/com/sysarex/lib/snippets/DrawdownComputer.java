package com.sysarex.lib.snippets;

import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;

public class DrawdownComputer {

	/**
	 * Writes into each order its drop below the highest equity reached so far (0 or negative):
	 * DD in money, PctDD as % of that peak and PipsDD in pips. Equity starts at the deposit,
	 * and balance orders do not move it.
	 */
	public static void computeDrawdown(double initialDeposit, SQOrderList orders) {
		double equity = initialDeposit, peak = initialDeposit;
		double pips = 0, pipsPeak = 0;

		for (SQOrder order : orders) {
			if (!order.isBalanceOrder()) {
				equity += order.PL;
				pips += order.PipsPL;
			}
			peak = Math.max(peak, equity);
			pipsPeak = Math.max(pipsPeak, pips);

			order.DD = equity - peak;
			order.PctDD = order.DD / peak * 100;
			order.PipsDD = pips - pipsPeak;
		}
	}
}
