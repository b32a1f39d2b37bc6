package com.sysarex.core.gui.tables.tradelist.manageViews;

import com.sysarex.core.gui.tables.databank.manageViews.Views;

/**
 * Built-in "Default" view of the "SQ" product; the same columns as the EAA one.
 */
public class TradeListDefaultViewSQ extends TradeListDefaultViewEAA {

	public TradeListDefaultViewSQ(Views views) {
		super(views);
	}
}
