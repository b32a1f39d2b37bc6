/*
 * Monte Carlo value that computes the largest fall of cumulative profit from its running peak over
 * the order P/Ls; lower ranks better.
 */
package com.sysarex.snippets.MonteCarloValues;

import com.sysarex.lib.language.L;
import com.sysarex.lib.snippets.MonteCarloSim.MCValueComputer;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloStatValues;

public class MaxDrawdown extends MCValueComputer {

	public MaxDrawdown() {
		name = "MaxDrawdown";
		columnName = L.t("Max drawdown");
		tooltip = L.t("Largest drop of the equity from its previous peak");
		type = LOWER_IS_BETTER;
	}

	@Override
	public void computeValue(MonteCarloStatValues stats, double initialCapital, double[] moneyOrders, double avgTradesPerMonth) {
		// Equity and peak start at 0, not initialCapital, so the result is in money; e.g. +100,
		// -50, -30 gives a peak of 100, an equity of 20 and a drawdown of 80.
		double equity = 0, peak = 0, drawdown = 0;
		for (double pl : moneyOrders) {
			equity += pl;
			peak = Math.max(peak, equity);
			drawdown = Math.max(drawdown, peak - equity);
		}
		stats.set(name, drawdown);
	}
}
