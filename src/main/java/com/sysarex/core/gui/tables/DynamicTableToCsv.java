package com.sysarex.core.gui.tables;

import javax.swing.JTable;

/**
 * CSV export of a table whose cells hold objects shown through renderers (e.g. the list of
 * trades): each cell is written as the text its renderer shows.
 */
public class DynamicTableToCsv {

	public static void export(JTable table, String file) {
		TableToCsv.export(table, file, true);
	}
}
