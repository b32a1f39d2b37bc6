/*
 * Monte Carlo value that sums the money P/L of every order into the "NetProfit" stats entry, which
 * PctNetProfit reads.
 */
package com.sysarex.snippets.MonteCarloValues;

import com.sysarex.lib.language.L;
import com.sysarex.lib.snippets.MonteCarloSim.MCValueComputer;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloStatValues;

public class NetProfit extends MCValueComputer {

	public NetProfit() {
		name = "NetProfit";
		columnName = L.t("Net profit");
		tooltip = L.t("Sum of the P/L of all trades");
	}

	@Override
	public void computeValue(MonteCarloStatValues stats, double initialCapital, double[] moneyOrders, double avgTradesPerMonth) {
		// An empty run gives 0; e.g. +100 and -50 give 50.
		double netProfit = 0;
		for (double pl : moneyOrders) {
			netProfit += pl;
		}
		stats.set(name, netProfit);
	}
}
