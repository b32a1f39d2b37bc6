/*
 * Lets the user pair each symbol of the selected strategy result with a minute-data CSV file, then
 * starts the open-balance computation. Found file names live in availableData, a list the cell
 * editor holds by reference, so refilling it updates the combo choices. load() fills the table
 * with a guessed file per symbol. Compute turns the table into a symbol-to-File map and hands it,
 * with the result and this panel, to an OpenBalancesTask that the Stop button can reach.
 */
package com.sysarex.plugin.Analyzer.impl.OpenBalances;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.files.FileLoader;
import com.sysarex.lib.language.L;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Analyzer.AnalyzerTabPanel;
import com.sysarex.plugin.Analyzer.impl.OpenBalances.logic.OpenBalancesTask;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.jfree.util.Log;

public class OpenBalancesPanel extends AnalyzerTabPanel {

	private JTable table;
	private OpenBalancesTableModel tableModel;
	private OpenBalancesTableEditor tableEditor;
	
	private ArrayList<String> availableData = new ArrayList<>();
	
	public JLabel lblProgress;
	public JProgressBar progressBar;
	public JButton btnRefresh;
	public JButton btnCompute;
	public JButton btnStop;
	
	/**
	 * Built once per panel; reloadAvailableFiles scans it for csv files and getDataFiles appends
	 * "/" + name + ".csv" to it.
	 */
	private String DATA_PATH = MainApp.getDataPath() + "minutedata";
	private OpenBalancesTask task;

	public OpenBalancesPanel(String taskName) {
		super(taskName);
		
		// initComponents must run first, because reloadAvailableFiles passes the list to
		// tableEditor, which only exists after it.
		initComponents();
		reloadAvailableFiles();

	}

	@Override
	public void load() {
		
		// Clearing first keeps rows from piling up across loads; with no result selected the table
		// stays empty.
		tableModel.reset();
		
		if (strategyResult == null) return;
		
		// A raw-type double cast views the symbols set as strings; the "Portfolio" entry is
		// skipped, so only real symbols get a data file.
		Set<String> symbolsSet = (Set<String>) (Set) strategyResult.getSymbolsTable().getSymbolsSet();
		for (String symbol : symbolsSet) {
			
			if (symbol.equals("Portfolio"))
				continue;
			
			Vector v = new Vector();
			v.add(symbol);
			v.add(findDataBySymbol(symbol));
			tableModel.addRow(v);
		}
	}
	
	/**
	 * Returns the first file in scan order whose name contains the symbol, ignoring case; e.g.
	 * "EURUSD" against ["GBPUSD_M1", "eurusd_m1"] gives "eurusd_m1". With no match it falls back
	 * to the first file, and returns null only when no files were found.
	 */
	private Object findDataBySymbol(String symbol) {
	
		for(String data : availableData) {
			if (data.toLowerCase().contains(symbol.toLowerCase()))
				return data;
		}
		return availableData.isEmpty() ? null : availableData.get(0);
	}
	
	@Override
	public void refresh() { }
	
