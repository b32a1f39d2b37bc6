/*
 * Monte Carlo value that stores the number of orders in the run and prints it as a whole number.
 */
package com.sysarex.snippets.MonteCarloValues;

import com.sysarex.lib.language.L;
import com.sysarex.lib.snippets.MonteCarloSim.MCValueComputer;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloStatValues;

/**
 * Number of trades of the run.
 */
public class NumberOfTraders extends MCValueComputer {

	public NumberOfTraders() {
		name = "NumberOfTraders";
		columnName = L.t("# of trades");
		tooltip = L.t("Number of trades");
	}

	@Override
	public void computeValue(MonteCarloStatValues stats, double initialCapital, double[] moneyOrders, double avgTradesPerMonth) {
		stats.set(name, moneyOrders.length);
	}

	@Override
	public Object formatValue(double value) {
		// The double is cast to long, so a count of 25.0 prints as 25 rather than 25.0.
		return String.valueOf((long) value);
	}
}
