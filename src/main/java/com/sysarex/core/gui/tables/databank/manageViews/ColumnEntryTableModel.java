/*
 * Holds the column entries of one view being edited and shows them in two columns.
 * TableRowTransferHandler drags rows through reorder. setColumns keeps the caller's list itself,
 * so add, remove, reorder and title edits change that list directly.
 */
package com.sysarex.core.gui.tables.databank.manageViews;

import com.sysarex.core.gui.tables.TableColumnEntry;
import com.sysarex.core.gui.tables.TableRowTransferHandler;
import com.sysarex.lib.language.L;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Columns of a view: title (editable when the view is) and the column's full name. Rows can be
 * dragged to another place.
 */
public class ColumnEntryTableModel extends AbstractTableModel implements TableRowTransferHandler.Reorderable {

	private ArrayList<TableColumnEntry> columns = new ArrayList<TableColumnEntry>();
	/**
	 * Starts true; setEditable affects only isCellEditable, not setValueAt.
	 */
	private boolean editable = true;

	public void setColumns(ArrayList<TableColumnEntry> columns) {
		this.columns = columns;
		fireTableDataChanged();
	}

	public List<TableColumnEntry> getColumns() {
		return columns;
	}

	public TableColumnEntry getColumnAt(int row) {
		return columns.get(row);
	}

	public void add(TableColumnEntry column) {
		add(columns.size(), column);
	}

	public void add(int index, TableColumnEntry column) {
		columns.add(index, column);
		fireTableDataChanged();
	}

	public void remove(TableColumnEntry column) {
		// Removes the first entry equal to the argument.
		columns.remove(column);
		fireTableDataChanged();
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Override
	public void reorder(int from, int to) {
		// to is the drop index counted before the removal, so moving down shifts it by one.
		// Example: rows A,B,C,D with from 0 and to 3 give B,C,A,D.
		columns.add(to > from ? to - 1 : to, columns.remove(from));
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return columns.size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		return column == 0 ? L.t("Title") : L.t("Column");
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return editable && column == 0;
	}

	@Override
	public Object getValueAt(int row, int column) {
		TableColumnEntry entry = columns.get(row);
		return column == 0 ? entry.title : entry.getColumnFullName();
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		String title = ((String) value).trim();
		// A blank or spaces-only title becomes null, meaning no title is set.
		columns.get(row).title = title.equals("") ? null : title;
	}
}
