/*
 * Trade list column that prints an order's close price with String.valueOf, unrounded; the P/L
 * type is ignored.
 */
package com.sysarex.snippets.TradeListColumns;

import com.sysarex.lib.databank.TradeListColumn;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQOrder;

public class ClosePrice extends TradeListColumn {

	@Override
	public String getColumnName() {
		return L.t("Close price");
	}

	@Override
	public String displayString(SQOrder order, String plType) {
		return String.valueOf(order.ClosePrice);
	}
}
