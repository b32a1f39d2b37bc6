<definition>
<name>Trade list column</name>
<description>Column of the trade list</description>
<dirname>TradeListColumns</dirname>
<extension>java</extension>
</definition>
package com.sysarex.snippets.TradeListColumns;

import com.sysarex.lib.databank.TradeListColumn;
import com.sysarex.lib.results.SQOrder;

public class [class_name] extends TradeListColumn {

	@Override
	public String getColumnName() {
		return "[class_name]";
	}

	@Override
	public String displayString(SQOrder order, String plType) {
		return String.valueOf(order.getPL(plType));
	}
}
