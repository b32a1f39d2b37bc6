/*
 * Runs a Monte Carlo analysis on the "Portfolio" orders of a results group. The public compute
 * reads the run count and applies the settings to each cloned method. It then builds one baseline
 * simulation with no methods applied, followed by the requested number of randomized runs. Each
 * run copies the orders, converts them to percentage P/L against a fixed equity, applies every
 * used method, and turns the result back into money orders. The same method instances and
 * simulator serve all runs.
 */
package com.sysarex.plugin.Main.impl.MonteCarlo.computer;

import com.sysarex.lib.comparators.OrderComparatorByOrder;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloMethod;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloSimulation;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloSimulationResults;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloSimulator;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.plugin.Main.impl.MonteCarlo.MonteCarloMethods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class MonteCarloComputer {

	public MonteCarloSimulationResults compute(SQResultsGroup resultsGroup, FlexibleSettings settings) throws Exception {

		// convert settings
		int simCount = Integer.valueOf(settings.get("NumberOfSimulations", Integer.valueOf(10)).toString());

		// new list with clones of the available methods
		ArrayList<MonteCarloMethod> methods = MonteCarloMethods.getInstance().cloneAvailableClasses();

		for (MonteCarloMethod method : methods) {
			method.applySettings(settings);
		}

		// create results
		MonteCarloSimulationResults results = new MonteCarloSimulationResults();
		results.settings = settings;

		// The same base is used to convert orders to percentages and back to money, so both
		// conversions agree.
		int startingEquity = 100000;

		SQOrderList portfolioOrders = resultsGroup.getOrdersForResultKey("Portfolio");

		// do simulations
		MonteCarloSimulator simulator = new MonteCarloSimulator();

		// real simulation (no methods applied)
		MonteCarloSimulation originalResults = compute(portfolioOrders,
				startingEquity, simulator, methods, true);
		results.originalSimulation = originalResults;

		// A count of zero or less leaves only the original simulation in the results.
		if (simCount > 0) {
			// now random simulations
			for (int i = 0; i < simCount; i++) {
				MonteCarloSimulation partialResults = compute(portfolioOrders,
						startingEquity, simulator, methods, false);
				results.add(partialResults);
			}
		}

		return results;
	}

	private MonteCarloSimulation compute(
			SQOrderList portfolioOrders, int startingEquity,
			MonteCarloSimulator simulator,
			ArrayList<MonteCarloMethod> methods, boolean original)
			throws Exception {

		// create working clone
		SQOrderList clonedOrders = new SQOrderList();

		// A fresh list is built for each run, so sorting and method changes never reorder
		// portfolioOrders for later runs.
		for (Iterator iterator = portfolioOrders.iterator(); iterator.hasNext();) {
			SQOrder order = (SQOrder) iterator.next();
			clonedOrders.add(order.clone());
		}

		// convert clonedOrders into percentage
		simulator.computeMonteCarloPercentagePL(clonedOrders, startingEquity);

		if (!original) {
			// do all selected methods for this simulation
			for (MonteCarloMethod method : methods) {
				if (!method.isUsed()) {
					continue;
				}

				// sort by orders before computation
				Collections.sort(clonedOrders, new OrderComparatorByOrder());

				// change clonedOrders
				method.compute(clonedOrders);
			}
		}

		// now convert it into dollar amounts
		MonteCarloSimulation expandedResults = computeMonteCarloResult(
				clonedOrders, startingEquity, simulator);

		return expandedResults;
	}

	private MonteCarloSimulation computeMonteCarloResult(
			SQOrderList clonedOrders, int startingEquity,
			MonteCarloSimulator simulator) {

		MonteCarloSimulation result = new MonteCarloSimulation();

		result.moneyOrders = simulator.transformToMoneyOrders(clonedOrders,
				startingEquity);

		return result;
	}
}
