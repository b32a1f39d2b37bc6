/*
 * Shows a fixed-layout popup that configures the History Trend chart: whether to draw a background
 * symbol, whether to show volatility, and whether volatility comes from ^VIX or from the
 * background symbol's ATR. Pressing OK starts a SwingWorker that downloads missing daily data for
 * each needed symbol through the parent's Dukascopy or Yahoo Finance downloader. It then notifies
 * the parent that the component changed and reloads the symbol list from the CSV files on disk.
 * The control state is written to and restored from an INI file, which the Dukascopy downloader
 * also reads for its server address.
 */
package com.sysarex.plugin.ChartItem.impl.HistoryTrend;

import com.jidesoft.popup.JidePopup;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.files.FileLoader;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugins.SQPluginSettings;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.ChartItem.impl.HistoryTrend.historyData.Dukascopy.DukascopyCurrencies;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Calendar;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HistoryTrendPopupPanel extends JidePopup {
	public static final Logger Log = LoggerFactory.getLogger("HistoryTrendPopupPanel");

	private JComboBox<String> cmbxSymbols;
	private JRadioButton rdbtnUsingVix;
	private JRadioButton rdbtnUsingAtr;
	private HistoryTrend parent;
	private JLabel lblInfo;
	private JProgressBar progressBar;
	private JCheckBox chckbxShowBacgroundChart;
	private JCheckBox chckbxShowVolatility;

	/**
	 * The components must exist before the symbol list is filled. The two action calls then set
	 * the enabled state of the combo box and radio buttons to match the checkboxes, which start
	 * unchecked.
	 */
	public HistoryTrendPopupPanel(HistoryTrend parent) {
		this.parent = parent;

		initComponents();
		loadAvailableSymbols();
		chckbxShowBacgroundChartAction();
		chckbxShowVolatilityAction();
	}

	/**
	 * Clears the status text and progress bar left over from the last OK, so a reopened popup
	 * starts blank.
	 */
	public void showPopup() {
		lblInfo.setText("");
		progressBar.setVisible(false);
		
		super.showPopup();
	}
	
	/**
	 * Rebuilds the combo box from the CSV file names in the data directory, without their
	 * extensions, so a symbol is listed only once its data file exists. The previous selection is
	 * read first because removeAllItems clears it, and it is put back afterwards. The box is
	 * editable, so the restored value may be a typed name that has no file.
	 */
	private void loadAvailableSymbols() {
		String oldSelectedSymbol = (String) cmbxSymbols.getSelectedItem();
		cmbxSymbols.removeAllItems();

		FileLoader fileLoader = new FileLoader(HistoryTrend.DATA_DIR_PATH, "csv");
		while (fileLoader.hasNext()) {
			String fileName = SQUtils.stripExtension(fileLoader.getNext().getName());

			// ^VIX data is only used for the volatility option, so its file is not offered as a
			// background symbol.
			if (fileName.equals("^VIX")) {
				continue;
			}
			
			cmbxSymbols.addItem(fileName);
		}

		if (oldSelectedSymbol != null) {
			cmbxSymbols.setSelectedItem(oldSelectedSymbol);
		}
	}

	/**
	 * The symbol box is enabled only while the background checkbox is checked.
	 */
	private void chckbxShowBacgroundChartAction() {
		cmbxSymbols.setEnabled(chckbxShowBacgroundChart.isSelected());
	}

	/**
	 * The VIX/ATR choice is enabled only while volatility is checked; the selection itself is kept
	 * when it is disabled.
	 */
	private void chckbxShowVolatilityAction() {
		rdbtnUsingVix.setEnabled(chckbxShowVolatility.isSelected());
		rdbtnUsingAtr.setEnabled(chckbxShowVolatility.isSelected());
	}

	/**
	 * Every control is placed with absolute bounds inside a 365 by 285 panel, so moving or
	 * resizing one means editing its setBounds numbers by hand.
	 */
	private void initComponents() {
		setLayout(null);
		setPreferredSize(new Dimension(365, 285));

		{
			JLabel lblHistoryTrendChart = new JLabel("History Trend chart configuration");
			lblHistoryTrendChart.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
			lblHistoryTrendChart.setBounds(10, 11, 313, 14);
			add(lblHistoryTrendChart);
		}

		{
			chckbxShowBacgroundChart = new JCheckBox("Show background chart");
			chckbxShowBacgroundChart.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
			chckbxShowBacgroundChart.setBounds(6, 38, 163, 23);
			add(chckbxShowBacgroundChart);
			chckbxShowBacgroundChart.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					chckbxShowBacgroundChartAction();
				}
			});
			setDefaultFocusComponent(chckbxShowBacgroundChart);
		}

		{
			JLabel lblBackgroundSymbol = new JLabel("Background symbol");
			lblBackgroundSymbol.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
			lblBackgroundSymbol.setBounds(27, 68, 106, 14);
			add(lblBackgroundSymbol);
		}

		{
			chckbxShowVolatility = new JCheckBox("Show volatility");
			chckbxShowVolatility.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
			chckbxShowVolatility.setBounds(6, 100, 127, 23);
			add(chckbxShowVolatility);
			chckbxShowVolatility.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					chckbxShowVolatilityAction();
				}
			});
		}

		{
			rdbtnUsingVix = new JRadioButton("using ^VIX");
			rdbtnUsingVix.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
			rdbtnUsingVix.setBounds(24, 126, 109, 23);
			rdbtnUsingVix.setSelected(true);
			add(rdbtnUsingVix);
		}

		{
			rdbtnUsingAtr = new JRadioButton("using ATR(14) of background symbol ");
			rdbtnUsingAtr.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
			rdbtnUsingAtr.setBounds(24, 150, 228, 23);
			add(rdbtnUsingAtr);
		}

		{
			// Grouping makes the two volatility sources exclusive: selecting one clears the other.
			ButtonGroup buttonGroup = new ButtonGroup();
			buttonGroup.add(rdbtnUsingVix);
			buttonGroup.add(rdbtnUsingAtr);
		}

		{
			// The box is editable, so a symbol with no data file yet can be typed in; OK then
			// downloads it, and the reload in done() lists it.
			cmbxSymbols = new JComboBox<String>();
			cmbxSymbols.setFocusable(true);
			cmbxSymbols.setEditable(true);
			cmbxSymbols.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
			cmbxSymbols.setBounds(151, 65, 130, 23);
			add(cmbxSymbols);
		}
		
		{
			progressBar = new JProgressBar();
			progressBar.setBounds(10, 201, 344, 14);
			add(progressBar);
		}
		
		{
			lblInfo = new JLabel("");
			lblInfo.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
			lblInfo.setBounds(10, 187, 331, 14);
			add(lblInfo);
		}

		{
			JButton btnOk = new JButton("OK");
			btnOk.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
			btnOk.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					okPressed();
				}
			});
			btnOk.setBounds(135, 226, 89, 23);
			add(btnOk);
		}
		
		{
			JLabel lblDataSource = new JLabel("Daily data are downloaded from Yahoo Finance / Dukascopy");
			lblDataSource.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
			lblDataSource.setBounds(29, 260, 350, 14);
			add(lblDataSource);
		}
	}

	/**
	 * The downloads run off the event thread, and done() applies the outcome. Each press starts a
	 * new worker.
	 */
	public void okPressed() {
		new BackgroundTask().execute();
	}
	
	/**
	 * The downloads run in doInBackground and are reported on the event thread in done(). The
	 * returned value is always true; success or failure is carried only by exc.
	 */
	private class BackgroundTask extends SwingWorker<Boolean, Void> {
		/**
		 * Set when any step throws; the steps after the failing one are skipped. done() reads it
		 * to decide between closing the popup and showing the error.
		 */
		private Exception exc = null;

		@Override
		protected Boolean doInBackground() throws Exception {
			try {
				// The chosen symbol is needed both for the background chart and for ATR
				// volatility, which its button labels as the background symbol's ATR, so either
				// case downloads it.
				if (showBackgroundChart() || (showVolatility() && showVolatilityUsingAtr())) {
					String symbol = (String) cmbxSymbols.getSelectedItem();
					// With no listed or typed symbol the selection is null. Failing here also
					// skips the ^VIX download.
					if (symbol == null) {
						throw new Exception("No symbol specified!");
					}

					download(symbol);
				}

				// ^VIX is fetched only for the VIX source, whether or not the background symbol
				// was downloaded.
				if (showVolatility() && showVolatilityUsingVix()) {
					download("^VIX");
				}
				
			} catch (Exception e) {
				exc = e;
				Log.error("Exc.", e);
			}
			
			return true;
		}

		private void download(String symbol) throws Exception {
			// The popup's components are changed on the event thread, in the order of these calls;
			// done() runs after them.
			SwingUtilities.invokeLater(() -> {
				progressBar.setVisible(true);
				progressBar.setIndeterminate(true);
				lblInfo.setForeground(Color.BLACK);
			});
			// Downloads resume where the stored data ends, so pressing OK again for an up-to-date
			// symbol only reports it as downloaded.
			SQTime from = getFrom(symbol);
			SQTime to = new SQTime();

			if (from.getDate() >= to.getDate()) {
				SwingUtilities.invokeLater(() -> lblInfo.setText("'" + symbol + "' data have been downloaded."));
				return;
			}

			// Symbols in the Dukascopy currency list, matched ignoring case, go to the Dukascopy
			// downloader. Any other name, including ^VIX unless it is listed, goes to Yahoo
			// Finance.
			if (DukascopyCurrencies.getInstance().isDukascopyCurrency(symbol)) {
				SwingUtilities.invokeLater(() -> lblInfo.setText("Downloading " + symbol + " data from Dukascopy."));
				parent.downloaderDukascopy.download(symbol, from, to);
			} else {
				SwingUtilities.invokeLater(() -> lblInfo.setText("Downloading " + symbol + " data from Yahoo Finance."));
				parent.downloaderYahooFinance.download(symbol, from, to);
			}

			SwingUtilities.invokeLater(() -> lblInfo.setText("'" + symbol + "' data have been downloaded."));
		}

		/**
		 * Starts at time 0 when the reader has no data for the symbol, so the whole history is
		 * requested. Otherwise it starts the day after the last stored day; stored data ending on
		 * day D gives D+1.
		 */
		private SQTime getFrom(String symbol) {
			SQTime from = new SQTime();
			from.set(0);

			DateRange existingDataRange = parent.reader.dataExists(symbol);
			if (existingDataRange != null) {
				from.set(existingDataRange.to);
				from.add(Calendar.DATE, 1);
			}

			return from;
		}

		/**
		 * Runs on the event thread after doInBackground, whether or not it failed. The symbol list
		 * is reloaded so that a newly downloaded file appears in it.
		 */
		@Override
		protected void done() {
			progressBar.setIndeterminate(false);
			parent.componentChanged("HistoryTrend");
			loadAvailableSymbols();

			if (exc == null) {
				hidePopup();
				
				// The message tells the user that a trade-count X axis hides the History Trend, so
				// it is shown only after a successful download in that mode.
				if (parent.xAxisType.equals("xAxisTrades")) {
					JOptionPane.showMessageDialog(MainApp.getFrame(), 
							L.t("History Trend will be visible only after you switch X-Axis to time."),
							L.t("History Trend"), JOptionPane.INFORMATION_MESSAGE);
				}
			} else {
				// On failure the popup stays open and shows the message in red; download() sets
				// the color back to black on the next attempt.
				lblInfo.setForeground(Color.RED);
				lblInfo.setText("Error!!! " + exc.getMessage());
			}
		}
	}

	/**
	 * May return a typed name or null, as the box is editable.
	 */
	public String getSymbol() {
		return (String) cmbxSymbols.getSelectedItem();
	}

	/**
	 * These accessors read the live controls, not saved values; both the worker and loadSettings
	 * rely on them.
	 */
	public boolean showBackgroundChart() {
		return chckbxShowBacgroundChart.isSelected();
	}

	public boolean showVolatility() {
		return chckbxShowVolatility.isSelected();	
	}
	
	public boolean showVolatilityUsingVix() {
		return rdbtnUsingVix.isSelected();
	}

	public boolean showVolatilityUsingAtr() {
		return rdbtnUsingAtr.isSelected();
	}

	/**
	 * The same file is written by loadSettings and read by applySettings; the downloaders read
	 * their addresses from it.
	 */
	public static final String SETTINGS_FILE_PATH = MainApp.getDataPath() 
			+ "/settings/plugins/ChartItemHistoryTrend/HistoryTrendConfig.ini";

	/**
	 * Writes the current control state to the settings file, keeping its other keys. The symbol
	 * key is omitted when nothing is selected.
	 */
	public void loadSettings() {
		try {
			SQPluginSettings settings = new SQPluginSettings(new File(SETTINGS_FILE_PATH));

			settings.set("showBackgroundChart", showBackgroundChart());

			String symbol = getSymbol();
			if (symbol != null) {
				settings.set("symbol", symbol);
			}

			settings.set("showVolatility", showVolatility());
			settings.set("showVolatilityUsingVix", showVolatilityUsingVix());
			settings.set("showVolatilityUsingAtr", showVolatilityUsingAtr());

			settings.saveToFile(new File(SETTINGS_FILE_PATH));
		} catch (Exception e) {
			Log.error("Exc.", e);
		}
	}

	/**
	 * Restores the controls from the INI file. A missing background flag defaults to checked, the
	 * volatility flags default to unchecked, and a missing symbol leaves the box as it is.
	 * Boolean.valueOf reads anything other than "true" (case ignored) as false.
	 */
	public void applySettings() {
		try {
			SQPluginSettings settings = new SQPluginSettings(new File(SETTINGS_FILE_PATH));
			
			chckbxShowBacgroundChart.setSelected(Boolean.valueOf(settings.getString("showBackgroundChart", "true")));


			String symbol = settings.getString("symbol", null);
			if (symbol != null) {
				cmbxSymbols.setSelectedItem(symbol);
			}
			
			chckbxShowVolatility.setSelected(Boolean.valueOf(settings.getString("showVolatility", "false")));
			rdbtnUsingVix.setSelected(Boolean.valueOf(settings.getString("showVolatilityUsingVix", "false")));
			rdbtnUsingAtr.setSelected(Boolean.valueOf(settings.getString("showVolatilityUsingAtr", "false")));
			
		} catch (Exception e) {
			Log.error("Exc.", e);
		}

		// Runs even when reading the file failed, so the enabled states always match the
		// checkboxes.
		chckbxShowBacgroundChartAction();
		chckbxShowVolatilityAction();
	}
}
