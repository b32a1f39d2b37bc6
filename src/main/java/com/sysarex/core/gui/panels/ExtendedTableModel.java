package com.sysarex.core.gui.panels;

import com.sysarex.lib.utils.SQUtils;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Table model whose columns come from columnsDef, which subclasses fill in initColumns(); the
 * constructor calls it, so it runs before the subclass's own field initializers. Cells are
 * read-only unless a subclass says otherwise.
 */
public class ExtendedTableModel extends DefaultTableModel {

	protected Vector<ColumnDefinition> columnsDef = new Vector<ColumnDefinition>();

	/** The table given to registerTable, null before. */
	protected JTable table = null;

	/** P/L unit ("$", "%" or "pips") the currency renderer shows. */
	protected String plType = "$";

	protected MyDefaultRenderer defaultRendererAlignLeft = new MyDefaultRenderer(SwingConstants.LEFT);
	protected MyDefaultRenderer defaultRendererAlignRight = new MyDefaultRenderer(SwingConstants.RIGHT);
	protected MyDefaultRenderer coloredCurrencyRenderer = new NumberRenderer(NumberRenderer.COLORED_CURRENCY);
	protected MyDefaultRenderer floatRenderer = new NumberRenderer(NumberRenderer.FLOAT);
	protected MyDefaultRenderer percentageRenderer = new NumberRenderer(NumberRenderer.PERCENTAGE);

	public ExtendedTableModel() {
		initColumns();
		for (ColumnDefinition colDef : columnsDef) {
			addColumn(colDef.name);
		}
	}

	protected void initColumns() {
	}

	public void registerTable(JTable table) {
		registerTable(table, true);
	}

	/**
	 * Shows this model in the table with the defined widths and renderers; multiSelection allows
	 * selecting several rows, otherwise one row at a time.
	 */
	public void registerTable(JTable table, boolean multiSelection) {
		this.table = table;
		table.setModel(this);
		table.setSelectionMode(multiSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
		configureColumns(table);
	}

	protected void configureColumns(JTable table) {
		for (int i = 0; i < columnsDef.size() && i < table.getColumnCount(); i++) {
			ColumnDefinition colDef = columnsDef.get(i);
			TableColumn column = table.getColumnModel().getColumn(i);
			column.setPreferredWidth(colDef.width);
			if (colDef.renderer != null) column.setCellRenderer(colDef.renderer);
		}
	}

	/** Removes all rows, keeps the columns. */
	public void reset() {
		setRowCount(0);
	}

	/** The last column takes up the width left over; call after registerTable. */
	public void autoResizeLastColumn() {
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
	}

	public Vector<ColumnDefinition> getColumnsDef() {
		return columnsDef;
	}

	/** Sets the unit of the currency columns and repaints the registered table. */
	public void plTypeChanged(String plType) {
		this.plType = plType;
		if (table != null) table.repaint();
	}

	@Override
	public Class<?> getColumnClass(int column) {
		if (column < columnsDef.size() && columnsDef.get(column).cls != null) return columnsDef.get(column).cls;
		return Object.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public static class MyDefaultRenderer extends DefaultTableCellRenderer {

		public MyDefaultRenderer() {
			this(SwingConstants.LEFT);
		}

		public MyDefaultRenderer(int alignment) {
			setHorizontalAlignment(alignment);
		}
	}

	/**
	 * Right-aligned numbers with two decimals: in the current P/L unit, red below and green above
	 * zero; plain; or with " %". Values that are not numbers are shown as they are.
	 */
	private class NumberRenderer extends MyDefaultRenderer {
		static final int COLORED_CURRENCY = 0, FLOAT = 1, PERCENTAGE = 2;
		private final int type;

		NumberRenderer(int type) {
			super(SwingConstants.RIGHT);
			this.type = type;
		}

		@Override
		protected void setValue(Object value) {
			if (!(value instanceof Number)) {
				super.setValue(value);
				return;
			}
			double d = ((Number) value).doubleValue();
			if (type == COLORED_CURRENCY) {
				setText(SQUtils.d2WithPlType(d, plType));
				setForeground(d < 0 ? Color.RED : d > 0 ? new Color(0, 128, 0) : Color.BLACK);
			} else {
				setText(SQUtils.d2(d) + (type == PERCENTAGE ? " %" : ""));
			}
		}
	}
}
