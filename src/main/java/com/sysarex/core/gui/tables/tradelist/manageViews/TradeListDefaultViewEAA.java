/*
 * Sets the inherited name and column list in the constructor, so each new instance is a fresh
 * Default view and no columns are shared between instances.
 */
package com.sysarex.core.gui.tables.tradelist.manageViews;

import com.sysarex.core.gui.tables.TableColumnEntry;
import com.sysarex.core.gui.tables.TableView;
import com.sysarex.core.gui.tables.databank.manageViews.Views;
import com.sysarex.core.gui.tables.tradelist.TradeListColumns;
import com.sysarex.lib.databank.TradeListColumn;

/**
 * Built-in "Default" view: every available trade list column, in the registry's order.
 */
public class TradeListDefaultViewEAA extends TableView {

	public TradeListDefaultViewEAA(Views views) {
		name = "Default";
		// Columns follow the order that getAvailableClasses returns, so a column added there also
		// appears here.
		for (TradeListColumn column : TradeListColumns.getInstance().getAvailableClasses())
			columns.add(new TableColumnEntry(column));
	}
}
