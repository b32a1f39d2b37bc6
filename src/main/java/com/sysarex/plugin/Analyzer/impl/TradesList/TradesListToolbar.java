/*
 * Adds a view chooser, a manage-views button and a CSV export button to the analyzer toolbar of
 * the trades table. Picking a view applies it to the shared TradeListTable and signals a component
 * change. The manage dialog and global events about changed views or reloaded column classes
 * reload the view list and rebuild the combo, keeping the selection by name. Export writes the
 * table's current rows to a CSV file the user picks.
 */
package com.sysarex.plugin.Analyzer.impl.TradesList;

import com.sysarex.core.gui.tables.DynamicTableToCsv;
import com.sysarex.core.gui.tables.TableView;
import com.sysarex.core.gui.tables.databank.manageViews.ManageViewsPanel;
import com.sysarex.core.gui.tables.tradelist.TradeListColumns;
import com.sysarex.core.gui.tables.tradelist.TradeListTable;
import com.sysarex.core.gui.tables.tradelist.manageViews.TradeListViews;
import com.sysarex.core.gui.windows.common.ClosingWindowListener;
import com.sysarex.core.gui.windows.common.JCommonDialog;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.files.CsvFileChooser;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugin.SQChangeListener;
import com.sysarex.lib.plugins.SQGlobalEventMsg;
import com.sysarex.plugin.Analyzer.AnalyzerToolbarPanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * toolbar to trades list tab
 */
public class TradesListToolbar extends AnalyzerToolbarPanel implements ActionListener, SQChangeListener {
	/**
	 * Name passed to componentChanged on every action event this toolbar receives.
	 */
	public static final String ACTION_VIEW_CHANGED = "ViewChanged";

	public static final Logger Log = LoggerFactory.getLogger("TradesListToolbar");

	private JComboBox<TableView> cmbView;

	private TradeListTable tradeListTable = null;

	public TradesListToolbar(String taskName, String tabName, TradeListTable tradeListTable) {
		super(taskName, tabName);

		// reloadListOfViews needs cmbView to exist already, since it reads it straight away.
		this.tradeListTable = tradeListTable;

		reloadListOfViews();
	}

	private void btnManageAction() {
		try {
			TableView tableView = (TableView) cmbView.getSelectedItem();
			ManageViewsPanel manageViewsPanel = new ManageViewsPanel(TradeListViews.getInstance(), tableView);

			JCommonDialog dlgManageViews = new JCommonDialog(manageViewsPanel, MainApp.getFrame(), true,
					L.t("Manage 'List of trades' views"), 810, 420, true);
			// The listener is given the same event name that changeEvent handles by reloading the
			// views.
			dlgManageViews.addWindowListener(new ClosingWindowListener("TradeListViewsChanged", dlgManageViews));

			dlgManageViews.setVisible(true);
		} catch (Exception exc) {
			Log.error("Exc.", exc);
		}
	}

	public void reloadListOfViews() {
		// Detached while the combo is refilled, so the removals, additions and reselection do not
		// each fire actionPerformed and a component change.
		cmbView.removeActionListener(this);

		TableView activeView = (TableView) cmbView.getSelectedItem();

		cmbView.removeAllItems();

		// If no view matches the previous name, the combo keeps the first added item selected,
		// because Swing's default model selects the first item added to an empty list.
		for (TableView view : (ArrayList<TableView>) (ArrayList) TradeListViews.getInstance().getAvailableViews()) {
			cmbView.addItem(view);

			// select same item as previously
			if (activeView != null && activeView.name.equals(view.name))
				cmbView.setSelectedItem(view);
		}

		cmbView.addActionListener(this);

		// Applies the final selection once, after the listener is back.
		cmbViewChanged();
	}

	protected void cmbViewChanged() {
		TableView tableView = (TableView) cmbView.getSelectedItem();

		tradeListTable.setView(tableView);
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// Only the combo's command applies a view, yet any action reaching here reports a change.
		if (e.getActionCommand().equals("cmbView"))
			cmbViewChanged();

		super.componentChanged(ACTION_VIEW_CHANGED);
	}

	private void btnCsvExportAction() {
		if (strategyResult == null) {
			JOptionPane.showMessageDialog(MainApp.getFrame(), L.t("No Result selected!"), L.t("Error"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Checked on the table rather than the result, so a result with no rows after filtering
		// also stops the export.
		if (tradeListTable.getRowCount() == 0) {
			JOptionPane.showMessageDialog(this, L.t("No data for export."), L.t("Export error"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		String file = "listOfTrades_" + strategyResult.getString("StrategyName") + ".csv";
		// The default name uses the strategy name and the data folder; the user may change the
		// path in the chooser.
		file = CsvFileChooser.chooseFilePath(new File(MainApp.getDataPath() + file));

		DynamicTableToCsv.export(tradeListTable, file);
	}

	@Override
	protected void initComponents() {
		super.initComponents();

		// choose view
		JLabel lblView = new JLabel(L.t("Choose view"));
		lblView.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblView.setForeground(Color.BLACK);

		cmbView = new JComboBox<TableView>();
		cmbView.setPreferredSize(new Dimension(100, 20));
		// actionPerformed tests for this command string.
		cmbView.setActionCommand("cmbView");
		cmbView.addActionListener(this);

		// manage views button
		JButton btnManage = new JButton();
		btnManage.setIcon(
				new ImageIcon(TradesListToolbar.class.getResource("/com/sysarex/plugin/Analyzer/impl/TradesList/config3.gif")));
		btnManage.setToolTipText(L.t("Manage views"));
		btnManage.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), BorderFactory.createBevelBorder(
				BevelBorder.RAISED)));
		btnManage.setCursor(new Cursor(Cursor.HAND_CURSOR));

		btnManage.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				btnManageAction();
			}
		});

		addSeparator();
		add(lblView);
		add(cmbView);
		add(btnManage);
		addSeparator();

		// csv export button
		JButton btnCsvExport = new JButton("");
		btnCsvExport.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), BorderFactory.createBevelBorder(
				BevelBorder.RAISED)));
		btnCsvExport.setToolTipText(L.t("Export trades to CSV file"));
		btnCsvExport.setIcon(new ImageIcon(TradesListToolbar.class
				.getResource("/com/sysarex/plugin/Analyzer/impl/TradesList/exporttocsv.gif")));
		btnCsvExport.setCursor(new Cursor(Cursor.HAND_CURSOR));
		btnCsvExport.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		btnCsvExport.setForeground(Color.BLACK);
		btnCsvExport.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnCsvExportAction();
			}
		});

		add(btnCsvExport);
	}

	public void changeEvent(String eventName, Object data) {
		// views were changed
		if (eventName.equals("TradeListViewsChanged")) {
			TradeListViews.getInstance().loadAvailableViews();
			reloadListOfViews();
		}
		// custom classes (columns) were reloaded
		else if (eventName.equals("ReloadCustomClasses")) {
			// Column classes are reloaded before the views, and then the combo is rebuilt from the
			// new views.
			TradeListColumns.getInstance().loadAvailableClasses();
			TradeListViews.getInstance().loadAvailableViews();

			reloadListOfViews();
		}
	}

	public String registerForChangeEvents() {
		// Names of the global events this listener receives, joined by SQGlobalEventMsg.
		return SQGlobalEventMsg.getListOfEvents(new String[] { "TradeListViewsChanged", "ApplicationStart",
				"ReloadCustomClasses" });
	}

	public void reloadCustomClasses() {
	}

}
