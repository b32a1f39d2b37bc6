/*
 * Replaces the default header with one whose tooltip is the tooltip of the column definition under
 * the mouse. The view column there is first mapped to its model index.
 */
package com.sysarex.core.gui.tables.simpleViewTable;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * Table of a SimpleViewTableModel; the header shows each column's tooltip.
 */
public class SimpleViewTable extends JTable {

	@Override
	protected JTableHeader createDefaultTableHeader() {
		return new JTableHeader(columnModel) {
			@Override
			public String getToolTipText(MouseEvent e) {
				int column = columnAtPoint(e.getPoint());
				// No tooltip when the mouse is off the columns or the model is not a
				// SimpleViewTableModel.
				if (column < 0 || !(dataModel instanceof SimpleViewTableModel))
					return null;

				return ((SimpleViewTableModel) dataModel).getColumnsDef().get(convertColumnIndexToModel(column)).tooltip;
			}
		};
	}
}
