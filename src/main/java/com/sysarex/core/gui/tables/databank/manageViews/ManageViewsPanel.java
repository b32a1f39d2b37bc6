/*
 * Lets the user edit saved column layouts ("views") for a databank table or a trade list table.
 * The left table lists every column the view type offers. The right table holds an editable copy
 * of the selected view's column entries, and the arrow buttons move columns between the two,
 * giving added columns the settings from the options panel. Choosing a view in the combo box runs
 * cmbViewAction, which loads that copy into the name field and the right table. Clone, add, save
 * and delete write through the Views object to files, then reload its list and the combo and
 * select the view again by name. Before switching to another view or closing, checkViewSaved
 * compares the edited copy with the stored view and offers to save it; a view named "Default" is
 * shown read-only.
 */
package com.sysarex.core.gui.tables.databank.manageViews;

import com.sysarex.core.databanks.DatabankColumns;
import com.sysarex.core.gui.tables.TableColumn;
import com.sysarex.core.gui.tables.TableColumnEntry;
import com.sysarex.core.gui.tables.TableRowTransferHandler;
import com.sysarex.core.gui.tables.TableView;
import com.sysarex.core.gui.tables.tradelist.TradeListColumns;
import com.sysarex.core.gui.tables.tradelist.manageViews.TradeListOptionsPanel;
import com.sysarex.core.gui.tables.tradelist.manageViews.TradeListViews;
import com.sysarex.core.gui.windows.common.JCommonPanel;
import com.sysarex.core.gui.windows.common.JTBorderFactory;
import com.sysarex.lib.databank.Databank;
import com.sysarex.lib.databank.DatabankColumn;
import com.sysarex.lib.databank.TradeListColumn;
import com.sysarex.lib.language.L;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ManageViewsPanel extends JCommonPanel implements ActionListener
{
	public final static Logger Log = LoggerFactory.getLogger("ManageViewsPanel");
	
	/**
	 * The constructor sets the type field from the concrete Views class; loadOptionsByViewType
	 * picks the databank options panel and column list for DATABANK and the trade list ones for
	 * any other value.
	 */
	public static final int VIEWTYPE_DATABANK = 1;
	public static final int VIEWTYPE_TRADELIST = 2;
	
	// === members ================================================================
	private JTextField textFieldName;
	private JButton btnRight;
	private JButton btnLeft;
	private JButton btnSaveChanges;
	private JButton btnDelete;
	private JTable tableLeft;
	private JTable tableRight;

	/**
	 * Holds every column the current view type offers; loadOptionsByViewType fills it once, and
	 * btnRightAction reads its rows by index.
	 */
	private ColumnTableModel leftTableModel = new ColumnTableModel();
	/**
	 * Holds the edited copy of the selected view's column entries; checkViewSaved detects when it
	 * differs from the stored view.
	 */
	private ColumnEntryTableModel rightTableModel = new ColumnEntryTableModel();

	private Databank databank;
	private Views views;
	private JComboBox<TableView> cmbView;
	/**
	 * Supplies the dataType, direction, sampleType and plType given to columns added with the
	 * right arrow button.
	 */
	private OptionsPanel optionsPanel = null;
	
	private int type = -1; // view type
	
	// === constructor ============================================================
	public ManageViewsPanel(Views views, TableView selectedView) throws Exception
	{
		this(null, views, selectedView);
	}

	// === constructor ============================================================
	public ManageViewsPanel(Databank databank, Views views, TableView selectedView) throws Exception
	{
		this.databank = databank;
		this.views = views;
		if (views instanceof DatabankViews) {
			type = VIEWTYPE_DATABANK;
		} else if (views instanceof TradeListViews) {
			type = VIEWTYPE_TRADELIST;
		} else {
			// Only these two Views subclasses are accepted; any other one makes construction fail.
			throw new Exception("Not supported view type!");
		}
		
		// Must run before initComponents, which sets the border on optionsPanel and adds it to the
		// layout.
		loadOptionsByViewType();
		initComponents();

		// cmbView exists only after initComponents; the views list is used as it stands and is not
		// loaded from disk here.
		reloadAvailableViews();
		setSelectedView(selectedView);

		// Called by hand because reloadAvailableViews adds items with the listener removed, and
		// setSelectedView fires no event when the wanted view is already selected, so the name
		// field and the right table could otherwise stay empty.
		cmbViewAction();
	}

	/**
	 * The left list is filled once from the type's column registry and nothing later removes
	 * entries, so it stays the same whichever view is selected.
	 */
	private void loadOptionsByViewType() {
		if (type == VIEWTYPE_DATABANK) {
			optionsPanel = new DatabankOptionsPanel();
			for (DatabankColumn c : DatabankColumns.getInstance().getAvailableClasses()) {
				leftTableModel.add(c);
			}
		}
		else {
			optionsPanel = new TradeListOptionsPanel();
			for (TradeListColumn c : TradeListColumns.getInstance().getAvailableClasses()) {
				leftTableModel.add((TradeListColumn)c);
			}
		}
	}
	
	// === function ===============================================================
	private void reloadAvailableViews()
	{
		// The listener is detached while the combo is rebuilt, because adding the first item to an
		// empty combo selects it and would fire cmbViewAction, replacing the name field and the
		// right table with that item's columns.
		cmbView.removeActionListener(this);
		TableView lastSelectedView = (TableView)cmbView.getSelectedItem();

		cmbView.removeAllItems();
		
		for (TableView v : views.getAvailableViews()) {
			cmbView.addItem(v);

			// The selection is restored by matching names rather than objects, since the list may
			// hold fresh objects after the views are reloaded; if the name is gone, as after a
			// delete, the first item stays selected.
			if (lastSelectedView != null && lastSelectedView.name.equals(v.name))
				cmbView.setSelectedItem(v);
		}
		
		cmbView.addActionListener(this);
	}

	// === actions ================================================================
	@Override
	public void okPressed()
	{
		// Closing with OK goes through the same unsaved-changes prompt as cancel, so nothing is
		// saved unless the user answers yes.
		cancelPressed();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Only the combo's events reach this listener, identified by the action command set in
		// initComponents; the buttons have their own listeners.
		if (e.getActionCommand().equals("cmbView"))
			cmbViewAction();
	}
	
	// === actions ================================================================
	private void cmbViewAction()
	{
		TableView v = (TableView)cmbView.getSelectedItem();
		if (v == null)
			return;
		
		textFieldName.setText(v.name);

		// New entries are built so that edits in the right table leave v.columns untouched;
		// checkViewSaved compares the two, and btnCloneAction copies from v.columns.
		ArrayList<TableColumnEntry> columns = new ArrayList<>();
		for (TableColumnEntry c : v.columns) {
			columns.add(new TableColumnEntry(c.tableColumn, c.dataType, c.direction, c.sampleType, c.plType));
		}
		
		rightTableModel.setColumns(columns);
		
		// disable "Default" view changes
		if (v.name.equals("Default")) {
			textFieldName.setEnabled(false);
			btnRight.setEnabled(false);
			btnLeft.setEnabled(false);
			btnSaveChanges.setEnabled(false);
			btnDelete.setEnabled(false);
			rightTableModel.setEditable(false);
		}
		else {
			textFieldName.setEnabled(true);
			btnRight.setEnabled(true);
			btnLeft.setEnabled(true);
			btnSaveChanges.setEnabled(true);
			btnDelete.setEnabled(true);
			rightTableModel.setEditable(true);
		}
	}

	// === actions ================================================================
	private void btnRightAction()
	{
		ArrayList<TableColumnEntry> selectedColumns = new ArrayList<>();
		int targetRow = tableRight.getSelectedRow();
		// Every selected column gets the current option settings. They go in order after the
		// selected row of the right table, for example at 3 and 4 when row 2 is selected, or at the
		// end when no row is selected.
		for (int row : tableLeft.getSelectedRows()) {
			TableColumn column = leftTableModel.columns.get(row);

			TableColumnEntry columnEntry = new TableColumnEntry(column);

			// All selected columns get the same four settings, read from optionsPanel at the
			// moment of the click.
			columnEntry.dataType = optionsPanel.getDataType();
			columnEntry.direction = optionsPanel.getDirection();
			columnEntry.sampleType = optionsPanel.getSampleType();
			columnEntry.plType = optionsPanel.getPlType();
			
			if (targetRow == -1) {
				rightTableModel.add(columnEntry);
			}
			else {
				rightTableModel.add(++targetRow, columnEntry);
			}
		}
	}

	// === actions ================================================================
	private void btnLeftAction()
	{
		// collect the selected rows first, then remove them from the view
		ArrayList<TableColumnEntry> columns = new ArrayList<>();
		for (int row : tableRight.getSelectedRows())
			columns.add((TableColumnEntry)rightTableModel.getColumnAt(row));

		// Removing by index in the first loop would shift rows still to be removed: with rows 2
		// and 3 selected, deleting row 2 moves the old row 3 to index 2. Removing by entry avoids
		// that.
		for (TableColumnEntry column : columns) {
			rightTableModel.remove(column);
		}
	}

	// === actions ================================================================
	private void btnCloneAction()
	{
		TableView v = (TableView)cmbView.getSelectedItem();
		if (v == null)
			return;

		TableView cloneView = new TableView();
		// The clone copies the stored columns of the selected view, not unsaved edits shown in the
		// right table.
		cloneView.name = v.name;
		for (TableColumnEntry cloneColumn : v.columns) {
			cloneView.columns.add(new TableColumnEntry(cloneColumn.tableColumn, cloneColumn.dataType, cloneColumn.direction, cloneColumn.sampleType, cloneColumn.plType));
		}
		
		// Takes the first free numbered name: "A" becomes "A(2)", or "A(3)" if that exists. A
		// bracketed number at the end is replaced, so cloning "A(2)" tries "A(2)", which is its
		// own name, then "A(3)". If every number up to 9999 is taken, the clone keeps the source
		// name.
		for (int i = 2; i < 10000; i++) {
			String name;
			if (cloneView.name.matches(".*\\(\\d+\\)$")) {
				name = cloneView.name.substring(0, cloneView.name.lastIndexOf('(')) + "(" + i + ")";
			}
			else {
				name = cloneView.name + "(" + i + ")";
			}
			if (views.findViewByName(name) == null) {
				cloneView.name = name;
				break;
			}
		}
		
		// saveToFile reloads the combo, so the clone can be found by name only after a successful
		// save.
		if (!saveToFile(cloneView))
			return;
		
		setSelectedView(cloneView);
	}

	// === actions ================================================================
	private void setSelectedView(TableView view)
	{
		// Selects the first item with the same name; when none matches, the selection and the
		// editor stay as they are. Picking a different index fires cmbViewAction through the
		// listener.
		for (int i = 0; i < cmbView.getItemCount(); i++) {
			TableView itemView = cmbView.getItemAt(i);
			if (itemView != null && itemView.name.equals(view.name)) {
				cmbView.setSelectedIndex(i);
				break;
			}
		}
	}

	// === actions ================================================================
	private void btnDeleteAction()
	{
		TableView v = (TableView)cmbView.getSelectedItem();
		if (v == null)
			return;
		
		int confirmed = JOptionPane.showConfirmDialog(this, "Are you sure you want to delete '" + v.name + "'?", "User Confirmation", JOptionPane.YES_NO_OPTION);
		if (confirmed != JOptionPane.YES_OPTION) {
			return;
		}

		// deleteView returns the result of deleting the file, so a view with no file on disk also
		// ends up in this error branch.
		if (!views.deleteView(v.name)) {
			JOptionPane.showMessageDialog(this, L.t("An error occured while deleting a view file.") + "\n" + L.t("Please see the log file for more details."), L.t("Delete Error"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The file is gone, but the in-memory list still holds the view until this reload.
		// reloadAvailableViews then finds no item with the deleted name and leaves the first item
		// selected, and cmbViewAction must be called by hand because the listener was off during
		// the rebuild.
		views.loadAvailableViews();
		reloadAvailableViews();

		cmbViewAction();
	}

	// === actions ================================================================
	private void btnAddNewAction()
	{
		// Offers to save edits to the current view before the new one replaces it in the editor.
		checkViewSaved();

		TableView v = new TableView();
		v.name = "View";
		
		// Tries View1, View2 and so on and takes the first name not already in the list; the new
		// view is saved with no columns.
		for (int i = 1; i < 10000; i++) {
			if (views.findViewByName(v.name + i) == null) {
				v.name = v.name + i;
				break;
			}
		}
		
		// save
		if (!saveToFile(v))
			return;
		
		// select
		setSelectedView(v);
	}
	
	// === actions ================================================================
	@Override
	public void cancelPressed()
	{
		checkViewSaved();
		getDialog().dispose();
	}

	/**
	 * Counts as changed when the trimmed name differs, when the column counts differ, or when
	 * getColumnFullName differs at any position. For example, stored [A, B] against edited [B, A]
	 * differs at index 0, so a reorder alone prompts. A name field of "A " against stored "A"
	 * counts as unchanged.
	 */
	private void checkViewSaved()
	{
		boolean changesExist = false;
		TableView v = (TableView)cmbView.getSelectedItem();
		if (v == null)
			return;
		
		String name = textFieldName.getText().trim();
		if (!v.name.equals(name)) {
			changesExist = true;
		} 
		else if (rightTableModel.getColumns().size() == v.columns.size()) {
			// check if entries are the same
			for (int i = 0; i < rightTableModel.getColumns().size(); i++) {
				TableColumnEntry column1 = v.columns.get(i);
				TableColumnEntry column2 = (TableColumnEntry)rightTableModel.getColumns().get(i);
				
				if (!column1.getColumnFullName().equals(column2.getColumnFullName())) {
					changesExist = true;
					break;
				}
			}
		}
		else {
			changesExist = true;
		}

		if (changesExist) {
			// msg dialog
			int confirmed = JOptionPane.showConfirmDialog(this, "You have some unsaved changes, do you want to save them first?", "User Confirmation", JOptionPane.YES_NO_OPTION);
			// 0 is YES_OPTION. The save runs without the success message; answering no leaves the
			// edits unsaved, and they are lost once another view is loaded or the dialog closes.
			if (confirmed == 0) {
				btnSaveChangesAction(false);
			}
		}
	}
	
	private void btnSaveChangesAction(boolean displayInfoDialog)
	{
		TableView v = (TableView)cmbView.getSelectedItem();
		if (v == null)
			return;
		
		// A blank or all-space name is refused before anything on disk changes.
		if (textFieldName.getText().trim().equals("")) {
			JOptionPane.showMessageDialog(this, L.t("Name can't be blank."), L.t("Error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// delete old file if name changed
		String oldName = v.name;
		TableView oldView = v;
		
		// build a new view from the edited name and columns
		v = new TableView();
		v.name = textFieldName.getText().trim();
		// The right table's entries are taken as they stand, with their current order and
		// settings.
		v.columns.addAll(rightTableModel.getColumns());

		// When renaming "A" to "B", A's file is deleted before B is written; the failure branch
		// below then writes the unchanged old view back under "A".
		if (!oldName.equals(v.name)) {
			views.deleteView(oldName);
		}
		
		// save
		if (!saveToFile(v)) {
			// the old view is written back if the renamed one could not be saved
			if (!oldName.equals(v.name))
				saveToFile(oldView);
			return;
		}
		
		// select
		setSelectedView(v);

		// Only the Save button passes true; the save offered by checkViewSaved passes false.
		if (displayInfoDialog)
			JOptionPane.showMessageDialog(this, L.t("View successfully saved."), L.t("Info"), JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Writes the view, then rebuilds the views list from disk and then the combo, so callers can
	 * select the saved view by name right after. Any exception is logged and shown to the user,
	 * and false tells the caller to stop.
	 */
	private boolean saveToFile(TableView v)
	{
		try {
			views.saveToFile(v);
			views.loadAvailableViews();
			reloadAvailableViews();

			return true;
		}
		catch (Exception e) {
			Log.error("Exc.", e);
			JOptionPane.showMessageDialog(this, L.t("An error occured while saving a view file.") + "\n" + L.t("Please see the log file for more details."), L.t("Save Error"), JOptionPane.ERROR_MESSAGE);

			return false;
		}
	}
	
	// === init components ========================================================
	private void initComponents()
	{
		setMinimumSize(new Dimension(700, 500));
		setBackground(Color.WHITE);

		JPanel panel = new JPanel();
		panel.setPreferredSize(new Dimension(10, 40));
		panel.setBorder(new LineBorder(Color.GRAY));

		JPanel editViewPanel = new JPanel();
		editViewPanel.setBorder(new CompoundBorder(JTBorderFactory.createTitleBorder(L.t("Edit selected view")), new EmptyBorder(0, 6, 0, 6)));

		JLabel lblViewName = new JLabel(L.t("View name"));
		lblViewName.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));

		textFieldName = new JTextField();
		textFieldName.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		textFieldName.setColumns(10);

		btnSaveChanges = new JButton(L.t("Save changes"));
		btnSaveChanges.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		btnSaveChanges.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnSaveChangesAction(true);
			}
		});

		JPanel optionsAndColumnsPanel = new JPanel();
		GroupLayout gl_editViewPanel = new GroupLayout(editViewPanel);
		gl_editViewPanel.setHorizontalGroup(
				gl_editViewPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_editViewPanel.createSequentialGroup()
						.addContainerGap()
						.addComponent(lblViewName, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
						.addGap(18)
						.addComponent(textFieldName, GroupLayout.PREFERRED_SIZE, 197, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(btnSaveChanges)
						.addContainerGap(371, Short.MAX_VALUE))
						.addComponent(optionsAndColumnsPanel, GroupLayout.DEFAULT_SIZE, 770, Short.MAX_VALUE)
				);
		gl_editViewPanel.setVerticalGroup(
				gl_editViewPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_editViewPanel.createSequentialGroup()
						.addContainerGap()
						.addGroup(gl_editViewPanel.createParallelGroup(Alignment.BASELINE)
								.addComponent(lblViewName)
								.addComponent(textFieldName, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
								.addComponent(btnSaveChanges))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(optionsAndColumnsPanel, GroupLayout.DEFAULT_SIZE, 327, Short.MAX_VALUE)
						.addGap(5))
				);
		optionsAndColumnsPanel.setLayout(new BorderLayout(0, 6));

		JPanel columnsPanel = new JPanel();
		optionsAndColumnsPanel.add(columnsPanel, BorderLayout.CENTER);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBorder(JTBorderFactory.createTitleBorder(L.t("All available columns")));

		tableLeft = new JTable();
		tableLeft.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		tableLeft.setModel(leftTableModel);
		scrollPane.setViewportView(tableLeft);

		btnRight = new JButton(">");
		btnRight.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		btnRight.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnRightAction();
			}
		});

		btnLeft = new JButton("<");
		btnLeft.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		btnLeft.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnLeftAction();
			}
		});

		JScrollPane scrollPaneRight = new JScrollPane();
		scrollPaneRight.setBorder(JTBorderFactory.createTitleBorder(L.t("Columns in view")));

		tableRight = new JTable();
		tableRight.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		tableRight.setModel(rightTableModel);
		tableRight.getColumnModel().getColumn(0).setCellEditor(new ColumnTableCellEditor());
		tableRight.setTransferHandler(new TableRowTransferHandler(tableRight));
		scrollPaneRight.setViewportView(tableRight);

		GroupLayout gl_columnsPanel = new GroupLayout(columnsPanel);
		gl_columnsPanel.setHorizontalGroup(
				gl_columnsPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_columnsPanel.createSequentialGroup()
						.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE)
						.addGap(10)
						.addGroup(gl_columnsPanel.createParallelGroup(Alignment.TRAILING)
								.addComponent(btnRight, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
								.addComponent(btnLeft, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE))
								.addGap(10)
								.addComponent(scrollPaneRight, GroupLayout.DEFAULT_SIZE, 312, Short.MAX_VALUE))
				);
		gl_columnsPanel.setVerticalGroup(
				gl_columnsPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_columnsPanel.createSequentialGroup()
						.addGap(39)
						.addComponent(btnRight)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(btnLeft)
						.addGap(76))
						.addGroup(gl_columnsPanel.createSequentialGroup()
								.addGap(1)
								.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE))
								.addGroup(gl_columnsPanel.createSequentialGroup()
										.addGap(1)
										.addComponent(scrollPaneRight, GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE))
				);
		columnsPanel.setLayout(gl_columnsPanel);

		optionsPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
		optionsAndColumnsPanel.add(optionsPanel, BorderLayout.NORTH);
		editViewPanel.setLayout(gl_editViewPanel);

		JLabel lblSelectView = new JLabel(L.t("Select view"));
		lblSelectView.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblSelectView.setBounds(11, 15, 73, 14);

		cmbView = new JComboBox<>();
		cmbView.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		cmbView.setBounds(88, 12, 196, 20);
		cmbView.setActionCommand("cmbView");
		cmbView.addActionListener(this);

		JButton btnClone = new JButton(L.t("Clone"));
		btnClone.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		btnClone.setBounds(304, 11, 89, 23);
		btnClone.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnCloneAction();
			}
		});

		btnDelete = new JButton(L.t("Delete"));
		btnDelete.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		btnDelete.setBounds(399, 11, 89, 23);
		btnDelete.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnDeleteAction();
			}
		});

		JButton btnAddNew = new JButton(L.t("Add new"));
		btnAddNew.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		btnAddNew.setBounds(494, 11, 89, 23);
		btnAddNew.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnAddNewAction();
			}
		});
		setLayout(new BorderLayout(0, 6));
		add(editViewPanel);
		add(panel, BorderLayout.NORTH);
		// The top bar has no layout manager, so the setBounds positions given to its five
		// components are used as they stand.
		panel.setLayout(null);
		panel.add(lblSelectView);
		panel.add(cmbView);
		panel.add(btnClone);
		panel.add(btnDelete);
		panel.add(btnAddNew);

	}
}
