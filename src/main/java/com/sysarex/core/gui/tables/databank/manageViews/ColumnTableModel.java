/*
 * Lists TableColumn objects in a single column, each shown by getColumnName; add appends a column
 * and announces only the new row.
 */
package com.sysarex.core.gui.tables.databank.manageViews;

import com.sysarex.core.gui.tables.TableColumn;
import com.sysarex.lib.language.L;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only list of available columns, by name.
 */
public class ColumnTableModel extends AbstractTableModel {

	/**
	 * Public so callers can map a selected row straight to its TableColumn; changing the list
	 * directly fires no table event.
	 */
	public List<TableColumn> columns = new ArrayList<TableColumn>();

	public void add(TableColumn column) {
		columns.add(column);
		fireTableRowsInserted(columns.size() - 1, columns.size() - 1);
	}

	@Override
	public int getRowCount() {
		return columns.size();
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public String getColumnName(int column) {
		return L.t("Column");
	}

	@Override
	public Object getValueAt(int row, int column) {
		return columns.get(row).getColumnName();
	}
}
