package com.sysarex.snippets.Functions;

import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.snippets.DrawdownComputerInterface;

/**
 * Drawdown as the drop below the highest equity so far, in money, percent of that peak and pips.
 */
public class EquityDrawdown implements DrawdownComputerInterface {

	@Override
	public void computeDrawdown(double initialDeposit, SQOrderList orders) {
		double equity = initialDeposit, peak = initialDeposit, pips = 0, pipsPeak = 0;

		for (SQOrder order : orders) {
			if (!order.isBalanceOrder()) {
				equity += order.PL;
				pips += order.PipsPL;
			}
			peak = Math.max(peak, equity);
			pipsPeak = Math.max(pipsPeak, pips);

			order.DD = equity - peak;
			order.PctDD = peak == 0 ? 0 : order.DD / peak * 100;
			order.PipsDD = pips - pipsPeak;
		}
	}
}
