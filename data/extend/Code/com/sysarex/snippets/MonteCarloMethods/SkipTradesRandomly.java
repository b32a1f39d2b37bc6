/*
 * Monte Carlo method that thins an order list in place, removing each order independently with the
 * chance set by the Probability parameter.
 */
package com.sysarex.snippets.MonteCarloMethods;

import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloMethod;

import java.util.Random;

/**
 * Drops each trade with the given probability, as if some trades were missed.
 */
public class SkipTradesRandomly extends MonteCarloMethod {

	/**
	 * One unseeded generator per instance, so repeated runs drop different sets of orders.
	 */
	private final Random random = new Random();

	public SkipTradesRandomly() {
		setName(L.t("Skip trades randomly"));
		setFormatedName(L.t("Skip trades randomly ({Probability} %)"));
		setNote(L.t("Each trade is skipped with the given probability."));

		addDoubleParameter("Probability", L.t("Probability to skip a trade (%)"), 10, 0, 100, 1);
	}

	@Override
	public void compute(SQOrderList orders) throws Exception {
		// The parameter is a percentage: 10 becomes 0.1, and an order is removed when nextDouble
		// (in [0,1)) falls below it. At 0 every order is kept; at 100 every order is removed.
		double probability = getDoubleParameterValue("Probability") / 100d;

		orders.removeIf(order -> random.nextDouble() < probability);
	}
}
