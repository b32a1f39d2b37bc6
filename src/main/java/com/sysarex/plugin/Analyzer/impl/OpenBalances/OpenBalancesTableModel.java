/*
 * Defines the two-column Symbol and Data table that the panel fills.
 */
package com.sysarex.plugin.Analyzer.impl.OpenBalances;

import com.sysarex.core.gui.panels.ColumnDefinition;
import com.sysarex.core.gui.panels.ExtendedTableModel;
import com.sysarex.lib.language.L;

public class OpenBalancesTableModel extends ExtendedTableModel {

	protected void initColumns() {
		columnsDef.add(new ColumnDefinition(L.t("Symbol"), 200, defaultRendererAlignLeft, String.class));
		columnsDef.add(new ColumnDefinition(L.t("Data"), 250, defaultRendererAlignRight, String.class));
	}
	
	/**
	 * Column 0 holds the symbol from the result and stays fixed; only column 1 takes a file name.
	 */
	public boolean isCellEditable(int row, int column) {
		return column == 1;
	}
}
