<definition>
<name>Drawdown function</name>
<description>Computes the drawdown of each order</description>
<dirname>Functions</dirname>
<extension>java</extension>
</definition>
package com.sysarex.snippets.Functions;

import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.snippets.DrawdownComputerInterface;

public class [class_name] implements DrawdownComputerInterface {

	@Override
	public void computeDrawdown(double initialDeposit, SQOrderList orders) {
	}
}
