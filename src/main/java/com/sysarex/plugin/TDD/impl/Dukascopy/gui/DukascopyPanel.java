/*
 * Lets the user tick currency symbols in a table, then runs a download (mode 0) or export (mode 1)
 * on an Executor while progress is written to a log area below the table. Each run follows the
 * same path: the selection is gathered and checked, the output directory is checked, beforeStart
 * saves the choices to TDDSettings, hands the log and table to the shared DukascopyTask, locks the
 * controls and marks symbols processed, and then the Executor starts. When the Executor calls back
 * finished(), afterStop unlocks the controls, moves each symbol's next start date forward and logs
 * the elapsed time. The fields selectedCurrencies and startTime carry state from the start of a
 * run to its end.
 */
package com.sysarex.plugin.TDD.impl.Dukascopy.gui;

import com.jidesoft.grid.JideTable;
import com.sysarex.core.gui.panels.ColumnDefinition;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.snippets.TDDSettings;
import com.sysarex.lib.time.SQTime;
import com.sysarex.plugin.TDD.impl.Dukascopy.DukascopyTabEngine;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Currencies;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Currency;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Executor;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.ExecutorListener;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.text.DefaultCaret;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Panel with all needed components for dukascopy plugin 
 */
public class DukascopyPanel extends JPanel implements MouseListener, ListSelectionListener, ExecutorListener {
	/**
	 * Shared logger, named by the class's simple name; afterStop and both start handlers mirror
	 * their log-area messages here.
	 */
	public static final Logger Log = LoggerFactory.getLogger(DukascopyPanel.class.getSimpleName());

	private JLabel lblConfigureExportData;
	private JButton btnStop;
	private JButton btnExportData;
	private JButton btnStartDownload;
	private JButton btnChangeDownloadRange;

	/**
	 * Supplies the column definitions whose widths the constructor uses to pin table columns.
	 */
	private DataTableModel tableModel;

	private JideTable table;
	private JTextArea textAreaLog;
	private JCheckBox chckbxAutoScroll;
	/**
	 * Set when a run starts; the Stop handler stops it and clears it, and a null value makes Stop
	 * do nothing.
	 */
	private Executor executor;
	/**
	 * Filled by the start and export handlers and read again by beforeStart and afterStop, so the
	 * same symbols marked processed at the start are unmarked at the end.
	 */
	private ArrayList<Currency> selectedCurrencies;
	/**
	 * Start of the current run in SQTime date-time units; afterStop subtracts it from the current
	 * time.
	 */
	private int startTime;
	
