<definition>
<name>Correlation type</name>
<description>Value of a period the strategies are correlated on</description>
<dirname>CorrelationTypes</dirname>
<extension>java</extension>
</definition>
package com.sysarex.snippets.CorrelationTypes;

import com.sysarex.lib.correlation.CorrelationType;
import com.sysarex.lib.results.SQOrderList;

public class [class_name] extends CorrelationType {

	@Override
	public String getName() {
		return "[class_name]";
	}

	@Override
	public int getDataType() {
		return 10;
	}

	@Override
	public double computeValue(SQOrderList periodOrders) {
		return periodOrders.size();
	}
}
