/*
 * Replays a portfolio's orders under each enabled money-management type and gathers one strategy
 * result per type. simulateMoneyManagements reads the deposit and lot-decimal settings and puts an
 * OriginalMM entry first, which keeps the orders as received. Every other used type goes through
 * simulateMoneyManagement on a copy sorted by open time, and the resized orders are then re-sorted
 * for statistics. The simulation walks orders from oldest to newest, books the PL of finished
 * trades into equity and lets the type size each new trade.
 */
package com.sysarex.plugin.Main.impl.MoneyManagementSim;

import com.sysarex.core.programLimitation.ProgramLimitation;
import com.sysarex.futurelib.backtester.SymbolInfo;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.comparators.OrderComparatorByOpenTime;
import com.sysarex.lib.comparators.OrderComparatorByOrder;
import com.sysarex.lib.computers.OrderPLComputer;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.MoneyManagementSim.MoneyManagementSimResults;
import com.sysarex.lib.snippets.MoneyManagementSim.MoneyManagementType;
import com.sysarex.lib.snippets.MoneyManagementSim.MoneyManagementTypes;
import com.sysarex.lib.snippets.MoneyManagementSim.OriginalMM;
import com.sysarex.lib.utils.FlexibleSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MoneyManagementSim {

	public static final Logger Log = LoggerFactory.getLogger("MoneyManagementSim");

	public MoneyManagementSim() {
	}

	public MoneyManagementSimResults simulateMoneyManagements(SQResultsGroup results, FlexibleSettings settings) throws Exception {
		ArrayList<MoneyManagementType> types = MoneyManagementTypes.getInstance().parseSimulations(settings);
		
		// insert original Money-management into types 
		types.add(0, new OriginalMM());
		
		MoneyManagementSimResults simResults = new MoneyManagementSimResults();
		simResults.settings = settings;
		
		SymbolsTable symbolsTable = results.getSymbolsTable();
		SQOrderList orders = results.getOrdersForResultKey("Portfolio");

		// use max 30% of orders in the free version
		if (MainApp.isItFreeVersion()) {
			orders = ProgramLimitation.getMax30PctOfTotalOrders(orders);
			simResults.setLimitation(L.tHtml("This functionality is limited in the free version to use only the first 30% / 200 orders.<br>Please consider purchasing full version to support the development."));
		}		
		// The sort below works on this clone, while the OriginalMM branch uses orders itself in
		// its received sequence.
		SQOrderList sortedOrders = orders.clone();

		// sort orders from old to new
		Collections.sort(sortedOrders, new OrderComparatorByOpenTime());
		
		// read simulation settings
		double initialDeposit = Double.valueOf(settings.get("InitialDeposit", 10000).toString()); 
		// Missing settings fall back to 10000 and 2; going through toString accepts both numeric
		// and text values.
		int decimals = Integer.valueOf(settings.get("LotsDecimals", 2).toString());				
					
		// simulate each MM
		for (MoneyManagementType type : types) {
			// Types that are not used add no entry to the results.
			if (!type.isUsed()) {
				continue;
			}
			
			SQResultsGroup strategyResults = null;
			
			if (type instanceof OriginalMM) {
				strategyResults = MoneyManagementSimLib.createNewStrategyResult(orders.clone(), symbolsTable, type.getReplacedFormatedName(), initialDeposit);
			} else {
				SQOrderList newOrders = simulateMoneyManagement(sortedOrders, type, initialDeposit, decimals, symbolsTable);
				
				// sort for statistics
				Collections.sort(newOrders, new OrderComparatorByOrder());					

				strategyResults = MoneyManagementSimLib.createNewStrategyResult(newOrders, symbolsTable, type.getReplacedFormatedName(), initialDeposit);
				// Renaming checks against results already added, so it has to run before the add
				// below.
				MoneyManagementSimLib.setUniqueStrategyName(strategyResults, simResults.results);				
			}
			
			simResults.add(strategyResults);
		}
		
		return simResults;
	}
		
	private SQOrderList simulateMoneyManagement(SQOrderList orders, MoneyManagementType type, double initialDeposit, int decimals, SymbolsTable symbolsTable) throws Exception {
		try {
			SQOrderList newOrders = new SQOrderList();
			double currentEquity = initialDeposit;
			SQOrderList openedOrders = new SQOrderList();
			SQOrderList closedOrders = new SQOrderList();
			
			// The loop fills these same opened and closed lists, so the type gets them before init
			// and before any order is sized.
			type.initOrdersHistory(decimals, openedOrders, closedOrders);
			type.init(orders, symbolsTable);
		
			for (int i = 0; i < orders.size(); i++) {
				// Cloning lets Size and PL change without touching the sorted input, which every
				// type reuses.
				SQOrder ord = ((SQOrder) orders.get(i)).clone();
				
				SymbolInfo si = symbolsTable.getSymbolInfoFor(ord.Symbol);
								
				// calculate current equity = initial deposit + sum of previous closed trades
				if (openedOrders.size() > 0) {
					Iterator<SQOrder> iterator = openedOrders.iterator();
					while (iterator.hasNext()) {
						SQOrder oord = iterator.next();
						// A trade still running when this order opens adds nothing to equity; one
						// closing exactly at OpenTime counts as closed. Example: open trades close
						// at 100 and 250, and the new order opens at 200; only the first moves to
						// closedOrders and adds its PL.
						if (oord.CloseTime > ord.OpenTime) {
							continue;
						}
						
						iterator.remove();
						closedOrders.add(oord);
						currentEquity += oord.PL;
					}
				} 

				// Equity holds the deposit plus realized PL only; trades still open add no
				// floating profit or loss.
				type.setEquity(currentEquity);
				
				// calculate trade size and PL
				double tradeSize = type.computeTradeSize(ord, si.tickSize, si.pointValue);
				// PL is recomputed only when the size changes, so an unchanged size keeps the
				// order's PL.
				if (ord.Size != tradeSize) {
					ord.Size = tradeSize;
					ord.PL = OrderPLComputer.computeOrderPLInMoney(ord, si.tickSize, si.pointValue);
				}
				
				// add opened trade
				openedOrders.add(ord);
				newOrders.add(ord);
			}
			
			return newOrders;
		} catch (Exception exc) {
			// Logs and rethrows with the type's name, so one failing type aborts the whole
			// simulation and returns no partial results.
			Log.error("ERROR!!! MM Simulation: " + type.getReplacedFormatedName() + " Exc.", exc);
			throw new Exception("ERROR!!! MM Simulation: " + type.getReplacedFormatedName() + " Exc.", exc);
		}
	}

}
