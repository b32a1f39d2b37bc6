/*
 * Forwards trading calls for each named strategy to a TradingEngine of its own. A prototype engine
 * is given at construction, and the first call for a strategy name clones it and caches the clone
 * under that name. All later calls for that name reach the same engine, so orders, positions and
 * trade history stay apart per strategy. Subclasses supply data indexers and may override the bar
 * update hook.
 */
package com.sysarex.futurelib.backtester;

import com.sysarex.futurelib.backtester.simple.DataIndexer;
import com.sysarex.futurelib.engine.trading.TradingEngine;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.settings.SQSettings;

import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TradeHandler {

	public static final Logger Log = LoggerFactory.getLogger("TradeHandler");

	/**
	 * In the shown code this engine is only the source for clones and never receives calls itself.
	 */
	protected TradingEngine tradingEngineClass;

	// special trading for multi-strategies
	private HashMap<String, TradingEngine> tradingEnginesMap = new HashMap<String, TradingEngine>();


	public TradeHandler(TradingEngine te) {
		tradingEngineClass = te;
	}

	/**
	 * If cloning throws, the exception is logged and null is returned with nothing cached, so the
	 * next call for that name tries to clone again.
	 */
	protected TradingEngine getTradingEngine(String strategyName) {

		try {
			if(!tradingEnginesMap.containsKey(strategyName)) {

				TradingEngine te = tradingEngineClass.cloneEngine();
				tradingEnginesMap.put(strategyName, te);
			}
			return tradingEnginesMap.get(strategyName);
		} catch(Exception e) {

			Log.info("Exception getting trading engine for '" + strategyName + "'! " + e.getMessage());

			return null;
		}
	}

	public void sendOrder(String strategyName, String symbol, String signalName, byte orderType, double price, double size) {
		// The strategy name both selects the engine and is passed on to it.
		getTradingEngine(strategyName).sendOrder(strategyName, symbol, signalName, orderType, price, size);
	}


	public abstract void setDataIndexers(DataIndexer[] indexers);

	public int getMarketPosition(String strategyName, String symbol) {
		return getTradingEngine(strategyName).getMarketPosition(strategyName, symbol);
	}

	public SQOrderList getTradesHistory(String strategyName, SQSettings settings) throws Exception {
		return getTradingEngine(strategyName).getTradesHistory(strategyName, settings);
	}

	/**
	 * Does nothing here; subclasses that must act on each bar override it.
	 */
	public void performOnBarUpdate() throws Exception {
	}

	public ArrayList<String> getTradedSymbols(String strategyName) {
		return getTradingEngine(strategyName).getTradedSymbols(strategyName);
	}

	public void closeOpenOrders(String strategyName, String symbol) throws Exception {
		getTradingEngine(strategyName).closeOpenOrders(strategyName, symbol);
	}

	public int getBarsSinceEntry(String strategyName, String symbol) {
		return getTradingEngine(strategyName).getBarsSinceEntry(strategyName, symbol);
	}

	public double getEntryPrice(String strategyName, String symbol) {
		return getTradingEngine(strategyName).getEntryPrice(strategyName, symbol);
	}
}
