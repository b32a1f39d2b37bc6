<definition>
<name>Databank column</name>
<description>Column of the databank and equity control tables</description>
<dirname>DatabankColumns</dirname>
<extension>java</extension>
</definition>
package com.sysarex.snippets.DatabankColumns;

import com.sysarex.lib.databank.DatabankColumn;
import com.sysarex.lib.results.SQResultsGroup;

public class [class_name] extends DatabankColumn {

	@Override
	public String getColumnName() {
		return "[class_name]";
	}

	@Override
	public String displayString(SQResultsGroup strategyResults, String dataType, String direction, String sampleType, String plType) throws Exception {
		return String.valueOf(strategyResults.getResult("Portfolio").getStats(direction, plType, sampleType).getDouble("NetProfit"));
	}
}
