package com.sysarex.plugin.Analyzer.impl.TradeAnalysis;

/**
 * listener for changes in this table
 */
public interface AnnualStatsTableListener {

	/**
	 * selected year changed
	 */
	public void yearChanged();
}
