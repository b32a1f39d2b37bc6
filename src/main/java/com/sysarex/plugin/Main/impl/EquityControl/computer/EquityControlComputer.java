/*
 * Applies an equity-control rule to a strategy's trades and builds a new results group that holds
 * the resized trades. compute first picks the rule from the "Type" setting, turns a portfolio into
 * a single strategy and drops zero-P/L orders. It then converts the orders into Trade records
 * carrying the account balance at each open, and lets the rule compute a control line and new
 * sizes. Each order is copied at its new size, or zeroed when the size is not positive, and
 * periods of altered sizing are collected. Statistics are then computed, and the trade count is
 * replaced by the number of trades actually taken. The balance helpers sort the passed order list
 * in place as a side effect.
 */
package com.sysarex.plugin.Main.impl.EquityControl.computer;

import com.sysarex.core.programLimitation.ProgramLimitation;
import com.sysarex.core.stats.StatsComputer;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.comparators.OrderComparatorByCloseTime;
import com.sysarex.lib.comparators.OrderComparatorByOpenTime;
import com.sysarex.lib.computers.SQPortfolioComputer;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.results.SQStats;
import com.sysarex.lib.results.StatsTypeCombination;
import com.sysarex.lib.snippets.EquityControlSim.EquityControl;
import com.sysarex.lib.snippets.EquityControlSim.EquityControlResult;
import com.sysarex.lib.snippets.Trade;
import com.sysarex.lib.time.TimePeriod;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Main.impl.EquityControl.EquityControlTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class EquityControlComputer {

	/**
	 * P/L unit passed to SQOrder.getPL and checked in setCorrectBalance, where "%" and "pips" also
	 * fill their own balance field.
	 */
	private String resultPLType;

	public EquityControlComputer(String resultPLType) {
		this.resultPLType = resultPLType;
	}

	public EquityControlResult compute(SQResultsGroup resultsGroup, FlexibleSettings equityControlSettings) throws Exception {
		
		EquityControl equityControl = null;

		// The type name selects the implementation through EquityControlTypes; a missing name
		// throws before anything is computed.
		String resultName = equityControlSettings.getString("Type");

		if (resultName != null) {
			equityControl = (EquityControl) EquityControlTypes.getInstance().createNew(resultName);
			
		} else throw new IllegalArgumentException("Missing EquityControl type definition.");

		if (equityControl != null) {
			equityControl.applySettings(equityControlSettings);
			
		} else throw new IllegalArgumentException("Invalid EquityControl type definition.");

		
		// =================== EquityControl computation ===================
		
		EquityControlResult equityControlResult = new EquityControlResult();
		equityControlResult.settings = equityControlSettings;	

		SQResultsGroup result = resultsGroup;
		
		// A portfolio is converted by SQPortfolioComputer, and both paths then read orders and
		// settings under the "Portfolio" key.
		if (result.isPortfolio()){
			SQPortfolioComputer portfolioComputer = new SQPortfolioComputer();
			result = portfolioComputer.createSingleStrategyFromPortfolio(result);
		}

		SQResultsGroup result2 = new SQResultsGroup();
		result2.set("StrategyName", L.t("Equity Control") + ": " + equityControl.toStringNameWithParams());
		// The symbols table is deep-cloned so the new group does not share it with the source
		// group.
		result2.setSymbolsTable((SymbolsTable) SQUtils.deepClone(result.getSymbolsTable()));

		SQResult sqResult2 = new SQResult();
		sqResult2.setSettings(result.getResult("Portfolio").getSettings());

		result2.addResult("Portfolio", sqResult2);

		SQOrderList originalOrders = result.getOrdersForResultKey("Portfolio");

		// All indexes below refer to this filtered, cloned list, not to the source group's orders.
		originalOrders = this.removeZeroOrders(originalOrders);
		
		if(MainApp.isItFreeVersion()){

			// The list is shortened before the trades are built, so the trades, the control line
			// and the loop below all use the shortened list.
			originalOrders = ProgramLimitation.getMax30PctOfTotalOrders(originalOrders);
			
			String msg = L.tHtml("This functionality is limited in the free version to use only the first 30% / 200 orders.<br>Please consider purchasing full version to support the development.");
			equityControlResult.setLimitation(msg);
		}

		// compute original trades with their account balances
		Trade[] originalTrades = computeOriginalEquityAndSetCorrectBalance(originalOrders);
		
		// call equity control algorithm to compute control line
		double[] controlLine = equityControl.computeBalanceControlLine(originalTrades);

		// The rule must return one control value per trade, because the loop indexes both arrays
		// by order position.
		if (originalTrades.length != controlLine.length) {
			throw new Exception("Control Line array '" + "controlLine" + "' must have the same number of elements as Original Trades '" + "originalTrades" + "'");
		}

		// clone array - we don't want to change the original array
		Trade[] tradesControlled = cloneTrades(originalTrades);
		
		// call equity control algorithm to set new trade sizes
		equityControl.computeNewTradeSizes(tradesControlled, controlLine);

		if (originalTrades.length != tradesControlled.length) {
			throw new Exception("Equity Sizes array '" + "equitySizes" + "' must have the same number of elements as Original Trades '" + "originalTrades" + "'");
		}

		SQOrderList originalAndControlledOrders = new SQOrderList();
		ArrayList<TimePeriod> sizingDates = new ArrayList<TimePeriod>();
		
		TimePeriod sPeriod = null;
		
		// countTrades counts only orders with a positive new size; it later replaces
		// NumberOfTrades, because zeroed orders stay in the list.
		int countTrades = 0;
		double sumPl = 0;
		
		// build controlled orders from the new trade sizes and collect periods with changed size
		for(int i=0; i < originalOrders.size(); i++){
			
			SQOrder order = originalOrders.get(i);
			double newSize = tradesControlled[i].size;
			
			// A non-positive size skips the trade: a copy with P/L and prices zeroed is kept, and
			// a sizing period starts at its open time if none is open.
			if(newSize <= 0){
				
				SQOrder temp = order.clone();
				temp.PL = 0;
				temp.OpenPrice = 0;
				temp.ClosePrice = 0;
				originalAndControlledOrders.add(temp);
				
				if(sPeriod == null){
					sPeriod = new TimePeriod();
					sPeriod.from = order.OpenTime;
				}
				
			}else{
				
				// An unchanged size keeps the order as is and closes any open sizing period at its
				// open time. For example, sizes 1,0,0,1 for orders opening at t1..t4 give one
				// period from t2 to t4.
				if(order.Size == newSize){
					
					countTrades++;
					sumPl += order.PL;
			
					originalAndControlledOrders.add(order.clone());
					
					if(sPeriod != null){
						sPeriod.to = order.OpenTime;
						
						sizingDates.add(new TimePeriod(sPeriod));
						sPeriod = null;
					}
					
				}else{
					
					countTrades++;
					SQOrder temp = order.clone();
					temp.Size = newSize;
					// P/L scales with size: an order of size 2 with P/L 100, resized to 1, gets
					// P/L 50.
					temp.PL = order.PL * (temp.Size / order.Size);
					sumPl += temp.PL;
				
					originalAndControlledOrders.add(temp);
					
					if(sPeriod == null){
						sPeriod = new TimePeriod();
						sPeriod.from = order.OpenTime;
					}
				}
			}
		}
		
		// A period still open after the last order ends at that order's open time.
		if(sPeriod != null){
			sPeriod.to = originalOrders.get(originalOrders.size()-1).OpenTime;
			sizingDates.add(new TimePeriod(sPeriod));
			sPeriod = null;
		}

		sqResult2.setOriginalOrders(originalOrders);

		// compute results
		result2.set("BoundaryLine", controlLine);
		result2.set("SizeLine", sizingDates);
		
		sqResult2.setOrders(originalAndControlledOrders);
		// Statistics are computed on the controlled list first; computeControlledEquityOrders then
		// recomputes balances on the same orders from their controlled P/L values.
		result2.computeResultsStats();

		originalAndControlledOrders = computeControlledEquityOrders(originalAndControlledOrders);

		sqResult2.setOrders(originalAndControlledOrders);

		StatsComputer statsComputer = StatsComputer.getInstance();
		
		ArrayList<StatsTypeCombination> combo = statsComputer.getAllTradeFiltersCombinations();
		
		// NumberOfTrades in every trade-filter combination is overwritten with countTrades, so
		// zeroed orders are not counted.
		for(StatsTypeCombination c : combo){
			SQStats tfStats = sqResult2.getStats(c);
			if(tfStats != null) tfStats.set("NumberOfTrades", countTrades);
		}

		equityControlResult.set(result2);
		
		return equityControlResult;
	}
	
	/**
	 * Keeps clones of orders whose raw PL field is nonzero; the check reads PL directly, not
	 * through resultPLType.
	 */
	public SQOrderList removeZeroOrders(SQOrderList originalOrders){

		SQOrderList orders = new SQOrderList();

		for(SQOrder o : originalOrders){
			if (o.PL == 0) continue;
			
			orders.add(o.clone());
		}

		return orders;		
	}

	/**
	 * Builds a new array through Trade's copy constructor, so computeNewTradeSizes works on
	 * separate objects and the input array is left unchanged.
	 */
	private Trade[] cloneTrades(Trade[] originalEquity) {
		Trade[] equity = new Trade[originalEquity.length];

		for (int i = 0; i < originalEquity.length; i++) {
			equity[i] = new Trade(originalEquity[i]);
		}

		return equity;
	}

	/**
	 * Sets each order's balance to the cumulative P/L of orders closed at or before its open time,
	 * and leaves the list sorted by open time.
	 */
	private SQOrderList computeControlledEquityOrders(SQOrderList orders) {

		// <Long ~ Close Time, Double ~ Equity Balance> --> TreeMap is sorted by Keys
		TreeMap<Long, Double> closeTimeBalanceMap = computeCloseTimeBalanceMap(orders);

		double balance = 0;

		Collections.sort(orders, new OrderComparatorByOpenTime());

		for (SQOrder order : orders) {

			if (closeTimeBalanceMap.containsKey(order.OpenTime)) {
				balance = closeTimeBalanceMap.get(order.OpenTime);
			} else {
				balance = findBalanceByCloseTime(closeTimeBalanceMap, order.OpenTime);
			}

			setCorrectBalance(order, balance);
		}

		return orders;
	}

	/**
	 * Sets balances like computeControlledEquityOrders and also builds one Trade per order, in
	 * open-time order, with its open time, its P/L in resultPLType, the balance and its size.
	 */
	public Trade[] computeOriginalEquityAndSetCorrectBalance(SQOrderList orders) {

		// <Long ~ Close Time, Double ~ Equity Balance> --> TreeMap is sorted by Keys
		TreeMap<Long, Double> closeTimeBalanceMap = computeCloseTimeBalanceMap(orders);

		Trade[] orderList = new Trade[orders.size()];

		double balance = 0;

		Collections.sort(orders, new OrderComparatorByOpenTime());

		for (int i = 0; i < orders.size(); i++) {
			SQOrder order = orders.get(i);

			if (closeTimeBalanceMap.containsKey(order.OpenTime)) {
				balance = closeTimeBalanceMap.get(order.OpenTime);
			} else {
				balance = findBalanceByCloseTime(closeTimeBalanceMap, order.OpenTime);
			}

			setCorrectBalance(order, balance);

			orderList[i] = new Trade(order.OpenTime, order.getPL(resultPLType), balance, order.Size);
		}

		return orderList;
	}
	
	/**
	 * Maps each distinct close time to the cumulative P/L after all orders closing then. For
	 * example, closes at 100 (P/L 5), 100 (P/L 3) and 200 (P/L -2) give {100:8, 200:6}. The list
	 * is sorted by close time in place, and callers re-sort it afterwards.
	 */
	private TreeMap<Long, Double> computeCloseTimeBalanceMap(SQOrderList orders) {

		TreeMap<Long, Double> treeMap = new TreeMap<Long, Double>();

		double balance = 0;

		Collections.sort(orders, new OrderComparatorByCloseTime());

		for (SQOrder order : orders) {
			balance += order.getPL(resultPLType);

			if (treeMap.containsKey(order.CloseTime)) {
				treeMap.put(order.CloseTime, treeMap.get(order.CloseTime) + order.getPL(resultPLType));
			} else {
				treeMap.put(order.CloseTime, balance);
			}
		}

		int i=0;
		for (Long key : treeMap.keySet()) {
			@SuppressWarnings("unused")
			long k = key;
			i++;
		}
		
		return treeMap;
	}

	/**
	 * Returns the value of the last key at or before the given time. A time before every key (nothing
	 * closed yet) gives 0: with {100:10, 200:12}, 150 gives 10 and 50 gives 0. An empty map gives 0.
	 */
	private double findBalanceByCloseTime(TreeMap<Long, Double> treeMap, long closeTime) {

		Map.Entry<Long, Double> oldEntry = null;
		double foundBalance = 0;
		
		for (Map.Entry<Long, Double> entry : treeMap.entrySet()) {

			if(entry.getKey() <= closeTime){
				oldEntry = entry;
			}else{
				
				if(oldEntry == null) {
					foundBalance = 0;
				}
				else {
					foundBalance = oldEntry.getValue();
				}
				
				break;
			}
		}

		return foundBalance;
	}

	
	/**
	 * The balance always goes to AccountBalance; "%" and "pips" also copy it into their specific
	 * field.
	 */
	private void setCorrectBalance(SQOrder order, double balance) {
		
		if(resultPLType.equals("%")){
			order.PctAccountBalance = balance;
			
		}else if(resultPLType.equals("pips")){
			order.PipsAccountBalance = balance;
		} 

		order.AccountBalance = balance;
	}


}
