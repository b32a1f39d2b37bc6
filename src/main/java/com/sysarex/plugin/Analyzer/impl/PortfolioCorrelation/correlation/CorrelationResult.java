/*
 * Carries one pair's correlation: the coefficient in value, which stays 0 until the task sets it,
 * the per-period rows, and the of and by labels that the data panel prints in its title.
 */
package com.sysarex.plugin.Analyzer.impl.PortfolioCorrelation.correlation;

import java.util.ArrayList;

public class CorrelationResult {

	public String symbol1;
	public String symbol2;
	public double value = 0;
	String of;
	String by;
	public int dataType;
	
	public boolean allowNegativeCorrelation = false;
	public ArrayList<CorrelationData> correlationDataList = new ArrayList<>();

	public boolean selected = false;
	
	public CorrelationResult(String symbol1, String symbol2, int dataType, boolean allowNegativeCorrelation, String of, String by) {
		this.symbol1 = symbol1;
		this.symbol2 = symbol2;
		this.dataType = dataType;
		this.allowNegativeCorrelation = allowNegativeCorrelation;
		this.of = of;
		this.by = by;
	}

}
