/*
 * Abstract table column that turns a row object into display text, export text, a raw value,
 * colours and names, given the options of a TableColumnEntry. getRenderer builds one cached
 * renderer for the column. For each TableCellData it resolves the P/L type and then asks
 * displayString, getColorByValue and getBackgroundColor for that cell. setPlType sets the fallback
 * P/L type, which the renderer reads on every paint, so a change shows on the next repaint.
 */
package com.sysarex.core.gui.tables;

import com.sysarex.lib.settings.SQConst;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A loadable table column (snippet): shows one value of a row object (result or order), with the
 * options of its TableColumnEntry (data type, direction, sample type, P/L type).
 */
public abstract class TableColumn {
	public static final Logger Log = LoggerFactory.getLogger("TableColumn");

	/** P/L type used by entries whose own is unset or "global" (set on "ResultTypeChange"). */
	protected String plType = SQConst.PL_IN_MONEY;

	/**
	 * Built lazily by getRenderer and then reused for every cell of this column.
	 */
	private TableCellRenderer renderer = null;

	public abstract String getColumnName();

	public abstract String displayString(Object value, String dataType, String direction, String sampleType, String plType) throws Exception;

	public abstract String exportString(Object value, String dataType, String direction, String sampleType, String plType) throws Exception;

	public abstract Object getValue(Object value, String dataType, String direction, String sampleType, String plType) throws Exception;

	public abstract boolean setValue(Object value, Object newValue, String dataType, String databankName);

	public abstract Color getColorByValue(Object value, String dataType, String direction, String sampleType, String plType) throws Exception;

	public abstract Color getBackgroundColor(Object value, String dataType, String direction, String sampleType, String plType) throws Exception;

	public abstract String getFullName(String dataType, String direction, String sampleType, String plType);

	public abstract String getShortName(String dataType, String direction, String sampleType, String plType);

	public abstract String[] getCategories();

	public String getClassName() {
		return getClass().getSimpleName();
	}

	public void setPlType(String plType) {
		this.plType = plType;
	}

	@Override
	public String toString() {
		return getColumnName();
	}

	/**
	 * Renders a TableCellData: its text, colour and background as this column gives them.
	 */
	public TableCellRenderer getRenderer() {
		// Created once per column instance; later calls return the same renderer.
		if (renderer == null) {
			renderer = new DefaultTableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(JTable table, Object cell, boolean isSelected, boolean hasFocus, int row, int column) {
					// Calling super with null resets the label's selection colours, focus border
					// and font, and leaves the text empty until it is set below.
					super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);

					// The cell must be a TableCellData. This cast is outside the try, so any other
					// value throws out of the renderer.
					TableCellData data = (TableCellData) cell;
					TableColumnEntry e = data.columnEntry;
					// The entry's own P/L type wins unless it is null or PL_GLOBAL, in which case
					// the column-wide plType set through setPlType is used.
					String pl = e.plType == null || e.plType.equals(SQConst.PL_GLOBAL) ? plType : e.plType;
					try {
						setText(displayString(data.value, e.dataType, e.direction, e.sampleType, pl));
						setForeground(getColorByValue(data.value, e.dataType, e.direction, e.sampleType, pl));
						// Selected rows keep the table's selection background, so only unselected
						// cells take the column's background colour.
						if (!isSelected)
							setBackground(getBackgroundColor(data.value, e.dataType, e.direction, e.sampleType, pl));
					} catch (Exception ex) {
						Log.error("Exc.", ex);
						// A failing snippet shows "Error" in its cell, and painting of the other
						// cells goes on.
						setText("Error");
					}
					return this;
				}
			};
		}
		return renderer;
	}
}
