<definition>
<name>Monte Carlo value</name>
<description>A value computed for each simulation</description>
<dirname>MonteCarloValues</dirname>
<extension>java</extension>
</definition>
package com.sysarex.snippets.MonteCarloValues;

import com.sysarex.lib.snippets.MonteCarloSim.MCValueComputer;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloStatValues;

public class [class_name] extends MCValueComputer {

	public [class_name]() {
		name = "[class_name]";
		columnName = "[class_name]";
		tooltip = "";
	}

	@Override
	public void computeValue(MonteCarloStatValues stats, double initialCapital, double[] moneyOrders, double avgTradesPerMonth) throws Exception {
		double value = 0;
		stats.set(name, value);
	}
}
