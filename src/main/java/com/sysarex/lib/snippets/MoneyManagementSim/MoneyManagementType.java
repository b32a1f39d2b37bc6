/*
 * Abstract base for position-sizing models: init receives the full order list and symbol table,
 * and computeTradeSize returns a size for one order from its tick size and point value. Callers
 * pass order history through initOrdersHistory and current equity through setEquity before sizing,
 * because subclasses read both only through the protected getters. Settings live under
 * "Simulations." followed by the simulation number.
 */
package com.sysarex.lib.snippets.MoneyManagementSim;

import com.sysarex.core.gui.components.multiselectPropertyTable.ExtendableParameterClass;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.utils.FlexibleSettings;

public abstract class MoneyManagementType extends ExtendableParameterClass {
	
	protected SQOrderList openOrders;
	protected SQOrderList closedOrders;
	protected double equity;
	private int decimals;
	
	public static final String PREFIX = "Simulations";

	public abstract void init(SQOrderList allOrders, SymbolsTable symbolsTable) throws Exception;
	public abstract double computeTradeSize(SQOrder order, double tickSize, double pointValue) throws Exception;
	
	/**
	 * Keeps the given list references as passed; decimals stays at the int default of 0 until this
	 * is called.
	 */
	public void initOrdersHistory(int decimals, SQOrderList openOrders, SQOrderList closedOrders) {
		this.decimals = decimals;
		this.openOrders = openOrders;
		this.closedOrders = closedOrders;
	}

	/**
	 * Equity before the trade to size; computeTradeSize reads it through getEquity.
	 */
	public void setEquity(double equity) {
		this.equity = equity;
	}
	
	protected double getEquity() {
		return equity;
	}
	
	protected int getDecimals() {
		return decimals;
	}
	
	/**
	 * For simulation 2 the settings prefix becomes "Simulations.2".
	 */
	public void loadSettings(int simulation, FlexibleSettings settings) {
		loadSettings(PREFIX + "." + simulation, settings);
	}

	public void applySettings(int simulation, FlexibleSettings settings) {
		applySettings(PREFIX + "." + simulation, settings);
	}
}
