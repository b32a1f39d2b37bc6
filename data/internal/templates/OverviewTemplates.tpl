<definition>
<name>Overview template</name>
<description>Page of the Overview tab</description>
<dirname>OverviewTemplates</dirname>
<extension>java</extension>
</definition>
package com.sysarex.snippets.OverviewTemplates;

import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.results.StatsTypeCombination;
import com.sysarex.lib.snippets.OverviewTemplate;

public class [class_name] extends OverviewTemplate {

	@Override
	public String getName() {
		return "[class_name]";
	}

	@Override
	public String drawValues(SQResultsGroup strategyResult, String symbol, StatsTypeCombination stats) throws Exception {
		double netProfit = strategyResult.getResult(symbol).getStats(stats).getDouble("NetProfit");
		return "<html><body>" + netProfit + "</body></html>";
	}
}
