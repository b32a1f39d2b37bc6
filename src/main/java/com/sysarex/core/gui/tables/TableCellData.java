package com.sysarex.core.gui.tables;

/**
 * Content of a table cell: the row object (result or order) and the column entry that shows it.
 */
public class TableCellData {

	public Object value;
	public TableColumnEntry columnEntry;

	public TableCellData(Object value, TableColumnEntry columnEntry) {
		this.value = value;
		this.columnEntry = columnEntry;
	}
}