	/**
	 * Any failure, including the checks in getDataFiles, is caught and shown in a dialog, so no
	 * task starts for an incomplete table.
	 */
	private void compute() {
		
		try {
			
			if (strategyResult == null) {
				JOptionPane.showMessageDialog(MainApp.getFrame(), L.t("No Result selected!"), L.t("Error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			HashMap<String, File> data = getDataFiles();
			
			// Kept in the field so the Stop button can reach the running task; a new Compute
			// replaces the reference.
			task = new OpenBalancesTask(data, strategyResult, this);
			task.execute();

		} catch (Exception ex) {
			Log.error("Exc.", ex);
			SQUtils.showExceptionDialog(ex.getMessage());
		}
	    
	}
	
	/**
	 * Stops at the first bad row: a null Data cell or a file missing on disk throws with the
	 * symbol or file name. An empty table yields an empty map.
	 */
	private HashMap<String, File> getDataFiles() throws Exception {
		
		HashMap<String, File> data = new HashMap<>();
		for(int i=0; i < tableModel.getRowCount(); i++) {
			
			String symbol = (String)tableModel.getValueAt(i, 0);
			String dataName = (String)tableModel.getValueAt(i, 1);
			
			if (dataName == null) {
				throw new Exception("Data file for symbol '" + symbol + "' is not specified.");
			}
			
			// Stored names have no extension, so it is added back; e.g. "EURUSD_M1" becomes
			// DATA_PATH/EURUSD_M1.csv.
			File dataFile = new File(DATA_PATH + "/" + dataName + ".csv");
			if (!dataFile.exists()) {
				throw new Exception("Data file '" + dataName + "' does not exist.");
			}		
			
			data.put(symbol, dataFile);
		}
		
		return data;
	}
	
	
	/**
	 * Clears and refills the same list object instead of replacing it, so the editor's reference
	 * stays current; existing table cells are left unchanged.
	 */
	private void reloadAvailableFiles() {
		availableData.clear();
		
		FileLoader fl = new FileLoader(DATA_PATH, "csv");
		while(fl.hasNext()) {
			File f = fl.getNext();
			String data = SQUtils.stripExtension(f.getName());
			availableData.add(data);
		}
		
		tableEditor.setAvailableData(availableData);
	}
	
	
	private void initComponents() {
		
		table = new JTable();
		
		tableModel = new OpenBalancesTableModel();
		tableEditor = new OpenBalancesTableEditor();
		
		// Ends an open combo edit when the table loses focus, so a choice reaches the model before
		// Compute reads it.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		tableModel.registerTable(table, false);
		table.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		table.getTableHeader().setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		// Both columns are declared String, but the model lets only column 1 be edited, so the
		// combo appears only for Data.
		table.setDefaultEditor(String.class, tableEditor);
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(10, 116, 526, 159);

		
		btnCompute = new JButton(L.t("Compute"));
		btnCompute.setBounds(10, 286, 115, 23);
		btnCompute.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		btnCompute.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				compute();				
			}
		});
		
		
		btnRefresh = new JButton(L.t("Refresh"));
		btnRefresh.setBounds(235, 286, 71, 23);
		btnRefresh.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		btnRefresh.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				reloadAvailableFiles();
			}
		});
	
		
		progressBar = new JProgressBar();
		progressBar.setBounds(10, 341, 526, 24);
		
		lblProgress = new JLabel("Progress Info");
		lblProgress.setBounds(10, 322, 211, 15);
		lblProgress.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		
		
		btnStop = new JButton(L.t("Stop"));
		btnStop.setBounds(135, 286, 90, 23);
		btnStop.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		// Disabled at start; its handler also ignores clicks while no task exists.
		btnStop.setEnabled(false);
		btnStop.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (task == null) return;
				
				task.stop();
			}
		});
		
		
		JLabel lblInfo = new JLabel(L.t("<html><b>Open balances computer</b><br/>\r\n"
				+ "QuantAnalyzer uses historical minute data to compute open balances, equity and MAE/MFE for trades loaded from reports.<br/>\r\n"
				+ "In order to make it work, you have to get the minute historical data for yor symbols in MetaTrader format and place it to <b>{QuantAnalyzer}/minutedata</b> folder.<br/>\r\n"
				+ "Then use the table below to choose the appropriate data file for each of your symbols.\r\n"
				+ "</html>\r\n"));
		lblInfo.setVerticalAlignment(SwingConstants.TOP);
		lblInfo.setBounds(10, 11, 526, 94);
		// Null layout, so every component is placed by its setBounds call.
		setLayout(null);
		scrollPane.setViewportView(table);
		add(scrollPane);

		add(btnRefresh);
		add(btnCompute);
		add(btnStop);
		add(lblProgress);
		add(progressBar);
		add(lblInfo);
	}

}
