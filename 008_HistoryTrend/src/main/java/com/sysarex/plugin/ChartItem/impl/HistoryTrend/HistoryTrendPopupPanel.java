/*
 * Provides the popup where the user chooses the background symbol and the volatility source, and
 * keeps the CSV files those choices need up to date. Pressing OK starts a SwingWorker. It
 * downloads only the days missing from each needed file, then, on the event thread, asks the
 * parent chart item to refresh and rebuilds the symbol list from the files on disk. Its getters
 * are read by HistoryTrend.draw, and settings are saved to and restored from an ini file. The VIX
 * file is downloaded but never offered in the symbol list.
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

    public static final Logger Log = LoggerFactory.getLogger( "HistoryTrendPopupPanel" );

	private JComboBox<String> cmbxSymbols;
	private JRadioButton rdbtnUsingVix;
	private JRadioButton rdbtnUsingAtr;
	private HistoryTrend parent;
	private JLabel lblInfo;
	private JProgressBar progressBar;
	private JCheckBox chckbxShowBacgroundChart;
	private JCheckBox chckbxShowVolatility;

	// ---------------------------------------------------------------------------------------------

	public HistoryTrendPopupPanel(HistoryTrend parent) {
		// The components must exist before the symbol list is filled and the enabled states are
		// synced, which is why initComponents runs first.
		this.parent = parent;
		initComponents();
		loadAvailableSymbols();
		chckbxShowBacgroundChartAction();
		chckbxShowVolatilityAction();
	}

	// ---------------------------------------------------------------------------------------------

	@Override
	public void showPopup(){
		// Messages and progress left from an earlier download are cleared each time the popup
		// opens.
		lblInfo.setText("");
		progressBar.setVisible(false);
		super.showPopup();
	}

	// ---------------------------------------------------------------------------------------------

	private void loadAvailableSymbols() {

		// The current choice is read before the list is cleared and put back afterwards, so
		// refilling the list after a download keeps the user's symbol.
		String symbol = (String)cmbxSymbols.getSelectedItem();

		cmbxSymbols.removeAllItems();

		// Each CSV file in the data directory gives one entry, named by the file name without its
		// extension.
		FileLoader fl = new FileLoader(HistoryTrend.DATA_DIR_PATH, "csv");
		while (fl.hasNext()) {
			File f = fl.getNext();
			String sym = SQUtils.stripExtension(f.getName());
			if( sym.equals(HistoryTrend.SYMBOL_VIX)) // not available here
				continue;
			cmbxSymbols.addItem(sym);
		}

        if( symbol != null)
            cmbxSymbols.setSelectedItem(symbol);
	}

    // ---------------------------------------------------------------------------------------------


    private void chckbxShowBacgroundChartAction() {
		cmbxSymbols.setEnabled( chckbxShowBacgroundChart.isSelected() );
	}

	// ---------------------------------------------------------------------------------------------

	private void chckbxShowVolatilityAction() {
		rdbtnUsingVix.setEnabled( chckbxShowVolatility.isSelected() );
		rdbtnUsingAtr.setEnabled( chckbxShowVolatility.isSelected() );
	}

	// ---------------------------------------------------------------------------------------------


	private void initComponents() {

		setLayout(null);

		setPreferredSize(new Dimension(365, 285));

		JLabel lblHistoryTrendChart = new JLabel("History Trend chart configuration");
		lblHistoryTrendChart.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
		lblHistoryTrendChart.setBounds(10, 11, 313, 14);
		add(lblHistoryTrendChart);

		chckbxShowBacgroundChart = new JCheckBox("Show background chart");
		chckbxShowBacgroundChart.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		chckbxShowBacgroundChart.setBounds(6, 38, 163, 23);
		add(chckbxShowBacgroundChart);
		chckbxShowBacgroundChart.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				chckbxShowBacgroundChartAction();
			}
		});

		setDefaultFocusComponent(chckbxShowBacgroundChart);

		JLabel lblBackgroundSymbol = new JLabel("Background symbol");
		lblBackgroundSymbol.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblBackgroundSymbol.setBounds(27, 68, 106, 14);
		add(lblBackgroundSymbol);

		chckbxShowVolatility = new JCheckBox("Show volatility");
		chckbxShowVolatility.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		chckbxShowVolatility.setBounds(6, 100, 127, 23);
		add(chckbxShowVolatility);
		chckbxShowVolatility.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				chckbxShowVolatilityAction();
			}
		});

		rdbtnUsingVix = new JRadioButton("using " + HistoryTrend.SYMBOL_VIX);
		rdbtnUsingVix.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		rdbtnUsingVix.setBounds(24, 126, 109, 23);
		rdbtnUsingVix.setSelected(true);
		add(rdbtnUsingVix);

		rdbtnUsingAtr = new JRadioButton("using ATR(14) of background symbol ");
		rdbtnUsingAtr.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		rdbtnUsingAtr.setBounds(24, 150, 228, 23);
		add(rdbtnUsingAtr);

		// The group keeps the two volatility sources mutually exclusive.
		ButtonGroup group = new ButtonGroup();
		group.add(rdbtnUsingVix);
		group.add(rdbtnUsingAtr);

		cmbxSymbols = new JComboBox<>();
		cmbxSymbols.setFocusable(true);
		// The box is editable, so the user can type a symbol that has no file yet, and the
		// download creates it.
		cmbxSymbols.setEditable(true);
		cmbxSymbols.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		cmbxSymbols.setBounds(151, 65, 130, 23);
		add(cmbxSymbols);

		progressBar = new JProgressBar();
		progressBar.setBounds(10, 201, 344, 14);
		add(progressBar);

		lblInfo = new JLabel("");
		lblInfo.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblInfo.setBounds(10, 187, 331, 14);
		add(lblInfo);

		JButton buttonOK = new JButton("OK");
		buttonOK.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		buttonOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				okPressed();
			}
		});
		buttonOK.setBounds(135, 226, 89, 23);
		add(buttonOK);

		JLabel lblDataSource = new JLabel("Daily data are downloaded from Yahoo Finance / Dukascopy");
		lblDataSource.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblDataSource.setBounds(29, 260, 350, 14);
		add(lblDataSource);
	}

	// ---------------------------------------------------------------------------------------------

	public void okPressed() {

		// The download runs off the event thread so the popup stays responsive. Each click starts
		// a new worker.
		BackgroundTask task = new BackgroundTask();
		task.execute();
	}

	// ---------------------------------------------------------------------------------------------

	private class BackgroundTask extends SwingWorker<Boolean, Void> {

		/**
		 * Set on the worker thread and read in done(), which decides between closing the popup and
		 * showing the error.
		 */
		private Exception exc = null;

		// -----------------------------------------------------------------------------------------

		@Override
		protected Boolean doInBackground() throws Exception {

			try {

				// The background symbol's file is needed both for the background chart and for ATR
				// volatility, so it is downloaded in either case.
				if( showBackgroundChart() || (showVolatility() && showVolatilityUsingAtr() )) {

					String symbol = (String) cmbxSymbols.getSelectedItem();
					if (symbol == null)
						throw new Exception("No symbol specified!");

					download(symbol);
				}

				// vix
				if( showVolatility() && showVolatilityUsingVix())
					download( HistoryTrend.SYMBOL_VIX );

			} catch (Exception e) {

				// Errors are kept rather than thrown, so done() still refreshes the chart and the
				// list, and shows the message.
				exc = e;
			    Log.error("Exc.", e);
			}

			return true;
		}

		// -----------------------------------------------------------------------------------------

		private void download(String symbol) throws Exception{

			// The popup's components are changed on the event thread, in the order of these calls;
			// done() runs after them.
			SwingUtilities.invokeLater(() -> {
				progressBar.setVisible(true);
				progressBar.setIndeterminate(true);
				lblInfo.setForeground(Color.BLACK);
			});

			// Downloads cover the day after the last stored row up to today, so only the missing
			// days are fetched.
			SQTime d1 = getFrom(symbol);
			SQTime d2 = new SQTime(); // today

			// When the start date already matches today, nothing is fetched and the file counts as
			// current.
			if( d1.getDate() == d2.getDate()){

				SwingUtilities.invokeLater(() -> lblInfo.setText("'" + symbol + "' data have been downloaded."));
				return;
			}

			SwingUtilities.invokeLater(() -> lblInfo.setText("Downloading '" + symbol + "' " + symbol));

			// The symbol's membership in the currency list decides which of the two downloaders
			// fetches it.
			if (DukascopyCurrencies.getInstance().isDukascopyCurrency(symbol)) {
				parent.downloaderDukascopy.download(symbol, d1, d2);
			} else {
				parent.downloaderYahooFinance.download(symbol, d1, d2);
			}

			SwingUtilities.invokeLater(() -> lblInfo.setText("'" + symbol + "' data have been downloaded."));
		}

		// -----------------------------------------------------------------------------------------

		private SQTime getFrom(String symbol){

			// With no file, the start is time 0, so the whole available history is requested.
			SQTime time = new SQTime();
			time.set(0); // init

			DateRange range = parent.reader.dataExists(symbol);
			if( range != null){

				// If the file ends on day D, the download starts on D+1.
				time.set(range.to);
				time.add(Calendar.DAY_OF_MONTH, 1);
			}

			return time;
		}

		// -----------------------------------------------------------------------------------------

		@Override
		protected void done() {

			progressBar.setIndeterminate(false);
			// The parent is told first, so the chart picks up the new files. Then the list is
			// rebuilt, so a newly downloaded symbol appears.
			parent.componentChanged(HistoryTrend.ACTION);
			loadAvailableSymbols();

			if( exc == null){

				hidePopup();

				// Uses the axis type from the last draw, because on a trades axis draw returns
				// without plotting anything.
				if( parent.xAxisType.equals("xAxisTrades")){

					JOptionPane.showMessageDialog(MainApp.getFrame(),
							L.t("History Trend will be visible only after you switch X-Axis to time."),
							L.t("History Trend"),
							JOptionPane.INFORMATION_MESSAGE);
				}

			} else {

				lblInfo.setForeground(Color.RED);
				lblInfo.setText("Error!!! " + exc.getMessage());
			}
		}
	}

	// ---------------------------------------------------------------------------------------------
	// getters
	// ---------------------------------------------------------------------------------------------

	public String getSymbol(){
		return (String)cmbxSymbols.getSelectedItem();
	}

	// ---------------------------------------------------------------------------------------------

	public boolean showBackgroundChart(){
		return chckbxShowBacgroundChart.isSelected();
	}

	// ---------------------------------------------------------------------------------------------

	public boolean showVolatility(){
		return chckbxShowVolatility.isSelected();
	}

	// ---------------------------------------------------------------------------------------------

	public boolean showVolatilityUsingVix(){
		return rdbtnUsingVix.isSelected();
	}

	// ---------------------------------------------------------------------------------------------

	public boolean showVolatilityUsingAtr(){
		return rdbtnUsingAtr.isSelected();
	}

	// ---------------------------------------------------------------------------------------------

	// ---------------------------------------------------------------------------------------------
	// load settings
	// ---------------------------------------------------------------------------------------------

	private static final String SETTINGS_FILE_PATH = MainApp.getDataPath() + "/settings/plugins/ChartItemHistoryTrend/HistoryTrendConfig.ini";

    /**
     * Despite its name, this writes the current popup state to the ini file. The symbol is stored
     * only when one is selected. Any failure is logged and not passed on.
     */
    public void loadSettings(){
        try {
            SQPluginSettings settings = new SQPluginSettings();
            settings.set("showBackgroundChart", showBackgroundChart());
            String sym = getSymbol();
            if( sym != null)
                settings.set("symbol", sym);
            settings.set("showVolatility", showVolatility());
            settings.set("showVolatilityUsingVix", showVolatilityUsingVix());
            settings.set("showVolatilityUsingAtr", showVolatilityUsingAtr());
            settings.saveToFile( new File(SETTINGS_FILE_PATH));

        } catch (Exception e) {
            Log.error( "Exc.", e );
        }
    }

    // ---------------------------------------------------------------------------------------------

    public void applySettings(){

        try {

            SQPluginSettings settings = new SQPluginSettings(new File(SETTINGS_FILE_PATH));

            // With no stored value, the background chart defaults to on and volatility to off.
            chckbxShowBacgroundChart.setSelected( Boolean.valueOf(settings.getString("showBackgroundChart", "true")));

            String sym = settings.getString("symbol", null);
            if( sym != null)
                cmbxSymbols.setSelectedItem(sym);

            chckbxShowVolatility.setSelected( Boolean.valueOf(settings.getString("showVolatility", "false")));
            rdbtnUsingVix.setSelected( Boolean.valueOf(settings.getString("showVolatilityUsingVix", "false")));
            rdbtnUsingAtr.setSelected( Boolean.valueOf(settings.getString("showVolatilityUsingAtr", "false")));

        } catch (Exception e) {
            Log.error( "Exc.", e );
        }

        // The enabled states are synced even when reading the file failed, so the controls always
        // match their checkboxes.
        chckbxShowBacgroundChartAction();
        chckbxShowVolatilityAction();
    }

	// ---------------------------------------------------------------------------------------------

}
