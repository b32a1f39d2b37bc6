/*
 * Works on an order list together with a table of tick size and point value per symbol. Three
 * checks build on each other. The first finds whether any order with a result lacks a stop loss.
 * The second then derives the largest and the average loss per losing trade. The third copies the
 * orders, recomputes the money profit of market orders and keeps a running balance that starts
 * from the given capital.
 */
package com.sysarex.plugin.Main.impl.MoneyManagementSim.old;

import com.sysarex.futurelib.backtester.SymbolInfo;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.computers.OrderPLComputer;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.snippets.MoneyManagementSim.MoneyManagementType;
import com.sysarex.plugin.Main.impl.MoneyManagementSim.MultipleTickSizesPointValuesRecognized;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MMSimulatorOld {

	public static final Logger Log = LoggerFactory.getLogger("MMSimulator");
		
	private SQOrderList ordersList;
	private SymbolsTable symbolsTable;
	
	public MMSimulatorOld(SQOrderList ordersList, SymbolsTable symbolsTable) throws MultipleTickSizesPointValuesRecognized {
		this.ordersList = ordersList;
		this.symbolsTable = symbolsTable;
		
		OrderPLComputer orderPLComputer = new OrderPLComputer();
	}
	
	/**
	 * Returns true at the first order that has a nonzero PL but a zero StopLoss; an empty list
	 * gives false.
	 */
	public boolean isSLRecognitionNecessary() {
		
		for(int i=0; i<this.ordersList.size(); i++) {
			SQOrder order = this.ordersList.get(i);
			if(order.PL!=0 && order.StopLoss==0) {
				return true;
			}
		}
		
		return false;
	}
	
	public double[] recognizeSL() {
		
		
		// maxLoss starts at -1, so the result keeps -1 when no order yields a positive loss, and
		// avgLoss then stays 0.
		double maxLoss = -1;
		double totalLoss = 0;
		int lossTradesCount = 0;
		double avgLoss = 0;
		double tmpLoss;
		
		for(int i=0; i<this.ordersList.size(); i++) {
			SQOrder order = this.ordersList.get(i);
			SymbolInfo symbolInfo = this.symbolsTable.getSymbolInfoFor(order.Symbol);
			
			// An order with zero PL gets its money PL computed and written back into the shared
			// list, so later calls see the stored value.
			if(order.PL==0) {
				
				order.PL = OrderPLComputer.computeOrderPLInMoney(order, symbolInfo.tickSize, symbolInfo.pointValue);
			}
			if(order.StopLoss!=0) {
				tmpLoss = Math.abs(order.StopLoss);
			} else {
				// Without a stop loss, only losing orders count, measured in ticks; winning and
				// flat orders are skipped.
				if(order.PL<0) {
					tmpLoss = Math.abs(OrderPLComputer.computeOrderPLInTicks(order, symbolInfo.tickSize));
				} else {
					continue;
				}
				
			}
			if(tmpLoss<=0) {
				continue;
			}
			if(tmpLoss>maxLoss) {
				maxLoss = tmpLoss;
			}
			totalLoss += tmpLoss;
			lossTradesCount++;
		}
		if(lossTradesCount>0) {
			// Example: losses of 20 and 40 give totalLoss 60 over 2 trades, so the method returns
			// {40, 30}.
			avgLoss = totalLoss/lossTradesCount;
		}
		
		return new double[] {maxLoss, avgLoss};
		
		
	}
	
	
	public SQOrderList simulateMoneyManagement(MoneyManagementType moneyManagementType, double requestedSLTicks, SQOrderList inputOrdersList, double capitalSize) throws Exception {
		SQOrderList outputOrdersList = new SQOrderList();
		
		double mmModifier = moneyManagementType.getDoubleParameterValue("mmLots");
		double tmpSLInTicks;
		double portfolioBalance = capitalSize;
		
		for(int i=0; i<inputOrdersList.size(); i++) {
			// Each order is cloned, so the PL written below never changes the input list;
			// non-market orders pass through unchanged but still appear in the output, in input
			// order.
			SQOrder order = inputOrdersList.get(i).clone();
			if(order.isMarketOrder()) {
				if(order.StopLoss!=0) {
					tmpSLInTicks = Math.abs(order.OpenPrice-order.StopLoss);
				} else {
					tmpSLInTicks = requestedSLTicks;
				}
				
				SymbolInfo symbolInfo = this.symbolsTable.getSymbolInfoFor(order.Symbol);
				order.PL = OrderPLComputer.computeOrderPLInMoney(order, symbolInfo.tickSize, symbolInfo.pointValue);
				
				// The balance starts at capitalSize and adds each market order's money PL in turn.
				portfolioBalance = portfolioBalance+order.PL;
				
				
			}
			
			
			
			outputOrdersList.add(order);
		}
		
		return outputOrdersList;
	}
	
}
