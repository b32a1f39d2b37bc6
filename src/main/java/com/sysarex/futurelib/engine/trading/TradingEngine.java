package com.sysarex.futurelib.engine.trading;

import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.settings.SQSettings;

import java.util.ArrayList;

/**
 * Executes the orders of one strategy in a backtest and keeps its positions and trades.
 */
public interface TradingEngine {

	/**
	 * A new engine of the same kind with no positions or trades.
	 */
	TradingEngine cloneEngine() throws Exception;

	void sendOrder(String strategyName, String symbol, String signalName, byte orderType, double price, double size);

	int getMarketPosition(String strategyName, String symbol);

	SQOrderList getTradesHistory(String strategyName, SQSettings settings) throws Exception;

	ArrayList<String> getTradedSymbols(String strategyName);

	void closeOpenOrders(String strategyName, String symbol) throws Exception;

	int getBarsSinceEntry(String strategyName, String symbol);

	double getEntryPrice(String strategyName, String symbol);
}
