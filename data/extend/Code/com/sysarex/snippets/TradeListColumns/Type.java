/*
 * Trade list column that turns the order's numeric Type into text through the order's
 * getOrderType.
 */
package com.sysarex.snippets.TradeListColumns;

import com.sysarex.lib.databank.TradeListColumn;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQOrder;

public class Type extends TradeListColumn {

	@Override
	public String getColumnName() {
		return L.t("Type");
	}

	@Override
	public String displayString(SQOrder order, String plType) {
		return order.getOrderType(order.Type);
	}
}
