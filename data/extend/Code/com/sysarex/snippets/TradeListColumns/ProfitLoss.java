/*
 * Trade list column for an order's P/L in the requested unit, formatted with that unit and
 * coloured red when negative.
 */
package com.sysarex.snippets.TradeListColumns;

import com.sysarex.lib.databank.TradeListColumn;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.utils.SQUtils;

import java.awt.Color;

/**
 * The order's profit/loss in the chosen unit, losses in red.
 */
public class ProfitLoss extends TradeListColumn {

	@Override
	public String getColumnName() {
		return L.t("Profit/Loss");
	}

	@Override
	public String displayString(SQOrder order, String plType) {
		return SQUtils.d2WithPlType(order.getPL(plType), plType);
	}

	@Override
	public Color getColorByValue(SQOrder order, String plType) {
		// Zero counts as no loss and stays black.
		return order.getPL(plType) < 0 ? Color.RED : Color.BLACK;
	}
}
