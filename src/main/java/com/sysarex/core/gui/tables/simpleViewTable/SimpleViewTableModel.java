package com.sysarex.core.gui.tables.simpleViewTable;

import com.sysarex.core.gui.panels.ColumnDefinition;
import com.sysarex.core.gui.panels.ExtendedTableModel;

/**
 * Table model whose columns are defined at run time: addColumn(...) for each, then printColumns().
 */
public class SimpleViewTableModel extends ExtendedTableModel {

	/** Defines a column; key identifies it (ColumnDefinition.columnKey). */
	public void addColumn(String key, String name, int width, String tooltip) {
		columnsDef.add(new ColumnDefinition(name, tooltip, width, defaultRendererAlignLeft, String.class, key));
	}

	public void removeAllColumns() {
		columnsDef.clear();
	}

	/** Shows the defined columns. */
	public void printColumns() {
		setColumnCount(0);
		for (ColumnDefinition colDef : columnsDef)
			addColumn(colDef.name);

		if (table != null)
			configureColumns(table);
	}

	public void clearTable() {
		setRowCount(0);
	}
}
