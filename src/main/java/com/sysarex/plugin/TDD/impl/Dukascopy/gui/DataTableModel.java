/*
 * Table model behind the symbol list. Each row is one Currency from the shared Currencies list,
 * and category rows act as headers followed by their symbols. Three renderers colour a row green
 * once processed, blue when selected and white otherwise, and they style category rows
 * differently. Only the checkbox column is editable. Ticking a category spreads to its symbols,
 * and unticking a symbol clears its category.
 */
package com.sysarex.plugin.TDD.impl.Dukascopy.gui;

import com.sysarex.core.gui.panels.ColumnDefinition;
import com.sysarex.core.gui.panels.ExtendedTableModel;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Currencies;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Currency;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class DataTableModel extends ExtendedTableModel {

	/**
	 * Row colours shared by all three renderers. Green takes priority over blue when a row is both
	 * processed and selected.
	 */
	public final static Color LIGHT_BLUE = new Color(240, 248, 255);
	public final static Color LIGHT_GREEN = new Color(204, 255, 204);

	/**
	 * Column indices, which must match the order in which initColumns adds the definitions.
	 */
	public static final int SELECT = 0;
	public static final int CURRENCY = 1;
	public static final int DOWNLOADED_DATA = 2;
	public static final int TOTAL_DAYS = 3;
	public static final int DOWNLOAD_DATA = 4;
	public static final int STATUS = 5;

	/**
	 * Read once when the model is built. The renderers index it with the row they are given, so
	 * view rows and model rows are taken to be the same.
	 */
	ArrayList<Currency> availableCurrencies = Currencies.getInstance().getAvailableCurrencies();

	protected class DDefaultTableCellRenderer extends ExtendedTableModel.MyDefaultRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

			JLabel lbl = (JLabel )super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// A null value renders as empty text with the background the superclass chose.
			if (value != null) {

				Currency cc = availableCurrencies.get(row);

				lbl.setText(value.toString());
				// Selected rows keep the table's selection colour, and the others use the order
				// processed, then selected, then plain.
				if (!isSelected) {
					if (cc.isProcessed()) {
						lbl.setBackground(LIGHT_GREEN);
					} else if (cc.selected) {
						lbl.setBackground(LIGHT_BLUE);
					} else {
						lbl.setBackground(Color.WHITE);
					}
				}

			} else {
				lbl.setText("");
			}
			return lbl;
		}
	}

	public class DownloadDataCellRenderer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

			Component cmp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			if (value != null) {
				Currency cc = availableCurrencies.get(row);

				// Category rows keep the empty value from getValueAt. Symbol rows show the range
				// text from the Currency itself rather than the passed value.
				if (!cc.isCategory) {
					((JLabel)cmp).setText(cc.downloadDateRangeToString());
				}

				if (!isSelected) {
					if (cc.isProcessed()) {
						cmp.setBackground(LIGHT_GREEN);
					} else if (cc.selected) {
						cmp.setBackground(LIGHT_BLUE);
					} else {
						cmp.setBackground(Color.WHITE);
					}
				}
			}
			return cmp;
		}
	}

	public class CurrencyCellRenderer extends DefaultTableCellRenderer {

		public CurrencyCellRenderer() {
			setHorizontalAlignment(SwingConstants.LEFT);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

			JLabel lbl = (JLabel )super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			if (value != null) {
				Currency cc = availableCurrencies.get(row);

				// Category names are bold and shown as given. Symbol rows are indented four spaces
				// and show cc.name instead of the symbol passed as value.
				if (cc.isCategory) {
					lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
				} else {
					lbl.setText("    " + cc.name);
					lbl.setFont(lbl.getFont().deriveFont(Font.PLAIN));
				}

				if (!isSelected) {
					if (cc.isProcessed()) {
						lbl.setBackground(LIGHT_GREEN);
					} else if (cc.selected) {
						lbl.setBackground(LIGHT_BLUE);
					} else {
						lbl.setBackground(Color.WHITE);
					}
				}
			}
			return lbl;
		}
	}

	@Override
	public int getRowCount() {
		// A null list yields an empty table rather than a NullPointerException.
		return availableCurrencies == null ? 0 : availableCurrencies.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Currency cc = availableCurrencies.get(rowIndex);

		switch (columnIndex) {
			case SELECT: return cc.selected;
			case CURRENCY: return cc.symbol;
			case STATUS: return cc.status;
			// Categories return "" for the data columns so their cells stay blank. Any index past
			// STATUS falls to the "-" default.
			case DOWNLOADED_DATA: return cc.isCategory ? "" : cc.downloadedDateRangeToString();
			case DOWNLOAD_DATA: return cc.isCategory ? "" : cc.downloadDateRangeToString();
			case TOTAL_DAYS: return cc.isCategory ? "" : cc.getTotalDays();
			default: return "-";
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Net effect: SELECT is the only editable column, for categories and symbols alike.
		if (availableCurrencies.get(rowIndex).isCategory && columnIndex != SELECT) {
			return false;
		}

		if (columnIndex == SELECT) {
			return true;
		}

		return false;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		Currency cc = availableCurrencies.get(rowIndex);

		if (columnIndex == SELECT) {
			// Example with rows [category A, EURUSD, GBPUSD, category B]: ticking row 0 sets rows
			// 0 to 2 and stops at row 3. With no later category, it runs to the last row.
			if (cc.isCategory) {
				// apply to the category and all its symbols up to the next category
				for (int i = rowIndex; i < getRowCount(); i++) {
					Currency curr = availableCurrencies.get(i);
					if (i != rowIndex && curr.isCategory) {
						table.repaint();
						return;
					}
					curr.selected = (Boolean)aValue;
				}
			} else {
				cc.selected = (Boolean)aValue;
				// Unticking a symbol walks up to the nearest category above it and clears that, so
				// the header does not stay ticked over a partly ticked group. Ticking a symbol
				// leaves the category as it was.
				if (!(Boolean)aValue) {
					// deselect the owning category
					for (int i = rowIndex; i >= 0; i--) {
						Currency curr = availableCurrencies.get(i);
						if (curr.isCategory) {
							curr.selected = false;
							break;
						}
					}
				}
			}
		}

		table.repaint();
	}

	@Override
	protected void initColumns() {
		// SELECT passes no renderer and declares Boolean.class, matching the Boolean that
		// getValueAt returns from cc.selected.
		columnsDef.add(new ColumnDefinition(" ", 30, null, Boolean.class));
		columnsDef.add(new ColumnDefinition("Symbol", 180, new CurrencyCellRenderer(), String.class));
		columnsDef.add(new ColumnDefinition("Downloaded data", 180, new DDefaultTableCellRenderer(), String.class));
		columnsDef.add(new ColumnDefinition("Total days", 90, new DDefaultTableCellRenderer(), String.class));
		columnsDef.add(new ColumnDefinition("Download from - to", 180, new DownloadDataCellRenderer(), String.class));
		columnsDef.add(new ColumnDefinition("Status", 300, new DDefaultTableCellRenderer(), String.class));
	}
}
