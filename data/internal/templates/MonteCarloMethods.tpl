<definition>
<name>Monte Carlo method</name>
<description>Changes the trades of one simulation</description>
<dirname>MonteCarloMethods</dirname>
<extension>java</extension>
</definition>
package com.sysarex.snippets.MonteCarloMethods;

import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloMethod;

public class [class_name] extends MonteCarloMethod {

	public [class_name]() {
		setName("[class_name]");
	}

	@Override
	public void compute(SQOrderList orders) throws Exception {
		// reorder, remove or change the trades of the list
	}
}
