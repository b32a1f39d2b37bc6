/*
 * Holds the overlapping trade pairs found between two symbols. The computer sets
 * overlappedTradesCount to the number of pairs it adds to the list.
 */
package com.sysarex.plugin.Analyzer.impl.PortfolioCorrelation.overlappingTrades;

import java.util.ArrayList;

public class OverlappingResult {

	public String symbol1;
	public String symbol2;
	public int overlappedTradesCount = 0;
	public ArrayList<OverlappingTrade> overlappingTradeList = new ArrayList<>();

	public boolean selected = false;
	
	public OverlappingResult(String symbol1, String symbol2) {
		this.symbol1 = symbol1;
		this.symbol2 = symbol2;
	}

}
