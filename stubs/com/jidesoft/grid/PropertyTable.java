// Stands in for the JIDE commercial library's class com.jidesoft.grid.PropertyTable, written from this
// program's calls: a table of Property rows whose values are edited and shown through the editor and
// renderer registered for the row's value class and editor context, else through the table's defaults.
package com.jidesoft.grid;

import javax.swing.CellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class PropertyTable extends JTable {

	public PropertyTable(PropertyTableModel model) {
		super(model);
		// an edit in progress is kept when the user clicks elsewhere
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}

	public PropertyTableModel getPropertyTableModel() {
		return (PropertyTableModel) getModel();
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		if (convertColumnIndexToModel(column) != 1) {
			return super.getCellEditor(row, column);
		}
		Property property = getPropertyTableModel().getProperties().get(row);
		CellEditor editor = CellEditorManager.getEditor(property.getType(), property.getEditorContext());
		return editor instanceof TableCellEditor ? (TableCellEditor) editor : getDefaultEditor(property.getType());
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		if (convertColumnIndexToModel(column) != 1) {
			return super.getCellRenderer(row, column);
		}
		Property property = getPropertyTableModel().getProperties().get(row);
		TableCellRenderer renderer = CellRendererManager.getRenderer(property.getType(), property.getEditorContext());
		return renderer != null ? renderer : getDefaultRenderer(property.getType());
	}
}