	public DukascopyPanel() {
		tableModel = new DataTableModel();
		selectedCurrencies = new ArrayList<>();
		
		initComponents();
		btnStop.setEnabled(false);

		// table is only created inside initComponents, so this registration has to come after that
		// call.
		tableModel.registerTable(table, true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		for (int i = 0; i < table.getColumnCount(); i++) {
			// Column 5 is skipped, so it never gets the fixed width bounds given to the other
			// columns.
			if (i == 5) continue;
			TableColumn column = table.getColumnModel().getColumn(i);
			if (i < tableModel.getColumnsDef().size()) {
				ColumnDefinition colDef = (ColumnDefinition) tableModel.getColumnsDef().elementAt(i);
				if (colDef != null) {
					// Setting min and max to the same width pins the column, so only the unpinned
					// columns take up resizing.
					column.setMinWidth(colDef.width);
					column.setMaxWidth(colDef.width);
				}
			}
		}
		
		// handle multiple selection
		table.getSelectionModel().addListSelectionListener(this);
		// handle mouse click
		table.addMouseListener(this);
		
		// The item listener only reacts to changes, so the caret policy for the checkbox's initial
		// ticked state is applied here once.
		chckbxAutoScrollAction();
	}

	/**
	 * Apply settings through the tab engine
	 */
	public void applySettings() {
		DukascopyTabEngine.applySettings();
	}
	
	/**
	 * Store the selection state of all symbols in the settings, with automatic date ranges
	 */
	public void loadSettings() {
		// Category rows are headers, not symbols, so they are skipped and get no settings keys.
		for (Currency currency: Currencies.getInstance().getAvailableCurrencies()) {
			if (currency.isCategory) continue;
			
			// Stores the selection flag as the string "true" or "false", and resets both ends of
			// the range to "auto".
			TDDSettings.setValue(TDDSettings.getKeyDownloadSymbol(currency.symbol), currency.selected+"");
			TDDSettings.setValue(TDDSettings.getKeyDownloadSymbolFrom(currency.symbol), "auto");
			TDDSettings.setValue(TDDSettings.getKeyDownloadSymbolTo(currency.symbol), "auto");
		}		
	}
	
	/**
	 * Stop the executor and current downloading process
	 */
	private void btnStopAction() {
		if (executor == null) return;
		executor.stop();
		executor = null;

	}
	
	/**
	 * Make some before-thread setups
	 */
	public void beforeStart() {
		loadSettings();
		
		// The singleton receives the log area and table so its static print and repaintTable can
		// reach this panel; before this both are null and those calls do nothing.
		DukascopyTask task = DukascopyTask.getInstance();
		task.setLogArea(textAreaLog);
		task.setTable(table);
		
		textAreaLog.setText("");
		
		btnStartDownload.setEnabled(false);
		btnStop.setEnabled(true);
		
		btnExportData.setEnabled(false);
		btnStartDownload.setEnabled(false);
		btnChangeDownloadRange.setEnabled(false);
		lblConfigureExportData.setEnabled(false);
		
		// Marks only the symbols in this run, which afterStop later unmarks using the same list.
		for (Currency currency: selectedCurrencies) {
			currency.setProcessed(true);
		}		
	}
	
	/**
	 * Make some after-thread setups
	 */
	public void afterStop() {
		btnStartDownload.setEnabled(true);
		btnStop.setEnabled(false);

		btnExportData.setEnabled(true);
		btnStartDownload.setEnabled(true);
		btnChangeDownloadRange.setEnabled(true);
		lblConfigureExportData.setEnabled(true);
		
		// Walks the same list that beforeStart marked, since selectedCurrencies is replaced only
		// when a new run starts.
		for (Currency currency: selectedCurrencies) {
			currency.setProcessed(false);
			
			// continue the next update from the last downloaded date
			if (currency.downloadedDateTo != null) {
				// Example: if a symbol was last downloaded up to day 10, the next update starts
				// from day 10 instead of its old start date.
				currency.downloadDateFrom = currency.downloadedDateTo;
			}
		}
		
		// Elapsed time is the difference of two SQTime date-time values; if startTime was 1000 and
		// now is 1090, 90 is formatted for the log.
		int time = new SQTime(new Date()).getDateTime() - startTime;
		
		DukascopyPanel.this.textAreaLog.append("Done in " + SQTime.formatDateTime(time) + "\n");
		Log.info("Done in " + SQTime.formatDateTime(time));
		
		table.repaint();
	}
	
	
	/**
	 * Return all selected currencies
	 */
	private ArrayList<Currency> getSelectedCurrencies() {
		// Builds a new list each call, so later changes to the selection do not affect a run
		// already holding an earlier list.
		ArrayList<Currency> currencies = new ArrayList<>();
		
		ArrayList<Currency> availableCurrencies = Currencies.getInstance().getAvailableCurrencies();
		for (int i = 0; i < availableCurrencies.size(); i++) {
			Currency currency = availableCurrencies.get(i);
			
			// Keeps only ticked entries that are real symbols; a ticked category row is left out.
			if (currency.selected && !currency.isCategory) {
				currencies.add(currency);
			}
		}
		
		return currencies;
	}
	
	/**
	 * Logic behind the "Start Download" button
	 */
	private void btnStartDownloadAction() {

		// The field is replaced before validation, so a rejected attempt still leaves this list in
		// selectedCurrencies.
		selectedCurrencies = getSelectedCurrencies();
		
		if (!checkSelection(selectedCurrencies)) return;

		// The error dialog appears only when the lookup, default value included, yields null.
		if (TDDSettings.getValue("OutputDirectory.Path", TDDSettings.DEFAULT_OUTPUT_DIRECTORY_PATH) == null) {
			JOptionPane.showMessageDialog(DukascopyPanel.this, "Unable to start Download.\nDestination directory is not specified.", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Check if dates are not interrupted - when the update starts after last downloaded
		for (Currency currency: selectedCurrencies) {
			// Symbols never downloaded have no previous range and cannot leave a gap, so they skip
			// the check; for the others, downloadedDateTo is read as well.
			if (currency.downloadedDateFrom == null) continue;
			SQTime from = new SQTime(currency.downloadDateFrom.intValue());
			SQTime to = new SQTime(currency.downloadedDateTo.intValue());

			// Only the date parts are compared: an update starting on day 12 after data ending on
			// day 10 asks for confirmation, while the same day or earlier passes silently.
			if (from.getDate() > to.getDate()) {
				int result = JOptionPane.showConfirmDialog(DukascopyPanel.this, "Warning! The last downloaded date is " + to.toDateString() + " but the update date is from " + from.toDateString() + ".\n" + "There will be a gap in the data, do you really want to continue?!", "Confirmation Dialog",JOptionPane.YES_NO_OPTION);
				// Only an explicit No aborts; Yes or closing the dialog lets the loop go on and
				// the run start.
				if (result == JOptionPane.NO_OPTION) {
					return;
				}
			}
		}
			
		// beforeStart clears the log, so the start message below is written after it and is the
		// first line the user sees.
		beforeStart();
		
		SQTime now = new SQTime(new Date());
		startTime = now.getDateTime();

		textAreaLog.setText("Start Downloading data - " + now.toString() + "\n");
		Log.info("Start Downloading data - " + now.toString());
		
		// mode 0 = download
		executor = new Executor(selectedCurrencies, 0, this);
		executor.execute();
	}
	
	/**
	 * Logic behind the "Export Data" button
	 */
	private void btnExportDataAction() {

		// Same path as the download handler except for the gap check, which only matters when new
		// data is fetched.
		selectedCurrencies = getSelectedCurrencies();
		if (!checkSelection(selectedCurrencies)) return;

		if (TDDSettings.getValue("OutputDirectory.Path", TDDSettings.DEFAULT_OUTPUT_DIRECTORY_PATH) == null) {
			JOptionPane.showMessageDialog(DukascopyPanel.this, "Unable to start Export.\nDestination directory is not specified.", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}		
		
		beforeStart();
		
		SQTime now = new SQTime(new Date());
		startTime = now.getDateTime();
		
		textAreaLog.setText("Start Exporting data - " + now.toString() + "\n");
		Log.info("Start Exporting data - " + now.toString());  
		
		// mode 1 = export
		executor = new Executor(selectedCurrencies, 1, this);
		executor.execute();
	}
	
	/**
	 * Methods that is called when the download/export is finished
	 */
	@Override
	public void finished() {
		// Shows the final per-row state before afterStop re-enables the controls and updates the
		// table again.
		table.repaint();
		afterStop();
	}

	private boolean checkSelection(ArrayList<Currency> currencies) {
		// An empty list is the only case rejected here; the dialog is attached to the main
		// application frame rather than to this panel.
		if (currencies.isEmpty()) {
			JOptionPane.showMessageDialog(MainApp.getFrame(), "No Currency selected.", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Logic behind the "Change download range" button
	 */
	private void btnChangeDownloadRangeAction() {
		ArrayList<Currency> currencies = getSelectedCurrencies();
		if (!checkSelection(currencies)) return;

		// Opens a single dialog covering every selected symbol, unlike a click on column 4, which
		// opens it for one row.
		new DownloadRangeDialog(currencies).setVisible(true);
	}
	
	/**
	 * Logic behind the "Clear log" button
	 */
	private void btnClearLogAction() {
		textAreaLog.setText("");
	}

	/**
	 * Show exportSettings as dialog
	 */
	private void configExportData() {
		new ExportSettingsDialog().setVisible(true);
	}
	
	/**
	 * init the GUI components
	 */
	private void initComponents() {
		
		// The JLabel renders the HTML, so the break and bold heading show up; the CR LF inside it
		// is treated as whitespace.
		JLabel lblHelpText = new JLabel("<html><strong>Chose pairs and dates for download or update</strong>" +
				"<br/>You can choose multiple pairs to download. \r\nClick on the 'from - to' cell to edit history that should be downloaded. </html>");

		lblHelpText.setVerticalAlignment(SwingConstants.TOP);
				
		btnExportData = new JButton("Export data");
		btnExportData.setFont(new Font("Tahoma", Font.BOLD, 12));
		btnExportData.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnExportDataAction();
			}
		});
		
		btnStop = new JButton("Stop");
		btnStop.setFont(new Font("Tahoma", Font.BOLD, 12));
		btnStop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnStopAction();
			}
		});

		btnStartDownload = new JButton("Start download");
		btnStartDownload.setFont(new Font("Tahoma", Font.BOLD, 12));
		btnStartDownload.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnStartDownloadAction();
			}
		});

		btnChangeDownloadRange = new JButton("Change download range");
		btnChangeDownloadRange.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnChangeDownloadRangeAction();
			}
		});
		
		JButton btnClearLog = new JButton("Clear log");
		btnClearLog.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnClearLogAction();
			}
		});
		
		chckbxAutoScroll = new JCheckBox("Auto scroll");
		chckbxAutoScroll.setSelected(true);
		
		// A plain label styled as a link; its mouse listener opens the export settings, and
		// afterStop or beforeStart toggles it with the buttons.
		lblConfigureExportData = new JLabel("<html><u>Configure<u></html>");
		lblConfigureExportData.setHorizontalAlignment(SwingConstants.CENTER);
		lblConfigureExportData.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblConfigureExportData.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblConfigureExportData.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				configExportData();
			}
		});
		
		JSplitPane splitPane = new JSplitPane();
		// A resize weight of 1.0 gives all extra height to the top table pane, so the log keeps
		// its size when the window grows.
		splitPane.setResizeWeight(1.0);
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.TRAILING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
						.addComponent(splitPane, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 954, Short.MAX_VALUE)
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(lblHelpText, GroupLayout.PREFERRED_SIZE, 337, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
								.addGroup(groupLayout.createSequentialGroup()
									.addComponent(btnStartDownload, GroupLayout.PREFERRED_SIZE, 252, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(btnStop, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)
									.addGap(45))
								.addGroup(groupLayout.createSequentialGroup()
									.addComponent(btnChangeDownloadRange, GroupLayout.PREFERRED_SIZE, 172, GroupLayout.PREFERRED_SIZE)
									.addGap(160)))
							.addGroup(groupLayout.createParallelGroup(Alignment.LEADING, false)
								.addComponent(btnExportData, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblConfigureExportData, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE))
							.addGap(10))
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(btnClearLog)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(chckbxAutoScroll, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap())
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING, false)
						.addGroup(groupLayout.createSequentialGroup()
							.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(btnStop, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
								.addComponent(btnExportData, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
								.addComponent(btnStartDownload, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(lblConfigureExportData)
								.addComponent(btnChangeDownloadRange)))
						.addComponent(lblHelpText, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(splitPane, GroupLayout.DEFAULT_SIZE, 184, Short.MAX_VALUE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(btnClearLog)
						.addComponent(chckbxAutoScroll))
					.addContainerGap())
		);
		
		JScrollPane scrollPane = new JScrollPane();
		splitPane.setLeftComponent(scrollPane);
		
		// Horizontal scrolling is turned off, so the table columns must fit the viewport width.
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		
		table = new JideTable();
		table.setRowHeight(16);
		table.setFont(new Font("Tahoma", Font.PLAIN, 12));

		scrollPane.setViewportView(table);

		JScrollPane scrollPaneLog = new JScrollPane();
		// The minimum height of 100 keeps the log pane from being collapsed to nothing when the
		// divider is dragged.
		scrollPaneLog.setMinimumSize(new Dimension(23, 100));
		scrollPaneLog.setPreferredSize(new Dimension(2, 100));
		splitPane.setRightComponent(scrollPaneLog);
		
		textAreaLog = new JTextArea();
		scrollPaneLog.setViewportView(textAreaLog);
		setLayout(groupLayout);
		
		// Registered last so the listener only fires once textAreaLog exists for
		// chckbxAutoScrollAction to use.
		chckbxAutoScroll.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				chckbxAutoScrollAction();
			}
		});
	}
	
	/**
	 * Set Caret policy of log text field
	 */
	private void chckbxAutoScrollAction() {
		DefaultCaret caret = (DefaultCaret)textAreaLog.getCaret();
		
		if (chckbxAutoScroll.isSelected()) {
			// Moving the caret to the end first makes the view jump to the newest line when auto
			// scroll is turned back on.
			textAreaLog.setCaretPosition(textAreaLog.getDocument().getLength());
			// With ALWAYS_UPDATE the caret follows each append, even from another thread, so the
			// view scrolls with the log; NEVER_UPDATE leaves the view where the user put it.
			caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
		} else {
			caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		JTable table = (JTable) e.getSource();
		
		// The row index is used directly as an index into the available-currencies list, so table
		// rows must line up with that list's order.
		int currencyIndex = table.getSelectedRow();
		int columnIndex = table.getSelectedColumn();
		
		// Range editing through column 4 works only while no run is active, which the enabled
		// state of the start button shows.
		if (btnStartDownload.isEnabled() && columnIndex == 4) {
			Currency currency = Currencies.getInstance().getAvailableCurrencies().get(currencyIndex);
			// Category rows have no downloadable range, so clicks on them are ignored.
			if (currency.isCategory) return;
			
			new DownloadRangeDialog(currency).setVisible(true);
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * When multiple rows are selected at the same time, mark all 
	 * of them as selected in the first column
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {  
	    // For every row in a multi-row selection, the first column is set to true through the
	    // model; a single-row selection changes nothing, and rows are never unticked here.
	    for (int i = 0; i<table.getRowCount(); i++) {
	        if (table.getSelectedRowCount() > 1 && table.isRowSelected(i)) {
	            table.getModel().setValueAt(true, i, 0);
	        }
	    }
	}
}
