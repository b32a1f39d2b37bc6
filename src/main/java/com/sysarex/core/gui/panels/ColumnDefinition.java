package com.sysarex.core.gui.panels;

import javax.swing.table.TableCellRenderer;

/**
 * One column of an ExtendedTableModel: header name, width in pixels, renderer (null = the
 * table's default for cls) and value class; columnKey identifies the column to its owner.
 */
public class ColumnDefinition {

	public String name;
	public String tooltip;
	public int width;
	public TableCellRenderer renderer;
	public Class<?> cls;
	public String columnKey;

	public ColumnDefinition(String name, int width, TableCellRenderer renderer, Class<?> cls) {
		this(name, null, width, renderer, cls, null);
	}

	public ColumnDefinition(String name, String tooltip, int width, TableCellRenderer renderer, Class<?> cls, String columnKey) {
		this.name = name;
		this.tooltip = tooltip;
		this.width = width;
		this.renderer = renderer;
		this.cls = cls;
		this.columnKey = columnKey;
	}
}
