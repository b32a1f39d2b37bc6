package com.sysarex.plugin.Loader.core;

import com.sysarex.futurelib.backtester.SymbolInfo;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.language.L;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Point value and tick size of each symbol of a symbols table, editable. loadSettings writes the
 * edited values back into the table's SymbolInfo objects.
 */
public class EditableSymbolsTable extends JTable {

	private final ArrayList<SymbolInfo> symbolInfos = new ArrayList<SymbolInfo>();

	private final DefaultTableModel model = new DefaultTableModel(new Object[] { L.t("Symbol"), L.t("Point value"), L.t("Tick size") }, 0) {
		@Override
		public boolean isCellEditable(int row, int column) {
			return column > 0;
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return column > 0 ? Double.class : String.class;
		}
	};

	public EditableSymbolsTable() {
		setModel(model);
		// the default renderer rounds to three decimals: a tick size of 0.0001 would show as "0"
		setDefaultRenderer(Double.class, new DefaultTableCellRenderer() {
			@Override
			protected void setValue(Object value) {
				setText(value == null ? "" : BigDecimal.valueOf((Double) value).stripTrailingZeros().toPlainString());
			}
		});
	}

	public EditableSymbolsTable(SymbolsTable symbolsTable) {
		this();
		setSymbolsTable(symbolsTable);
	}

	/**
	 * Symbols without info (Portfolio) are not listed.
	 */
	public void setSymbolsTable(SymbolsTable symbolsTable) {
		symbolInfos.clear();
		model.setRowCount(0);
		if (symbolsTable == null)
			return;

		for (Map.Entry<String, SymbolInfo> e : new TreeMap<String, SymbolInfo>(symbolsTable.getSymbolsHash()).entrySet()) {
			SymbolInfo si = e.getValue();
			if (si == null)
				continue;
			symbolInfos.add(si);
			model.addRow(new Object[] { e.getKey(), si.pointValue, si.tickSize });
		}
	}

	public void loadSettings() {
		if (isEditing())
			getCellEditor().stopCellEditing();

		for (int i = 0; i < symbolInfos.size(); i++) {
			symbolInfos.get(i).pointValue = (Double) model.getValueAt(i, 1);
			symbolInfos.get(i).tickSize = (Double) model.getValueAt(i, 2);
		}
	}
}
