/*
 * One pair of overlapping trades: the open and close times of each trade, plus the formatted
 * length of their overlap.
 */
package com.sysarex.plugin.Analyzer.impl.PortfolioCorrelation.overlappingTrades;

public class OverlappingTrade {

	public long from1;
	public long to1;
	public long from2;
	public long to2;
	public String overlappedTime;

	public OverlappingTrade(long from1, long to1, long from2, long to2, String overlappedTime) {
		this.from1 = from1;
		this.to1 = to1;
		this.from2 = from2;
		this.to2 = to2;
		this.overlappedTime = overlappedTime;
	}

}
