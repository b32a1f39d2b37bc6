/*
 * Edits a Data cell with a combo box of the file names last passed to setAvailableData; choosing
 * an item stores it and ends the edit at once.
 */
package com.sysarex.plugin.Analyzer.impl.OpenBalances;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class OpenBalancesTableEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {


	private String data;
	private ArrayList<String> listData;

	public Object getCellEditorValue() {
		return data;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIndex, int vColIndex) {

		// an edit ended without a pick keeps the cell's value
		data = (String) value;
		JComboBox combo = new JComboBox();
		
		for(String item : listData) {
			combo.addItem(item);
		}
		
		// Selecting before the listener is attached keeps this preselection from firing
		// actionPerformed and ending the edit; a value missing from the list leaves the combo's
		// first item shown while data keeps the old value.
		combo.setSelectedItem((String) value);

		combo.addActionListener(this);

		if (isSelected) {
			combo.setBackground(table.getSelectionBackground());
		} else {
			combo.setBackground(table.getBackground());
		}

		return combo;
	}

	public void actionPerformed(ActionEvent e) {
		JComboBox source = (JComboBox) e.getSource();
		data = (String) source.getSelectedItem();
		stopCellEditing();
	}

	/**
	 * Must be called before the first edit, since the editor loops over this list; the panel
	 * passes its own list, so later refills show up.
	 */
	public void setAvailableData(ArrayList<String> listData) {
		this.listData = listData;
	}

}
