/*
 * Finds every pair of market orders from two symbols whose time spans overlap. Each usable order
 * of the first list is compared with each usable order of the second, and canceled or non-market
 * orders are skipped on both sides.
 */
package com.sysarex.plugin.Analyzer.impl.PortfolioCorrelation.overlappingTrades;

import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.time.SQTime;

import java.util.Iterator;

public class OverlappingTradesComputer {

	public OverlappingResult compute(SQResultsGroup strategyResult, String symbol1, String symbol2) {

		OverlappingResult result = new OverlappingResult(symbol1, symbol2);
	
		SQOrderList orders1 = strategyResult.getOrdersForResultKey(symbol1);
		SQOrderList orders2 = strategyResult.getOrdersForResultKey(symbol2);
		
		int overlappedTradesCount = 0;
		long latestOpenTime;
		long shortestCloseTime;
		String overlappedTime = "?";
		
		for (Iterator iterator1 = orders1.iterator(); iterator1.hasNext();) {
			SQOrder order1 = (SQOrder) iterator1.next();
			if (order1.isCanceledOrder() || !order1.isMarketOrder()) {
				continue;
			}
			
			for (Iterator iterator2 = orders2.iterator(); iterator2.hasNext();) {
				SQOrder order2 = (SQOrder) iterator2.next();
				if (order2.isCanceledOrder() || !order2.isMarketOrder())
					continue;

				// The comparisons are strict, so a trade closing exactly when the other opens is
				// not counted. For example, spans 0 to 7,200,000 and 3,600,000 to 10,800,000 give
				// a latest open of 3,600,000 and an earliest close of 7,200,000. Their difference
				// divided by 1000 gives 3600 for formatting.
				if (order1.OpenTime < order2.CloseTime && order1.CloseTime > order2.OpenTime) {
					// Overlapping
					
					latestOpenTime = order1.OpenTime > order2.OpenTime ? order1.OpenTime : order2.OpenTime;
					shortestCloseTime = order1.CloseTime < order2.CloseTime ? order1.CloseTime : order2.CloseTime;
					overlappedTime = SQTime.formatDateTime((int) (( shortestCloseTime - latestOpenTime ) / 1000));

					result.overlappingTradeList.add(new OverlappingTrade(order1.OpenTime, order1.CloseTime, order2.OpenTime, order2.CloseTime, overlappedTime));
					
					// This counts pairs, not orders, so one order that overlaps two others adds
					// two.
					overlappedTradesCount++;
				}
			}
		}
	
		result.overlappedTradesCount = overlappedTradesCount;
		
		return result;
	}

}
