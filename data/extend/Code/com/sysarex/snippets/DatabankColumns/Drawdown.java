/*
 * Databank column showing the Drawdown statistic of the result named "Portfolio", read from the
 * stats picked by direction, P/L type and sample; displayString formats that same value with its
 * P/L unit.
 */
package com.sysarex.snippets.DatabankColumns;

import com.sysarex.lib.databank.DatabankColumn;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.utils.SQUtils;

/**
 * Largest drop of the result's portfolio equity from its peak, for the chosen direction, sample
 * and P/L type.
 */
public class Drawdown extends DatabankColumn {

	@Override
	public String getColumnName() {
		return L.t("Drawdown");
	}

	@Override
	public Object getValue(SQResultsGroup strategyResults, String dataType, String direction, String sampleType, String plType) throws Exception {
		// A null direction becomes "All" and a null plType falls back to the column's own plType
		// field; sampleType is passed on unchanged.
		return strategyResults.getResult("Portfolio").getStats(direction == null ? "All" : direction, plType == null ? this.plType : plType, sampleType).getDouble("Drawdown");
	}

	@Override
	public String displayString(SQResultsGroup strategyResults, String dataType, String direction, String sampleType, String plType) throws Exception {
		// Resolves plType the same way as getValue, so the unit shown matches the stats that were
		// read.
		return SQUtils.d2WithPlType((Double) getValue(strategyResults, dataType, direction, sampleType, plType), plType == null ? this.plType : plType);
	}
}
