package com.sysarex.core.gui.components.multiselectPropertyTable;

import com.sysarex.core.gui.panels.ColumnDefinition;
import com.sysarex.lib.language.L;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * One row per item of the live item list: column 0 ticks the item as used (when it is editable),
 * column 1 shows its name with the current parameter values filled in.
 */
public class ParametersTableModel<T extends ParametersTableItem> extends AbstractTableModel {

	public ArrayList<T> itemList;
	private String[] columnNames = { L.t("Use"), L.t("Name") };
	private Vector<ColumnDefinition> columnsDef = new Vector<ColumnDefinition>();

	public ParametersTableModel(ArrayList<T> itemList) {
		this.itemList = itemList;
		columnsDef.add(new ColumnDefinition(columnNames[0], 40, null, Boolean.class));
		columnsDef.add(new ColumnDefinition(columnNames[1], 200, null, String.class));
	}

	/**
	 * Shows this model in the table; sortable lets the user sort the rows by a column.
	 */
	public void registerTable(JTable table, boolean sortable) {
		table.setModel(this);
		table.setAutoCreateRowSorter(sortable);
	}

	public Vector<ColumnDefinition> getColumnsDef() {
		return columnsDef;
	}

	public T getItem(int row) {
		return itemList.get(row);
	}

	@Override
	public int getRowCount() {
		return itemList.size();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column == 0 ? Boolean.class : String.class;
	}

	@Override
	public Object getValueAt(int row, int column) {
		T item = itemList.get(row);
		return column == 0 ? item.isUsed() : item.getReplacedFormatedName();
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return column == 0 && itemList.get(row).editable;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		itemList.get(row).setUsed((Boolean) value);
		fireTableCellUpdated(row, column);
	}
}
