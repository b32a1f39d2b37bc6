package com.sysarex.core.gui.tables.databank;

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

/**
 * Sortable table of a databank's results, one row per result in the databank's order (model row
 * = index in Databank.resultList). Column 0 is the selection checkbox; the others show the
 * portfolio stats (all directions, all samples) in the current P/L type.
 * Note: the columns are fixed here; columns from the databank views (DatabankViews/DatabankColumns)
 * are not wired in yet.
 */
public class DatabankTable extends JTable {

	private static final String[] STATS_KEYS = { "NetProfit", "NumberOfTrades", "ProfitFactor", "Drawdown" };

	private final String name;
	private final ResultsModel model = new ResultsModel();
	private String plType = SQConst.PL_IN_MONEY;

	public DatabankTable(String name) {
		this.name = name;
		setModel(model);
		setAutoCreateRowSorter(true);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getTableHeader().setReorderingAllowed(false);
		getColumnModel().getColumn(0).setMaxWidth(30);
	}

	public void addResult(SQResultsGroup result) {
		model.results.add(result);
		model.selected.add(Boolean.FALSE);
		int row = model.results.size() - 1;
		model.fireTableRowsInserted(row, row);
	}

	public void removeResult(int modelRow) {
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
		Collections.fill(model.selected, select);
		model.fireTableDataChanged();
		selectionChanged();
	}

	public void setPlType(String plType) {
		this.plType = plType;
		refresh();
	}

	/** Re-reads every cell. */
	public void refresh() {
		model.fireTableDataChanged();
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
			return columns.length;
		}

		@Override
		public String getColumnName(int column) {
			return columns[column];
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return column == 0 ? Boolean.class : column == 1 ? String.class : Double.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return column == 0;
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			selected.set(row, (Boolean) value);
			fireTableCellUpdated(row, column);
			selectionChanged();
		}

		@Override
		public Object getValueAt(int row, int column) {
			if (column == 0)
				return selected.get(row);

			SQResultsGroup result = results.get(row);
			if (column == 1)
				return result.getString("StrategyName", "Strategy");

			SQResult portfolio = result.getResult("Portfolio");
			SQStats stats = portfolio == null ? null : portfolio.getStats(SQConst.DIRECTION_ALL, plType, SQConst.KEY_SAMPLE_ALL);
			if (stats == null || !stats.contains(STATS_KEYS[column - 2]))
				return null;
			return SQUtils.round(stats.getDouble(STATS_KEYS[column - 2]), 2);
		}
	}
}
