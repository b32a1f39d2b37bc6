/*
 * Runs a Monte Carlo study on the "Portfolio" orders of a results group. The settings are applied
 * once to a list of method objects, then one unaltered baseline run is built, followed by a
 * configured number of altered runs, all collected into one results object. Each run filters and
 * clones the orders, computes percentage P/L against a fixed starting capital, applies the used
 * methods only when it is not the baseline, and converts the orders into money orders. The same
 * methods list and simulator serve every run.
 */
package com.sysarex.plugin.Main.impl.MonteCarlo.computer;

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

public class MonteCarloComputer {
	
	public MonteCarloSimulationResults compute(SQResultsGroup resultsGroup, FlexibleSettings settings) throws Exception
	{
		// Parsed through toString so the stored value may be of any type; the default is 10, and a
		// non-numeric value throws NumberFormatException.
		int iterations = Integer.valueOf(settings.get("NumberOfSimulations", 10).toString());
		
		ArrayList<MonteCarloMethod> availableMethods = MonteCarloMethods.getInstance().cloneAvailableClasses();
		
		for (MonteCarloMethod mc : availableMethods) {
			mc.applySettings(settings);
		}

		String sampleType = settings.getString("SampleType", "All");		
		
		MonteCarloSimulationResults resultsCollection = new MonteCarloSimulationResults();	
		resultsCollection.settings = settings;
		
		// The same fixed capital feeds both the percentage P/L step and the money conversion.
		int startingCapital = 100000;	// for money calculations		

		SQOrderList originalOrders = resultsGroup.getOrdersForResultKey("Portfolio");		
		
		MonteCarloSimulator monteCarlo = new MonteCarloSimulator();
		
		// original order list with generated money results
		resultsCollection.originalSimulation = compute(originalOrders, startingCapital, monteCarlo, availableMethods, true, sampleType);
					
		// With zero or a negative count, the results hold only the baseline.
		for (int i=0; i < iterations; i++)
		{
			resultsCollection.add(compute(originalOrders, startingCapital, monteCarlo, availableMethods, false, sampleType));
		}
		
		return resultsCollection;
	}
	
	private MonteCarloSimulation compute(SQOrderList originalOrders, int startingCapital, MonteCarloSimulator monteCarlo, ArrayList<MonteCarloMethod> methodsList, boolean original, String sampleType) throws Exception
	{
		SQOrderList orders = new SQOrderList();
		
		// Kept orders are cloned, so methods that alter orders work on copies rather than on the
		// group's orders.
		for (SQOrder order : originalOrders)
		{			
			// only the trades the statistics count
			if (order.isBalanceOrder() || order.isCanceledOrder())
				continue;

			// Any other sample type keeps every order that is neither a balance nor a canceled
			// order.
			if (sampleType.equals("InSample"))
			{
				// Keeps orders with bit 2 or bit 4 set: a SamplePart of 1 gives 0 and is dropped,
				// while 2 gives 2 and is kept.
				if ( (order.SamplePart & 6) > 0)		// is in-sample
					orders.add(order.clone());
			}
			else
				orders.add(order.clone());
		}

		// compute percentage P/L of the orders based on the starting capital
		monteCarlo.computeMonteCarloPercentagePL(orders, startingCapital);
				
		// if it's first original order_list, we don't need to do anything with atributes (no change)
		if (!original)
		{			
			for (MonteCarloMethod mc : methodsList)
			{
				// Unused methods are skipped; the used ones run in list order, each on the output
				// of the one before.
				if (!mc.isUsed())
					continue;
				
				mc.compute(orders);
			}
		}

		MonteCarloSimulation result = computeMonteCarloResult(orders, startingCapital, monteCarlo);

		return result;
	}

	/**
	 * Only moneyOrders is filled here; the rest of the simulation keeps its defaults.
	 */
	private MonteCarloSimulation computeMonteCarloResult(SQOrderList orders, int startingCapital, MonteCarloSimulator monteCarlo)
	{
		MonteCarloSimulation mcResult = new MonteCarloSimulation();
		mcResult.moneyOrders = monteCarlo.transformToMoneyOrders(orders, startingCapital);
		
		return mcResult;
	}	

}
