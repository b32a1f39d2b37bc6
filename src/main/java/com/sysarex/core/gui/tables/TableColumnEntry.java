package com.sysarex.core.gui.tables;

/**
 * One column of a TableView: the column and its options (null = not set); title replaces the
 * column's name in the header when set.
 */
public class TableColumnEntry {

	public TableColumn tableColumn;
	public String dataType;
	public String direction;
	public String sampleType;
	public String plType;
	public String title;

	public TableColumnEntry() {
	}

	public TableColumnEntry(TableColumn tableColumn) {
		this.tableColumn = tableColumn;
	}

	public TableColumnEntry(TableColumn tableColumn, String dataType, String direction, String sampleType, String plType) {
		this.tableColumn = tableColumn;
		this.dataType = dataType;
		this.direction = direction;
		this.sampleType = sampleType;
		this.plType = plType;
	}

	public String getColumnFullName() {
		return tableColumn.getFullName(dataType, direction, sampleType, plType);
	}

	public String getColumnShortName() {
		return tableColumn.getShortName(dataType, direction, sampleType, plType);
	}
}
