/*
 * Table model for the confidence levels panel in which every column holds strings and uses one
 * shared renderer; the renderer greys each cell of the row whose first column equals the level set
 * through setConfidenceLevel.
 */
package com.sysarex.plugin.MonteCarlo.impl.ConfidenceLevels;

import com.sysarex.core.gui.panels.ColumnDefinition;
import com.sysarex.core.gui.tables.simpleViewTable.SimpleViewTableModel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class ConfidenceLevelsTableModel extends SimpleViewTableModel {
	
	private ConfidenceLevelsCellRenderer renderer = new ConfidenceLevelsCellRenderer(SwingConstants.LEFT);
	/**
	 * Holds "?" until setConfidenceLevel is called; it is kept as text so it can be compared
	 * directly with row labels such as "95".
	 */
	private String confidenceLevel = "?";

	public ConfidenceLevelsTableModel() {
		super();
	}
	
	public void setConfidenceLevel(int percent) {
		this.confidenceLevel = percent + "";
	}
	
	/**
	 * Appends to the inherited column list; col is the key the panel uses to look up values, and
	 * colName is the header text.
	 */
	public void addColumn(String col, String colName, int width, String tooltip) {
		this.columnsDef.add(new ColumnDefinition(colName, tooltip, width, renderer, String.class, col));
	}
	
	private class ConfidenceLevelsCellRenderer extends DefaultTableCellRenderer {
		public ConfidenceLevelsCellRenderer(int alignment) {
			setHorizontalAlignment(alignment);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			cell.setBackground(Color.WHITE);
			// Background and text are reset on every call because DefaultTableCellRenderer reuses
			// one component for all cells; without the reset, grey shading and old text would
			// carry over to other cells.
			setText("");

			if (value != null) {
				setText(value.toString());
				
				// color the confidence level cells
				String percent = (String) table.getValueAt(row, 0);
				if (percent != null && percent.equals(confidenceLevel)) {
					cell.setBackground(new Color(192, 192, 192));
				}				
			}

			return cell;
		}
	}	
}
