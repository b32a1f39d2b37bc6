/*
 * Databank column for the NumberOfTrades count of the "Portfolio" result, shown as plain digits.
 */
package com.sysarex.snippets.DatabankColumns;

import com.sysarex.lib.databank.DatabankColumn;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQResultsGroup;

/**
 * Number of trades of the result's portfolio for the chosen direction and sample.
 */
public class NumberOfTrades extends DatabankColumn {

	@Override
	public String getColumnName() {
		return L.t("# of trades");
	}

	@Override
	public Object getValue(SQResultsGroup strategyResults, String dataType, String direction, String sampleType, String plType) throws Exception {
		// A P/L type is still passed, with null replaced by the column's plType field, because
		// getStats picks its stats by direction, P/L type and sample.
		return strategyResults.getResult("Portfolio").getStats(direction == null ? "All" : direction, plType == null ? this.plType : plType, sampleType).getInt("NumberOfTrades");
	}

	@Override
	public String displayString(SQResultsGroup strategyResults, String dataType, String direction, String sampleType, String plType) throws Exception {
		// No unit or decimals are added: String.valueOf prints the integer, e.g. 42.
		return String.valueOf(getValue(strategyResults, dataType, direction, sampleType, plType));
	}
}
