/*
 * Converts order profit/loss between money and percentage of the account for Monte Carlo
 * resampling, and computes result statistics by running every available MCValueComputer in
 * dependency order. The methods that filter orders skip close types 6, 8 and 9.
 * computeMonteCarloPercentagePL writes MonteCarloPctPL onto the orders, and the SQOrderList
 * overload of transformToMoneyOrders reads it back, so the former must run first.
 */
package com.sysarex.lib.snippets.MonteCarloSim;

import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonteCarloSimulator {
	public static final Logger Log = LoggerFactory.getLogger("MonteCarloSimulator");

	/**
	 * With useDynamicMM each percentage is taken against the account after all earlier included
	 * trades; without it, always against originalAccountSize. Example: account 10000 with P/Ls
	 * +500 then -210 gives 5 and -2 dynamically, or 5 and -2.1 statically.
	 */
	public ArrayList<Double> transformToPercentageOrders(SQOrderList originalOrders, double originalAccountSize,
			boolean useDynamicMM) {
		ArrayList<Double> list = new ArrayList<Double>();
		double accountSize = originalAccountSize;
		
		for(SQOrder order : originalOrders) {
			// Orders with these close types add no entry and leave the running account size
			// unchanged.
			if(order.CloseType == 6 ||
					order.CloseType == 9 ||
					order.CloseType == 8) {
				continue;
			}
			

			list.add(getPercentagePL(order.PL, accountSize));
			

			if(useDynamicMM) {
				accountSize += order.PL;
			}
		}
		
		return list;
	}
	

	/**
	 * Reverses the percentage conversion on a list of percentages: 5 then -2 from 10000 gives
	 * +500, then -210 when dynamic (account now 10500) or -200 when static.
	 */
	public ArrayList<Double> transformToMoneyOrders(ArrayList<Double> mcOrders, double originalAccountSize,
			boolean useDynamicMM) {
		ArrayList<Double> list = new ArrayList<Double>();
		
		double accountSize = originalAccountSize;
		for(double value : mcOrders) {
			double pl = moneyPL(value, accountSize);
			list.add(pl);

			if(useDynamicMM) {
				accountSize += pl;
			}			
		}
		
		return list;
	}
	
	/**
	 * Returns percentagePl percent of accountSize, so 20 on 5000 gives 1000.
	 */
	protected double moneyPL(double percentagePl, double accountSize) {
		if(accountSize == 0)
			return 0;
		
		if(percentagePl == 0) {
			return 0;
		}

		return percentagePl * accountSize / 100d;
	}
	
	/**
	 * Returns pl as a percentage of accountSize, so 250 on 5000 gives 5; a zero account returns 0
	 * rather than dividing by zero.
	 */
	private double getPercentagePL(double pl, double accountSize) {
		if(accountSize == 0) {
			return 0;
		}
		
		if(pl == 0)
			return 0;

		return pl / (accountSize / 100d);
	}

	
	/**
	 * Collects the raw P/L of included orders; capitalSize and useDynamicMM do not affect the
	 * result.
	 */
	public ArrayList<Double> transformOrdersToDoubles(SQOrderList originalOrders, int capitalSize, boolean useDynamicMM) {
		ArrayList<Double> list = new ArrayList<Double>();
		
		for(SQOrder order : originalOrders) {
			if(order.CloseType == 6 ||
					order.CloseType == 9 ||
					order.CloseType == 8)
				continue;

			list.add(order.PL);
		}
		
		return list;
	}
	
	/**
	 * Always compounds, so each stored percentage is relative to the account after every earlier
	 * included order; skipped orders keep whatever MonteCarloPctPL they already held.
	 */
	public void computeMonteCarloPercentagePL(SQOrderList originalOrders, double originalAccountSize) {
		double accountSize = originalAccountSize;
		for(SQOrder order : originalOrders) {
			if(order.CloseType == 6 ||
					order.CloseType == 9 ||
					order.CloseType == 8) {
				continue;
			}
			
			order.MonteCarloPctPL = getPercentagePL(order.PL, accountSize);
			accountSize += order.PL;
		}		
	}


	/**
	 * Reads MonteCarloPctPL from every order in list order without a close-type filter and always
	 * compounds, so 10000 with 5 and -2 yields 500 and -210.
	 */
	public double[] transformToMoneyOrders(SQOrderList originalOrders, double originalAccountSize) {
		ArrayList<Double> list = new ArrayList<Double>();
		
		double accountSize = originalAccountSize;
		for(SQOrder order : originalOrders) {
			double pl = moneyPL(order.MonteCarloPctPL, accountSize);
			list.add(pl);
			accountSize += pl;
		}
		
		double[] arrList = new double[list.size()];
		for(int i=0; i<list.size(); i++) {
			arrList[i] = list.get(i);
		}
		return arrList;
	}
	
	/**
	 * -1 as the starting count can never equal a list size, so the first pass cannot report an
	 * unsolved dependency.
	 */
	public static MonteCarloStatValues computeResultStats(double initialCapital, double[] orders, double avgTradesPerMonth) throws Exception {
		//IMPORTANT: first, compute some basic values, then compute other, dependent values. Every MCValueComputer can declare dependency on another mcvalues.
		MonteCarloStatValues statValues = new MonteCarloStatValues();

		ArrayList<MCValueComputer> mcValues = MonteCarloValues.getInstance().getAvailableClasses();
		
		return _computeResultStats(mcValues, -1, statValues, initialCapital, orders, avgTradesPerMonth);
	}

	/**
	 * Each pass computes every computer whose dependencies already have values and defers the
	 * rest, then recurses on the deferred list. A pass that defers as many as the previous one
	 * made no progress and throws. Example, listed C, B, A with C needing B and B needing A: pass
	 * 1 computes A and defers 2, pass 2 computes B and defers 1, pass 3 computes C.
	 */
	private static MonteCarloStatValues _computeResultStats(ArrayList<MCValueComputer> mcValues, int dependentMCValuesCount,
			MonteCarloStatValues statValues, double initialCapital, double[] orders, double avgTradesPerMonth) throws Exception {

		ArrayList<MCValueComputer> dependentMCValues = new ArrayList<MCValueComputer>();
		for(MCValueComputer mcValue : mcValues) {
			if(checkDependency(mcValue, statValues)) {
				mcValue.computeValue(statValues, initialCapital, orders, avgTradesPerMonth);
			}
			else {
				dependentMCValues.add(mcValue);
			}
		}

		if(!dependentMCValues.isEmpty()) {			
			if(dependentMCValuesCount == dependentMCValues.size()) {
				String strValue = "";
				
				for(MCValueComputer mcValue : dependentMCValues) {
					String dependsOn = mcValue.dependsOn();
					String [] dependentValues = dependsOn.split(",");
					for(String dependentValue : dependentValues) {
						dependentValue = dependentValue.trim();
						if(!dependentValue.equals("") && statValues.get(dependentValue) == null) {
							strValue += dependentValue + "\n";
						}
					}
				}
				strValue = strValue.replaceFirst(",", "");

				throw new Exception("Unsolved dependency detected. Missing values required by some other snippet:"+ "\n" + strValue +
						"\nThe problem could be either circular dependency (A depends on B, B depends on C, C depends on A)"+ "\n" +
						"or missing / uncompiled stats value snippet. Check if all the MonteCarloValues snippets were successfuly compiled.");
			}
			else
				_computeResultStats(dependentMCValues, dependentMCValues.size(), statValues, initialCapital, orders, avgTradesPerMonth);
		}
		
		return statValues;
	}

	/**
	 * A null dependsOn means no dependencies; otherwise every comma-separated, trimmed, non-empty
	 * name must already be present in stats, so "A, ,B" needs A and B.
	 */
	private static boolean checkDependency(MCValueComputer mcValue, MonteCarloStatValues stats) {
		String dependsOn = mcValue.dependsOn();
		
		if(dependsOn == null)
			return true;
		
		String [] dependentValues = dependsOn.split(",");
		for(String dependentValue : dependentValues) {
			dependentValue = dependentValue.trim();
			if(!dependentValue.equals("") && stats.get(dependentValue) == null) {
				return false;
			}
		}
		
		return true;
	}

}
