/*
 * Lists SimpleTableColumn names in one column and lets TableRowTransferHandler move rows through
 * reorder. Unlike reorder, both add methods change the list without firing a table event, so a
 * table already showing the model is not told of the new rows.
 */
package com.sysarex.core.gui.tables.simpleViewTable;

import com.sysarex.core.gui.tables.TableRowTransferHandler;
import com.sysarex.lib.language.L;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only list of simple view columns by name; rows can be dragged to another place.
 */
public class SimpleViewColumnsModel extends AbstractTableModel implements TableRowTransferHandler.Reorderable {

	public ArrayList<SimpleTableColumn> columns = new ArrayList<SimpleTableColumn>();

	public void add(SimpleTableColumn column) {
		columns.add(column);
	}

	public void add(int index, SimpleTableColumn column) {
		columns.add(index, column);
	}

	public SimpleTableColumn getColumnAt(int row) {
		return columns.get(row);
	}

	@Override
	public void reorder(int from, int to) {
		// to is the drop index counted before the removal. Example: A,B,C,D with from 3 and to 1
		// gives A,D,B,C.
		columns.add(to > from ? to - 1 : to, columns.remove(from));
		fireTableDataChanged();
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
		return columns.get(row).columnName;
	}
}
