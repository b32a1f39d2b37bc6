/*
 * Databank column showing the StrategyName string of the results group, ignoring direction, sample
 * and P/L type.
 */
package com.sysarex.snippets.DatabankColumns;

import com.sysarex.lib.databank.DatabankColumn;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQResultsGroup;

/**
 * Name of the strategy (or portfolio) the result belongs to.
 */
public class StrategyName extends DatabankColumn {

	@Override
	public String getColumnName() {
		return L.t("Strategy name");
	}

	@Override
	public Object getValue(SQResultsGroup strategyResults, String dataType, String direction, String sampleType, String plType) throws Exception {
		return strategyResults.getString("StrategyName", "Strategy");
	}

	@Override
	public String displayString(SQResultsGroup strategyResults, String dataType, String direction, String sampleType, String plType) throws Exception {
		// The cast holds because getValue returns what getString gives back.
		return (String) getValue(strategyResults, dataType, direction, sampleType, plType);
	}
}
