/*
 * Lets the user edit a view's columns. The left table lists every available databank column, and
 * the right table starts with copies of the first stored view's entries. ">" turns each selected
 * left row into an entry using the options panel's current values, "<" removes the selected right
 * rows, and right rows can be dragged and retitled. cancelPressed saves the right list as a view
 * file and reloads the views before closing; okPressed does nothing.
 */
package com.sysarex.core.gui.tables.databank.manageViews;

import com.sysarex.core.databanks.DatabankColumns;
import com.sysarex.core.gui.tables.TableColumn;
import com.sysarex.core.gui.tables.TableColumnEntry;
import com.sysarex.core.gui.tables.TableRowTransferHandler;
import com.sysarex.core.gui.tables.TableView;
import com.sysarex.core.gui.windows.common.JCommonPanel;
import com.sysarex.core.gui.windows.common.JTBorderFactory;
import com.sysarex.lib.databank.DatabankColumn;
import com.sysarex.lib.language.L;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Edits the columns of the first view of the given views (the one the equity control table shows;
 * "Default" is created when there is none). Closing the dialog saves it.
 */
public class ManageEquityControlViewPanel extends JCommonPanel {
	public static final Logger Log = LoggerFactory.getLogger("ManageEquityControlViewPanel");

	private Views views;
	private ColumnTableModel leftTableModel = new ColumnTableModel();
	private ColumnEntryTableModel rightTableModel = new ColumnEntryTableModel();
	private DatabankOptionsPanel optionsPanel = new DatabankOptionsPanel();
	private JTable tableLeft = new JTable(leftTableModel);
	private JTable tableRight = new JTable(rightTableModel);

	public ManageEquityControlViewPanel(Views views) {
		this.views = views;

		for (DatabankColumn c : DatabankColumns.getInstance().getAvailableClasses())
			leftTableModel.add(c);

		// The entries are copied, so edits here leave the stored view untouched until it is saved.
		ArrayList<TableColumnEntry> columns = new ArrayList<TableColumnEntry>();
		if (!views.getAvailableViews().isEmpty()) {
			for (TableColumnEntry c : views.getAvailableViews().get(0).columns) {
				TableColumnEntry copy = new TableColumnEntry(c.tableColumn, c.dataType, c.direction, c.sampleType, c.plType);
				copy.title = c.title;
				columns.add(copy);
			}
		}
		rightTableModel.setColumns(columns);

		initComponents();
	}

	private void btnRightAction() {
		// Left rows map straight to leftTableModel.columns because the left table has no sorter.
		// Each entry takes the data type, direction, sample and P/L type shown in the options
		// panel at the time of the click.
		for (int row : tableLeft.getSelectedRows()) {
			TableColumn column = leftTableModel.columns.get(row);
			rightTableModel.add(new TableColumnEntry(column, optionsPanel.getDataType(), optionsPanel.getDirection(),
					optionsPanel.getSampleType(), optionsPanel.getPlType()));
		}
	}

	private void btnLeftAction() {
		ArrayList<TableColumnEntry> selected = new ArrayList<TableColumnEntry>();
		// Entries are collected first because removing by row index inside the loop would shift
		// the later selected rows.
		for (int row : tableRight.getSelectedRows())
			selected.add(rightTableModel.getColumnAt(row));

		for (TableColumnEntry column : selected)
			rightTableModel.remove(column);
	}

	@Override
	public void okPressed() {
	}

	@Override
	public void cancelPressed() {
		TableView view = new TableView();
		// Keeps the first view's name so the file written is that view's file; with no views, the
		// view is saved as "Default".
		view.name = views.getAvailableViews().isEmpty() ? "Default" : views.getAvailableViews().get(0).name;
		// The entries of the right model's list are added as they stand, with the user's titles
		// and order.
		view.columns.addAll(rightTableModel.getColumns());

		try {
			views.saveToFile(view);
			// Reloaded so getAvailableViews reflects the file just saved.
			views.loadAvailableViews();
		} catch (Exception e) {
			Log.error("Exc.", e);
			JOptionPane.showMessageDialog(this, L.t("An error occured while saving a view file.") + "\n"
					+ L.t("Please see the log file for more details."), L.t("Save Error"), JOptionPane.ERROR_MESSAGE);
			// Skips super.cancelPressed, so the panel stays open after a failed save.
			return;
		}

		super.cancelPressed();
	}

	private void initComponents() {
		setLayout(new BorderLayout(6, 6));
		add(optionsPanel, BorderLayout.NORTH);

		tableRight.getColumnModel().getColumn(0).setCellEditor(new ColumnTableCellEditor());
		// Dragging rows calls ColumnEntryTableModel.reorder through the Reorderable interface.
		tableRight.setTransferHandler(new TableRowTransferHandler(tableRight));

		JScrollPane left = new JScrollPane(tableLeft);
		left.setBorder(JTBorderFactory.createTitleBorder(L.t("All available columns")));
		JScrollPane right = new JScrollPane(tableRight);
		right.setBorder(JTBorderFactory.createTitleBorder(L.t("Columns in view")));

		JButton btnRight = new JButton(">");
		btnRight.addActionListener(e -> btnRightAction());
		JButton btnLeft = new JButton("<");
		btnLeft.addActionListener(e -> btnLeftAction());
		JPanel buttons = new JPanel();
		buttons.add(btnRight);
		buttons.add(btnLeft);

		JPanel center = new JPanel(new GridLayout(1, 2, 6, 6));
		center.add(left);
		center.add(right);
		add(center, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
	}
}
