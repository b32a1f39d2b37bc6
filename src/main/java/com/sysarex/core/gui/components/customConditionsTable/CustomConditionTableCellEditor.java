/*
 * Table cell editor that edits a condition value through a CustomConditionCmbx instead of text.
 * Editing starts on one click. getTableCellEditorComponent loads the cell's value as the combo
 * box's only item, and the popup replaces that item. stopCellEditing hides the popup before the
 * base class commits getCellEditorValue, which is the combo box's selected item.
 */
package com.sysarex.core.gui.components.customConditionsTable;

import com.jidesoft.combobox.ListComboBoxSearchable;
import com.jidesoft.swing.JideSwingUtilities;
import com.sysarex.lib.databank.DatabankColumn;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Cell editor with combo box instead of text.
 */
public class CustomConditionTableCellEditor extends DefaultCellEditor {

	private CustomConditionCmbx comboBox = null;
	
	public CustomConditionTableCellEditor(ArrayList<DatabankColumn> columns) {
		 // The text field only satisfies the DefaultCellEditor constructor; the component actually
		 // returned for editing is the combo box.
		 super(new JTextField());
		 setClickCountToStart(1);
		 comboBox = new CustomConditionCmbx(columns, this, 300);
	     comboBox.setEditable(false);
	        
	     // Built over the combo box with a case-sensitive substring comparison for matching items.
	     new ListComboBoxSearchable(comboBox) {
	         protected boolean compare(String listElement, String searchingText) {
	                    return listElement.contains(searchingText);
	                }
	      };
	 }
	
	public Object getCellEditorValue() {
		return comboBox.getSelectedItem(); // return value stored into table
	}

	public boolean stopCellEditing() {
		// Hiding the popup first keeps it from staying open after the table stops editing.
		comboBox.setPopupVisible(false);
		return super.stopCellEditing();
	}

	public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected, int row, int column) {
	        
		JideSwingUtilities.installColorsAndFont(comboBox, table.getBackground(), table.getForeground(), table.getFont());
		// Clearing and re-adding leaves the cell's current value as the only item, which the popup
		// panel reads when it is built; a null cell leaves the combo box empty.
		comboBox.removeAllItems();
		if (value != null)
			comboBox.addItem(value);
	        
		return comboBox;
	    }
}
