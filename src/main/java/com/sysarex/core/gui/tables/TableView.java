package com.sysarex.core.gui.tables;

import java.util.ArrayList;

/**
 * A named list of columns of a table.
 */
public class TableView {

	public String name;
	public ArrayList<TableColumnEntry> columns = new ArrayList<TableColumnEntry>();

	@Override
	public String toString() {
		return name;
	}
}
