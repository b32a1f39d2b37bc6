/*
 * Shows an SQOrderList through an inner model that reads the current view and order list on every
 * call. setView rebuilds the columns, and printTradeList replaces the orders and redraws. Each
 * cell is a TableCellData that pairs an order with a view column entry and is drawn by that
 * column's renderer.
 */
package com.sysarex.core.gui.tables.tradelist;

import com.sysarex.core.gui.tables.TableCellData;
import com.sysarex.core.gui.tables.TableColumnEntry;
import com.sysarex.core.gui.tables.TableView;
import com.sysarex.lib.results.SQOrderList;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * List of trades: one row per order, one column per entry of the view, each cell drawn by its
 * column's renderer.
 */
public class TradeListTable extends JTable {

	private TableView view = null;
	private SQOrderList orders = new SQOrderList();

	private final AbstractTableModel model = new AbstractTableModel() {
		@Override
		public int getRowCount() {
			return orders.size();
		}

		@Override
		public int getColumnCount() {
			// No view gives zero columns, so getColumnName, getValueAt and getCellRenderer, which
			// read view without a check, are not asked for any column.
			return view == null ? 0 : view.columns.size();
		}

		@Override
		public String getColumnName(int column) {
			TableColumnEntry entry = view.columns.get(column);
			// A null or empty title falls back to the column's short name.
			return entry.title != null && !entry.title.equals("") ? entry.title : entry.getColumnShortName();
		}

		@Override
		public Object getValueAt(int row, int column) {
			return new TableCellData(orders.get(row), view.columns.get(column));
		}
	};

	public TradeListTable() {
		setModel(model);
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		return view.columns.get(convertColumnIndexToModel(column)).tableColumn.getRenderer();
	}

	/** A null view shows no columns. */
	public void setView(TableView view) {
		this.view = view;
		model.fireTableStructureChanged();
	}

	public void printTradeList(SQOrderList orders) {
		// The given list is kept as the table's data; clear passes a new empty list.
		this.orders = orders;
		model.fireTableDataChanged();
	}

	public void clear() {
		printTradeList(new SQOrderList());
	}
}
