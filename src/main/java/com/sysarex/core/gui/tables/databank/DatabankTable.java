/*
 * Shows SQResultsGroup rows through an inner model that keeps two parallel lists: the results and
 * their tick flags. addResult, removeResult and clear change both lists together so their indexes
 * match. Ticks change through the model's setValueAt or through selectAll, and both announce
 * DatabankSelectionChanged with the table's name. setView rebuilds the columns; for a view it
 * installs comparators that sort TableCellData by computed values, then calls setPlType, which
 * pushes the P/L type into every view column before redrawing. Renderers come from the view's
 * columns, except for column 0.
 */
package com.sysarex.core.gui.tables.databank;

import com.sysarex.core.gui.tables.TableCellData;
import com.sysarex.core.gui.tables.TableColumnEntry;
import com.sysarex.core.gui.tables.TableView;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.results.SQStats;
import com.sysarex.lib.settings.SQConst;
import com.sysarex.lib.utils.SQUtils;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

/**
 * Sortable table of a databank's results, one row per result in the databank's order (model row
 * = index in Databank.resultList). Column 0 is the selection checkbox, the others are the columns
 * of the chosen databank view; with no view, a few portfolio stats in the current P/L type.
 */
public class DatabankTable extends JTable {

	/**
	 * Stat keys for model columns 2 to 5 when no view is set; column c reads STATS_KEYS[c - 2].
	 */
	private static final String[] STATS_KEYS = { "NetProfit", "NumberOfTrades", "ProfitFactor", "Drawdown" };

	private final String name;
	private final ResultsModel model = new ResultsModel();
	/**
	 * Stays in money until setPlType is called.
	 */
	private String plType = SQConst.PL_IN_MONEY;
	private TableView view = null;

	public DatabankTable(String name) {
		this.name = name;
		setModel(model);
		setAutoCreateRowSorter(true);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getTableHeader().setReorderingAllowed(false);
		// Narrows the checkbox column; setView repeats this because a structure change rebuilds
		// the columns.
		getColumnModel().getColumn(0).setMaxWidth(30);
	}

	public void addResult(SQResultsGroup result) {
		model.results.add(result);
		model.selected.add(Boolean.FALSE);
		int row = model.results.size() - 1;
		// A new result is always the last model row; the sorter decides where it appears in view
		// order.
		model.fireTableRowsInserted(row, row);
	}

	public void removeResult(int modelRow) {
		// Takes a model index; a row index from the sorted table must first go through
		// getActualRowAt.
		model.results.remove(modelRow);
		model.selected.remove(modelRow);
		model.fireTableRowsDeleted(modelRow, modelRow);
	}

	public void clear() {
		model.results.clear();
		model.selected.clear();
		model.fireTableDataChanged();
	}

	public int getActualRowAt(int viewRow) {
		return convertRowIndexToModel(viewRow);
	}

	public int getSortedRowAt(int modelRow) {
		return convertRowIndexToView(modelRow);
	}

	public void highlightRow(int viewRow) {
		setRowSelectionInterval(viewRow, viewRow);
		scrollRectToVisible(getCellRect(viewRow, 0, true));
	}

	/** Ticks or unticks the checkbox of every result. */
	public void selectAll(boolean select) {
		// Autoboxes the flag into every entry. One data event then redraws all rows, and one
		// selection event follows, not one per row.
		Collections.fill(model.selected, select);
		model.fireTableDataChanged();
		selectionChanged();
	}

	public String getPlType() {
		return plType;
	}

	public void setPlType(String plType) {
		this.plType = plType;
		// Without a view, the stats columns read plType directly in getValueAt, so only the redraw
		// below is needed.
		if (view != null) {
			for (TableColumnEntry e : view.columns)
				e.tableColumn.setPlType(plType);
		}
		model.fireTableDataChanged();
	}

