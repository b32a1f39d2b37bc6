package com.sysarex.core.gui.tables.simpleViewTable;

/**
 * A column of a simple view: the simple name of its class and the name shown.
 */
public class SimpleTableColumn {

	public String className;
	public String columnName;

	public SimpleTableColumn(String className, String columnName) {
		this.className = className;
		this.columnName = columnName;
	}
}
