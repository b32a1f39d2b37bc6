// Stands in for the JIDE commercial library's class com.jidesoft.grid.PropertyTableModel, written from
// this program's calls: the rows of a PropertyTable, one Property each, columns name and value.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class PropertyTableModel extends AbstractTableModel {

	private final List<Property> properties;

	public PropertyTableModel(List<? extends Property> properties) {
		this.properties = new ArrayList<>(properties);
		for (int i = 0; i < this.properties.size(); i++) {
			int row = i;
			// a changed value repaints its row and tells the table's model listeners
			this.properties.get(i).addPropertyChangeListener(e -> fireTableRowsUpdated(row, row));
		}
	}

	/** The properties in row order. */
	public List<Property> getProperties() {
		return properties;
	}

	@Override
	public int getRowCount() {
		return properties.size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		return column == 0 ? "Name" : "Value";
	}

	@Override
	public Object getValueAt(int row, int column) {
		Property property = properties.get(row);
		return column == 0 ? property.getName() : property.getValue();
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return column == 1;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		properties.get(row).setValue(value);
	}
}
