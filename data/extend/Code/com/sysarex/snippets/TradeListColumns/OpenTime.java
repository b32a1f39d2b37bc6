/*
 * Trade list column that shows an order's open time through SQTime.toDateMinuteString; the P/L
 * type is not used.
 */
package com.sysarex.snippets.TradeListColumns;

import com.sysarex.lib.databank.TradeListColumn;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.time.SQTime;

public class OpenTime extends TradeListColumn {

	@Override
	public String getColumnName() {
		return L.t("Open time");
	}

	@Override
	public String displayString(SQOrder order, String plType) {
		return SQTime.toDateMinuteString(order.OpenTime);
	}
}