	/** Shows the columns of the view (null: the stats columns); values sort by the column's value. */
	public void setView(TableView view) {
		this.view = view;
		// Because autoCreateRowSorter is on, this also gives the table a new row sorter, so the
		// comparators below must be set after this call.
		model.fireTableStructureChanged();
		getColumnModel().getColumn(0).setMaxWidth(30);
		if (view == null)
			return;

		// The cast holds because that sorter is a TableRowSorter created by autoCreateRowSorter.
		TableRowSorter<?> sorter = (TableRowSorter<?>) getRowSorter();
		for (int i = 1; i < model.getColumnCount(); i++)
			sorter.setComparator(i, (TableCellData a, TableCellData b) -> compare(sortValue(a), sortValue(b)));
		// Applies the current P/L type to the new view's columns and redraws.
		setPlType(plType);
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		int c = convertColumnIndexToModel(column);
		// The view index is mapped to a model index first; model column c shows view entry c - 1.
		if (view != null && c > 0)
			return view.columns.get(c - 1).tableColumn.getRenderer();
		return super.getCellRenderer(row, column);
	}

	private Comparable<?> sortValue(TableCellData d) {
		TableColumnEntry e = d.columnEntry;
		// An entry with no P/L type, or with the global one, follows the table's plType; otherwise
		// it keeps its own. Example: table in money and entry in pct gives pct.
		String pl = e.plType == null || e.plType.equals(SQConst.PL_GLOBAL) ? plType : e.plType;
		try {
			Object v = e.tableColumn.getValue(d.value, e.dataType, e.direction, e.sampleType, pl);
			// A value that is not Comparable sorts by its display string; any exception yields
			// null.
			return v instanceof Comparable ? (Comparable<?>) v : e.tableColumn.displayString(d.value, e.dataType, e.direction, e.sampleType, pl);
		} catch (Exception ex) {
			return null;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compare(Comparable a, Comparable b) {
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		// Mixed classes, such as a Double against a String, fall back to comparing their toString
		// text.
		return a.getClass() == b.getClass() ? a.compareTo(b) : a.toString().compareTo(b.toString());
	}

	private void selectionChanged() {
		SQGlobalEvents.getInstance().callChangeEvent("DatabankSelectionChanged", name);
	}

	private class ResultsModel extends AbstractTableModel {
		final ArrayList<SQResultsGroup> results = new ArrayList<SQResultsGroup>();
		final ArrayList<Boolean> selected = new ArrayList<Boolean>();

		private final String[] columns = { "", L.t("Strategy name"), L.t("Net profit"), L.t("# of trades"), L.t("Profit factor"), L.t("Drawdown") };

		@Override
		public int getRowCount() {
			return results.size();
		}

		@Override
		public int getColumnCount() {
			return view == null ? columns.length : view.columns.size() + 1;
		}

		@Override
		public String getColumnName(int column) {
			if (view == null || column == 0)
				return columns[column];
			TableColumnEntry e = view.columns.get(column - 1);
			return e.title != null ? e.title : e.getColumnShortName();
		}

		@Override
		public Class<?> getColumnClass(int column) {
			if (column == 0)
				return Boolean.class;
			if (view != null)
				return TableCellData.class;
			return column == 1 ? String.class : Double.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return column == 0;
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			// Cell edits reach this only for column 0 (isCellEditable), so the value is the
			// checkbox's Boolean.
			selected.set(row, (Boolean) value);
			fireTableCellUpdated(row, column);
			selectionChanged();
		}

		@Override
		public Object getValueAt(int row, int column) {
			if (column == 0)
				return selected.get(row);

			SQResultsGroup result = results.get(row);
			if (view != null)
				return new TableCellData(result, view.columns.get(column - 1));
			if (column == 1)
				return result.getString("StrategyName", "Strategy");

			SQResult portfolio = result.getResult("Portfolio");
			// Stats for all directions and all samples in the table's P/L type. A missing
			// Portfolio result, missing stats or a missing key gives an empty cell.
			SQStats stats = portfolio == null ? null : portfolio.getStats(SQConst.DIRECTION_ALL, plType, SQConst.KEY_SAMPLE_ALL);
			if (stats == null || !stats.contains(STATS_KEYS[column - 2]))
				return null;
			return SQUtils.round(stats.getDouble(STATS_KEYS[column - 2]), 2);
		}
	}
}
