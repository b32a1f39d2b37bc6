/*
 * Trade list column that shows the order's Symbol field as it stands; the P/L type is not used.
 */
package com.sysarex.snippets.TradeListColumns;

import com.sysarex.lib.databank.TradeListColumn;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQOrder;

public class Symbol extends TradeListColumn {

	@Override
	public String getColumnName() {
		return L.t("Symbol");
	}

	@Override
	public String displayString(SQOrder order, String plType) {
		return order.Symbol;
	}
}
