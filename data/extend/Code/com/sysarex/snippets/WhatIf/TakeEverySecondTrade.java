package com.sysarex.snippets.WhatIf;

import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.snippets.WhatIf;

import java.util.Iterator;

/**
 * Takes the first trade, skips the next one, and so on. Balance orders stay and are not counted.
 */
public class TakeEverySecondTrade extends WhatIf {

	public TakeEverySecondTrade() {
		setName(L.t("Take every second trade"));
		setNote(L.t("Takes the first trade, skips the second, takes the third..."));
	}

	@Override
	public void filter(SQOrderList trades) {
		boolean take = true;

		Iterator<SQOrder> it = trades.iterator();
		while (it.hasNext()) {
			if (it.next().isBalanceOrder()) {
				continue;
			}
			if (!take) {
				it.remove();
			}
			take = !take;
		}
	}
}
