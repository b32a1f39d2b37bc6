<definition>
<name>Money management</name>
<description>Computes the size of each trade</description>
<dirname>MoneyManagementTypes</dirname>
<extension>java</extension>
</definition>
package com.sysarex.snippets.MoneyManagementTypes;

import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.snippets.MoneyManagementSim.MoneyManagementType;

public class [class_name] extends MoneyManagementType {

	public [class_name]() {
		setName("[class_name]");
	}

	@Override
	public void init(SQOrderList allOrders, SymbolsTable symbolsTable) throws Exception {
	}

	@Override
	public double computeTradeSize(SQOrder order, double tickSize, double pointValue) throws Exception {
		return order.Size;
	}
}
