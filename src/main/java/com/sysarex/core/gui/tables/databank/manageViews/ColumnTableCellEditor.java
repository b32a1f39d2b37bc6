/*
 * Edits a title cell in a plain text field with an 11-point Arial Unicode MS font.
 */
package com.sysarex.core.gui.tables.databank.manageViews;

import java.awt.Font;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * Text editor of a column's title cell.
 */
public class ColumnTableCellEditor extends DefaultCellEditor {

	public ColumnTableCellEditor() {
		super(new JTextField());
		getComponent().setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
	}
}
