/*
 * Builds one results group for a strategy, with one result per result key. Each result holds the
 * strategy's trade history filtered to that key's symbol, and statistics are computed on it by the
 * shared StatsComputer instance. The strategy's settings and the given symbols table are passed to
 * that computation.
 */
package com.sysarex.futurelib.backtester;

import com.sysarex.core.stats.StatsComputer;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.results.SQStrategy;
import com.sysarex.lib.settings.SQSettings;

import java.util.ArrayList;

public class StrategyResultsComputer {


	public static SQResultsGroup computeResult(SQStrategy strategy, ArrayList<String> resultKeysList, SymbolsTable symbolsTable)  throws Exception {

		// With an empty key list, the group returned carries only these labels, the strategy and
		// the symbols table.
		SQResultsGroup strategyResults = new SQResultsGroup();
		strategyResults.set("SourceType", "SysaRexQ");
		strategyResults.set("StrategyName", "TestStrategy");
		strategyResults.setStrategy(strategy);
		strategyResults.setSymbolsTable(symbolsTable);

		SQSettings settings = strategy.getSettings();
		SQOrderList loadedOrderList = strategy.getTradesHistory();

		if(resultKeysList.size() == 0) {

		}
		else if(resultKeysList.size() == 1) {

		}
		else if(resultKeysList.size() > 1) {

		}

		// compute results separately for each result key (symbol)
		for(int i = 0; i < resultKeysList.size(); i++) {

			String symbol = resultKeysList.get(i);

			SQResult result = new SQResult();
			result.setSettings(settings);
			// The result is registered under its symbol before it is filled, so the group holds
			// the same object that the following steps complete.
			strategyResults.addResult(symbol, result);

			SQOrderList orderList = loadedOrderList.filterBySymbol(symbol);
			result.setOrders(orderList);

			// Order values are sorted and computed on the filtered list first, then all
			// combinations are computed over that same list.
			StatsComputer.getInstance().sortAndComputeOrderValues(orderList, settings, symbolsTable);
			StatsComputer.getInstance().computeAllCombinations(result, orderList, settings);
		}


		return strategyResults;
	}
}
