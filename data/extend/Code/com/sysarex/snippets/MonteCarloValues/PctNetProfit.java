/*
 * Monte Carlo value that expresses the run's NetProfit statistic as a percentage of the initial
 * capital, printed with two decimals and a percent sign.
 */
package com.sysarex.snippets.MonteCarloValues;

import com.sysarex.lib.language.L;
import com.sysarex.lib.snippets.MonteCarloSim.MCValueComputer;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloStatValues;
import com.sysarex.lib.utils.SQUtils;

public class PctNetProfit extends MCValueComputer {

	public PctNetProfit() {
		name = "PctNetProfit";
		columnName = L.t("Net profit %");
		tooltip = L.t("Net profit in % of the initial capital");
		// Names the NetProfit value, whose stats entry computeValue reads.
		dependsOn = "NetProfit";
	}

	@Override
	public void computeValue(MonteCarloStatValues stats, double initialCapital, double[] moneyOrders, double avgTradesPerMonth) {
		// Zero capital yields 0 instead of dividing by zero; e.g. a net profit of 250 on 1000
		// gives 25.
		stats.set(name, initialCapital == 0 ? 0 : stats.getDouble("NetProfit") / initialCapital * 100);
	}

	@Override
	public Object formatValue(double value) {
		return SQUtils.d2(value) + " %";
	}
}
