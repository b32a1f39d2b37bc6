/*
 * Shows a modal Swing form for the export options kept in TDDSettings under keys beginning with
 * "Export.". The constructor builds the widgets at fixed pixel positions. It then copies the
 * stored values into them with applySettings and refreshes the daylight-savings label. OK runs
 * loadSettings, which writes every widget back to TDDSettings as a string, and then hides the
 * dialog. Cancel only hides it, so the stored settings stay as they were.
 */
package com.sysarex.plugin.TDD.impl.Dukascopy.gui;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.snippets.TDDSettings;
import com.sysarex.lib.time.SQTime;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Timezone;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Timezones;

import de.javasoft.swing.DateComboBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExportSettingsDialog extends JDialog {
	public static final Logger	Log					= LoggerFactory.getLogger("ExportSettingsDialog");

	private DateComboBox		dchDateFrom;
	private DateComboBox		dchDateTo;
	private JRadioButton		rdbtnGenerateAllData;
	private JRadioButton		rdbtnGenerateSelectedData;

	private JCheckBox			checkBoxAutoExportToCSV;
	private JCheckBox			chckbxTickData;
	private JCheckBox			chckbx1MinuteData;
	private JCheckBox			chckbx5MinuteData;
	private JCheckBox			chckbx15MinuteData;
	private JCheckBox			chckbx30MinuteData;
	private JCheckBox			chckbx1HourData;
	private JCheckBox			chckbx4HoursData;
	private JCheckBox			chckbxDailyData;
	private JCheckBox			chckbxRemoveWeekendData;
	private JTextField			textFieldPostfix;

	private JComboBox<Timezone>	cmbTimezone;
	private JLabel				lblDaylightSavings;

	/**
	 * The order matters: initComponents must run first because applySettings reads the widget
	 * fields. cmbTimezoneAction runs last so the label matches the timezone that was restored,
	 * including when applySettings selected nothing and the label would otherwise stay "N/A".
	 */
	public ExportSettingsDialog() {
		initComponents();
		applySettings();
		cmbTimezoneAction();

		this.setTitle("Export data - Configure dialog");
		this.setLocationRelativeTo(MainApp.getFrame());
		this.setSize(new Dimension(480, 423));
		this.setResizable(false);
		this.setModal(true);
	}

	/**
	 * Despite its name, this writes the widget state into TDDSettings, and applySettings is its
	 * reverse. The all-data radio button stores the literal "all" for both bounds. Otherwise each
	 * date is turned to text by TDDSettings.printDate.
	 */
	public void loadSettings() {
		if (rdbtnGenerateAllData.isSelected()) {
			TDDSettings.setValue("Export.DateRange.From", "all");
			TDDSettings.setValue("Export.DateRange.To", "all");
		} else {
			TDDSettings.setValue("Export.DateRange.From", TDDSettings.printDate(dchDateFrom.getDate()));
			TDDSettings.setValue("Export.DateRange.To", TDDSettings.printDate(dchDateTo.getDate()));
		}

		// Concatenating with "" stores booleans as "true" or "false", which applySettings reads
		// back with Boolean.valueOf.
		TDDSettings.setValue("Export.RemoveWeekendData", chckbxRemoveWeekendData.isSelected() + "");

		Timezone selectedTimezone = (Timezone) cmbTimezone.getSelectedItem();
		// Only the timezone's id is stored, and applySettings looks it up again with
		// findTimezoneById.
		TDDSettings.setValue("Export.Timezone", selectedTimezone.id);

		TDDSettings.setValue("Export.AutomaticExportToCSV", checkBoxAutoExportToCSV.isSelected() + "");
		TDDSettings.setValue("Export.HigherTimeframe.M1", chckbx1MinuteData.isSelected() + "");
		TDDSettings.setValue("Export.HigherTimeframe.M5", chckbx5MinuteData.isSelected() + "");
		TDDSettings.setValue("Export.HigherTimeframe.M15", chckbx15MinuteData.isSelected() + "");
		TDDSettings.setValue("Export.HigherTimeframe.M30", chckbx30MinuteData.isSelected() + "");
		TDDSettings.setValue("Export.HigherTimeframe.H1", chckbx1HourData.isSelected() + "");
		TDDSettings.setValue("Export.HigherTimeframe.H4", chckbx4HoursData.isSelected() + "");
		TDDSettings.setValue("Export.HigherTimeframe.D1", chckbxDailyData.isSelected() + "");

		// A blank or whitespace-only postfix is stored as the word "none". applySettings turns
		// that back into an empty field, ignoring case, so typing "None" also comes back empty.
		String postfix = textFieldPostfix.getText().trim();
		if (postfix.length() > 0) {
			TDDSettings.setValue("Export.Files.Postfix", postfix);
		} else {
			TDDSettings.setValue("Export.Files.Postfix", "none");
		}
	}

	/**
	 * Reads TDDSettings into the widgets, using "all", "false" or the default timezone when a key
	 * is missing. If parseDate throws for either bound, the catch accepts any exception and falls
	 * back to all-data mode with both date pickers disabled.
	 */
	public void applySettings() {
		String from = TDDSettings.getValue("Export.DateRange.From", "all");
		String to = TDDSettings.getValue("Export.DateRange.To", "all");
		try {
			long fromDate = TDDSettings.parseDate(from);
			long toDate = TDDSettings.parseDate(to);
			// parseDate's result is treated as seconds and scaled to the milliseconds Date
			// expects, so 86400 becomes 86,400,000 ms, one day after the epoch. The L suffix keeps
			// the product a long.
			dchDateFrom.setDate(new Date(fromDate * 1000L));
			dchDateTo.setDate(new Date(toDate * 1000L));

			// Setting the radio button in code fires no ActionListener, so the matching enable or
			// disable step is called directly.
			rdbtnGenerateSelectedData.setSelected(true);
			rdbtnGenerateSelectedDataAction();
		} catch (Exception e) {
			rdbtnGenerateAllData.setSelected(true);
			rdbtnGenerateAllDataAction();
		}
		try {
			// Boolean.valueOf gives true only for "true" in any letter case. Any other stored text
			// unchecks the box.
			chckbxRemoveWeekendData.setSelected(Boolean.valueOf(TDDSettings.getValue("Export.RemoveWeekendData", "false")));
			String defaultTimezone = TDDSettings.getValue("Export.Timezone", Timezone.DEFAULT_TIMEZONE);
			Timezone settingsTimezone = Timezones.getInstance().findTimezoneById(defaultTimezone);
			// An id that is no longer listed falls back to the default timezone. If that is also
			// missing, the combo keeps the item it already had.
			if (settingsTimezone == null) {
				settingsTimezone = Timezones.getInstance().findTimezoneById(Timezone.DEFAULT_TIMEZONE);
			}
			if (settingsTimezone != null) {
				cmbTimezone.setSelectedItem(settingsTimezone);
			}

			checkBoxAutoExportToCSV.setSelected(Boolean.valueOf(TDDSettings.getValue("Export.AutomaticExportToCSV", "false")));
			chckbx1MinuteData.setSelected(Boolean.valueOf(TDDSettings.getValue("Export.HigherTimeframe.M1", "false")));
			chckbx5MinuteData.setSelected(Boolean.valueOf(TDDSettings.getValue("Export.HigherTimeframe.M5", "false")));
			chckbx15MinuteData.setSelected(Boolean.valueOf(TDDSettings.getValue("Export.HigherTimeframe.M15", "false")));
			chckbx30MinuteData.setSelected(Boolean.valueOf(TDDSettings.getValue("Export.HigherTimeframe.M30", "false")));
			chckbx1HourData.setSelected(Boolean.valueOf(TDDSettings.getValue("Export.HigherTimeframe.H1", "false")));
			chckbx4HoursData.setSelected(Boolean.valueOf(TDDSettings.getValue("Export.HigherTimeframe.H4", "false")));
			chckbxDailyData.setSelected(Boolean.valueOf(TDDSettings.getValue("Export.HigherTimeframe.D1", "false")));

			String postfix = TDDSettings.getValue("Export.Files.Postfix", "");
			if (postfix.toLowerCase().equals("none")) {
				postfix = "";
			}
			textFieldPostfix.setText(postfix);
		} catch (Exception e) {
			Log.error("Exc.", e);
		}
	}

	/**
	 * The settings are saved before the dialog is hidden. Because the dialog is modal, hiding it
	 * returns control to the code that showed it, and that code then sees the new values.
	 */
	private void btnOkAction() {
		loadSettings();
		this.setVisible(false);
	}

	/**
	 * Widget edits are not rolled back here. They stay in this dialog instance until applySettings
	 * runs again.
	 */
	private void btnCancelAction() {
		this.setVisible(false);
	}

	/**
	 * All-data mode ignores the date range, so both pickers are disabled and their dates are not
	 * saved.
	 */
	private void rdbtnGenerateAllDataAction() {
		dchDateFrom.setEnabled(false);
		dchDateTo.setEnabled(false);
	}

	private void rdbtnGenerateSelectedDataAction() {
		dchDateFrom.setEnabled(true);
		dchDateTo.setEnabled(true);
	}

	/**
	 * The null check covers an empty timezone list, where the label keeps "N/A".
	 */
	private void cmbTimezoneAction() {
		Timezone selectedItem = (Timezone) cmbTimezone.getSelectedItem();
		if (selectedItem == null) {
			return;
		}
		lblDaylightSavings.setText((selectedItem.dst) ? "Yes" : "No");
	}

	/**
	 * The content pane uses a null layout, so every component needs explicit setBounds coordinates
	 * to appear.
	 */
	private void initComponents() {
		JLabel lblGenerateCsv = new JLabel("Generate these CSV files from downloaded data:");
		lblGenerateCsv.setBounds(10, 225, 366, 14);

		// Tick data is always checked and cannot be changed. loadSettings stores no key for it.
		chckbxTickData = new JCheckBox("Tick data");
		chckbxTickData.setBounds(6, 246, 104, 23);
		chckbxTickData.setSelected(true);
		chckbxTickData.setEnabled(false);

		chckbx1MinuteData = new JCheckBox("1 Minute data");
		chckbx1MinuteData.setBounds(10, 282, 105, 23);

		chckbx5MinuteData = new JCheckBox("5 Minute data");
		chckbx5MinuteData.setBounds(112, 246, 114, 23);

		chckbx15MinuteData = new JCheckBox("15 Minute data");
		chckbx15MinuteData.setBounds(116, 282, 114, 23);

		chckbx30MinuteData = new JCheckBox("30 Minute data");
		chckbx30MinuteData.setBounds(228, 246, 114, 23);

		chckbx1HourData = new JCheckBox("1 Hour data");
		chckbx1HourData.setBounds(232, 282, 114, 23);

		chckbx4HoursData = new JCheckBox("4 Hours data");
		chckbx4HoursData.setBounds(344, 246, 104, 23);

		chckbxDailyData = new JCheckBox("Daily data");
		chckbxDailyData.setBounds(348, 282, 87, 23);

		JButton btnOk = new JButton("OK");
		btnOk.setBounds(119, 361, 114, 23);
		// The anonymous listeners only forward to the private action methods, which keeps the
		// event code in one place.
		btnOk.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				btnOkAction();
			}
		});

		JButton btnCancel = new JButton("Cancel");
		btnCancel.setBounds(248, 361, 114, 23);
		btnCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				btnCancelAction();
			}
		});

		checkBoxAutoExportToCSV = new JCheckBox("Automatic export to CSV");
		checkBoxAutoExportToCSV.setBounds(6, 182, 187, 23);
		// Switching to absolute positioning here means that the components added before and after
		// this line are placed only by their own bounds.
		getContentPane().setLayout(null);
		getContentPane().add(lblGenerateCsv);
		getContentPane().add(checkBoxAutoExportToCSV);

		getContentPane().add(chckbxTickData);
		getContentPane().add(chckbx1MinuteData);
		getContentPane().add(chckbx15MinuteData);
		getContentPane().add(chckbx5MinuteData);
		getContentPane().add(btnOk);
		getContentPane().add(chckbx1HourData);
		getContentPane().add(chckbx30MinuteData);
		getContentPane().add(chckbxDailyData);
		getContentPane().add(chckbx4HoursData);
		getContentPane().add(btnCancel);

		rdbtnGenerateAllData = new JRadioButton("for all data");
		rdbtnGenerateAllData.setSelected(true);
		rdbtnGenerateAllData.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				rdbtnGenerateAllDataAction();
			}
		});
		rdbtnGenerateAllData.setBounds(6, 32, 94, 23);
		getContentPane().add(rdbtnGenerateAllData);

		rdbtnGenerateSelectedData = new JRadioButton("for data from");
		rdbtnGenerateSelectedData.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				rdbtnGenerateSelectedDataAction();
			}
		});
		rdbtnGenerateSelectedData.setBounds(6, 58, 104, 23);
		getContentPane().add(rdbtnGenerateSelectedData);

		// The ButtonGroup makes the two radio buttons exclusive, so selecting one clears the
		// other.
		ButtonGroup group = new ButtonGroup();
		group.add(rdbtnGenerateAllData);
		group.add(rdbtnGenerateSelectedData);

		dchDateFrom = new DateComboBox();
		// Zooming lets the user step up from the month view to larger time spans in the popup.
		dchDateFrom.getPopup().getMonthView().setZoomable(true);
		dchDateFrom.setEditable(true);
		dchDateFrom.setFont(new Font("Tahoma", Font.PLAIN, 11));
		// Both pickers use SQTime.shortDateFormat, so typed dates must follow that pattern to be
		// parsed.
		dchDateFrom.setDateFormat(new SimpleDateFormat(SQTime.shortDateFormat));
		dchDateFrom.setBounds(110, 58, 125, 20);
		getContentPane().add(dchDateFrom);

		dchDateTo = new DateComboBox();
		dchDateTo.getPopup().getMonthView().setZoomable(true);
		dchDateTo.setEditable(true);
		dchDateTo.setFont(new Font("Tahoma", Font.PLAIN, 11));
		dchDateTo.setDateFormat(new SimpleDateFormat(SQTime.shortDateFormat));
		dchDateTo.setBounds(269, 59, 125, 20);
		getContentPane().add(dchDateTo);

		JLabel lblTo = new JLabel("to");
		lblTo.setBounds(245, 62, 17, 14);
		getContentPane().add(lblTo);

		JLabel lblGenerate = new JLabel("Generate");
		lblGenerate.setBounds(10, 11, 69, 14);
		getContentPane().add(lblGenerate);

		JSeparator separatorTop = new JSeparator();
		separatorTop.setBounds(10, 174, 458, 2);
		getContentPane().add(separatorTop);

		JSeparator separatorMiddle = new JSeparator();
		separatorMiddle.setBounds(10, 216, 458, 2);
		getContentPane().add(separatorMiddle);
		getContentPane().setBackground(Color.WHITE);

		JSeparator separatorBottom = new JSeparator();
		separatorBottom.setBounds(6, 276, 458, 2);
		getContentPane().add(separatorBottom);

		// The ".csv" label sits to the right of the postfix field, and the example label to its
		// left, to show how the postfix appears in file names.
		JLabel lblCsvExtension = new JLabel(".csv");
		lblCsvExtension.setHorizontalAlignment(SwingConstants.LEFT);
		lblCsvExtension.setBounds(416, 321, 52, 14);
		getContentPane().add(lblCsvExtension);

		JLabel lblAddPostfix = new JLabel("Add postfix to the files?");
		lblAddPostfix.setBounds(13, 321, 125, 14);
		getContentPane().add(lblAddPostfix);

		textFieldPostfix = new JTextField();
		textFieldPostfix.setBounds(287, 318, 125, 20);
		getContentPane().add(textFieldPostfix);
		textFieldPostfix.setColumns(10);

		JLabel lblPostfixExample = new JLabel("For example: EURUSD_M1");
		lblPostfixExample.setHorizontalAlignment(SwingConstants.RIGHT);
		lblPostfixExample.setBounds(144, 321, 139, 14);
		getContentPane().add(lblPostfixExample);

		// The combo is filled before its listener is attached, so adding items does not call
		// cmbTimezoneAction. The first item added becomes the initial selection.
		cmbTimezone = new JComboBox<Timezone>();

		for (Timezone timezone : Timezones.getInstance().getAvailableTimezones()) {
			cmbTimezone.addItem(timezone);
		}

		cmbTimezone.setBounds(112, 92, 336, 20);
		cmbTimezone.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				cmbTimezoneAction();
			}
		});
		getContentPane().add(cmbTimezone);

		JLabel lblChangeTimezone = new JLabel("Change timezone");
		lblChangeTimezone.setBounds(10, 95, 100, 14);
		getContentPane().add(lblChangeTimezone);

		chckbxRemoveWeekendData = new JCheckBox("Remove weekend data");
		chckbxRemoveWeekendData.setBounds(6, 144, 232, 23);
		getContentPane().add(chckbxRemoveWeekendData);

		JLabel lblDaylightSavingsCaption = new JLabel("Daylight savings:");
		lblDaylightSavingsCaption.setBounds(10, 120, 94, 14);
		getContentPane().add(lblDaylightSavingsCaption);

		// Keeps the "N/A" placeholder until cmbTimezoneAction writes "Yes" or "No" from the
		// selected timezone's dst flag.
		lblDaylightSavings = new JLabel("N/A");
		lblDaylightSavings.setBounds(112, 120, 46, 14);
		getContentPane().add(lblDaylightSavings);
	}
}
