<definition>
<name>Equity control</name>
<description>Stops or resizes trades by a control line of the balance</description>
<dirname>EquityControl</dirname>
<extension>java</extension>
</definition>
package com.sysarex.snippets.EquityControl;

import com.sysarex.lib.snippets.EquityControlSim.EquityControl;
import com.sysarex.lib.snippets.Trade;

public class [class_name] extends EquityControl {

	public [class_name]() {
		setName("[class_name]");
	}

	@Override
	public double[] computeBalanceControlLine(Trade[] trades) throws Exception {
		double[] line = new double[trades.length];
		for (int i = 0; i < trades.length; i++) {
			line[i] = trades[i].balance;
		}
		return line;
	}

	@Override
	public void computeNewTradeSizes(Trade[] trades, double[] controlLine) throws Exception {
	}
}
