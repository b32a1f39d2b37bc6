/*
 * Holds the custom conditions in a public list that CustomConditionsTable reads and replaces
 * directly. The list is shown to a JTable as one row per condition, with four columns: used,
 * value1, operator and value2. Cell edits write straight into the condition objects and notify
 * listeners. getColumnClass lets the JTable pick a checkbox for column 0 and a numeric editor for
 * column 3.
 */
package com.sysarex.core.gui.components.customConditionsTable;

import com.sysarex.core.customConditions.CustomCondition;
import com.sysarex.core.customConditions.operators.Operator;
import com.sysarex.lib.customcondition.CustomConditionValue;
import com.sysarex.lib.language.L;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public class CustomConditionsTableModel extends AbstractTableModel {

	public ArrayList<CustomCondition>	conditions	= new ArrayList<CustomCondition>();

	public CustomConditionsTableModel() {
		init();
	}

	/**
	 * Only adds rows, so a list that already has 20 or more conditions stays as it is, and after
	 * init there are never fewer than 20 rows.
	 */
	public void init() {
		// pad the table with empty rows
		while (conditions.size() < 20)
			conditions.add(new CustomCondition(null, null, null, false));
	}

	public int getRowCount() {
		return conditions.size();
	}

	public int getColumnCount() {
		return 4;
	}

	@Override
	public Object getValueAt(int row, int column) {
		CustomCondition condition = conditions.get(row);

		switch (column) {
			case 0:
				return condition.used;
			case 1:
				return condition.value1;
			case 2:
				return condition.operator;
			case 3:
				return condition.value2;
		}

		return null;
	}

	/**
	 * Casts the value to the column's type; a null chosen from the operator combo box clears that
	 * condition's operator.
	 */
	@Override
	public void setValueAt(Object value, int row, int column) {
		CustomCondition condition = conditions.get(row);

		switch (column) {
			case 0:
				condition.used = (Boolean) value;
				break;
			case 1:
				condition.value1 = (CustomConditionValue) value;
				break;
			case 2:
				condition.operator = (Operator) value;
				break;
			case 3:
				condition.value2 = (Double) value;
				break;
		}

		this.fireTableCellUpdated(row, column);
	}

	public String getColumnName(int column) {

		switch (column) {
			case 0:
				return L.tHtml("Use");
			case 1:
				return L.tHtml("What");
			case 2:
				return "<>=";
			case 3:
				return L.tHtml("Value");
		}

		return "?";
	}

	public Class getColumnClass(int col) {
		switch (col) {
			case 0:
				return Boolean.class;
			case 1:
				return CustomConditionValue.class;
			case 2:
				return Operator.class;
			case 3:
				return Double.class;
		}

		return Object.class;
	}

	public boolean isCellEditable(int row, int col) {
		if (col == 4)
			return false;

		return true;
	}

	public void reset() {
		conditions.clear();
	}

	/**
	 * An index below the size replaces that row, and an index equal to the size appends (20 rows
	 * and index 20 give 21). A larger index makes ArrayList.add throw IndexOutOfBoundsException.
	 */
	public void setCustomCondition(int index, CustomCondition condition) {
		if (index < this.conditions.size())
			this.conditions.set(index, condition);
		else
			this.conditions.add(index, condition);
		fireTableDataChanged();
	}
}
