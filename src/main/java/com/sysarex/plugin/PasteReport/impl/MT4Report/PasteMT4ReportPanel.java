/*
 * A Swing panel with absolute positioning that collects pasted MT4 trade rows together with the
 * report name, symbol, timeframe, initial deposit and description. getPasteReportData reads the
 * current state of these widgets into a new PasteReportData each time it is called.
 */
package com.sysarex.plugin.PasteReport.impl.MT4Report;

import com.sysarex.core.gui.panels.JPopupTextAreaWithHintText;
import com.sysarex.lib.settings.SQConst;
import com.sysarex.plugin.PasteReport.PasteReportData;
import com.sysarex.plugin.PasteReport.PasteReportPanel;

import java.awt.Color;
import java.awt.Font;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

public class PasteMT4ReportPanel extends PasteReportPanel {

	private JTextField pastedDataNameTextField;
	private JComboBox pastedDataSymbolCmbx;
	private JComboBox pastedDataTimeframeCmbx;
	private JTextArea pastedDataDescriptTextArea;
	private JPopupTextAreaWithHintText pastedDataTextArea;
	private JSpinner capitalSizeSpinner = null;
	private JDialog dlg = null;

	public PasteMT4ReportPanel() {
		super();

		this.setBorder(new MatteBorder(1, 1, 1, 1, (Color) Color.LIGHT_GRAY));
		this.initComponents();
	}
	
	@Override
	public PasteReportData getPasteReportData() {
		PasteReportData data = new PasteReportData();
		// The name, description and pasted text are trimmed, so text made only of whitespace
		// becomes an empty string.
		data.setName(this.pastedDataNameTextField.getText().trim());
		// The symbol combo is editable, so the selected item may be a symbol the user typed rather
		// than one of the listed entries.
		data.setSymbol(this.pastedDataSymbolCmbx.getSelectedItem().toString());
		// The timeframe label, such as "H1", is converted to the integer form stored in the data.
		data.setTimeframe(SQConst.translateTFToInt(this.pastedDataTimeframeCmbx.getSelectedItem().toString()));
		data.setDescription(this.pastedDataDescriptTextArea.getText().trim());
		data.setPastedData(this.pastedDataTextArea.getText().trim());
		data.setInitialDeposit((Double) this.capitalSizeSpinner.getValue());


		return data;
	}
	
	private void initComponents() {

		this.setBackground(Color.WHITE);

		JLabel titleLabel = new JLabel("Copy & Paste trades from MetaTrader");

		titleLabel.setBounds(10, 11, 436, 17);
		titleLabel.setFont(new Font("Arial Unicode MS", Font.BOLD, 14));
		// With a null layout, each component appears only where its own setBounds places it; a
		// component added without bounds would have zero size.
		setLayout(null);
		this.add(titleLabel);


		JLabel lblAvailabilityVariesFrom = new JLabel("Copy the trades directly from MetaTrader4 backtester and Paste it to the area below");
		lblAvailabilityVariesFrom.setBounds(10, 33, 601, 20);
		this.add(lblAvailabilityVariesFrom);
		lblAvailabilityVariesFrom.setFont(new Font("Arial Unicode MS", Font.PLAIN, 12));

		// load and display image illustrating the copy & paste steps
		JLabel steps = new JLabel( new ImageIcon(PasteMT4ReportPanel.class.getResource("/com/sysarex/eaa/copy_paste2.png")));
		steps.setBounds(10, 64, 750, 106);
		this.add(steps);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(10, 181, 750, 119);
		this.add(scrollPane);
		scrollPane.setBorder(new LineBorder(Color.LIGHT_GRAY));

		// The text area shows "Paste results here" as hint text and sits inside the scroll pane,
		// so long pastes can be scrolled.
		this.pastedDataTextArea = new JPopupTextAreaWithHintText("Paste results here");
		// A monospaced font gives every character the same width, which keeps the columns of the
		// pasted rows easier to read.
		this.pastedDataTextArea.setFont(new Font("Monospaced", Font.PLAIN, 10));
		scrollPane.setViewportView(this.pastedDataTextArea);

		JLabel lblNameYurEa = new JLabel("Name your EA report");
		lblNameYurEa.setBounds(10, 314, 141, 14);
		this.add(lblNameYurEa);
		lblNameYurEa.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
		lblNameYurEa.setHorizontalAlignment(SwingConstants.RIGHT);

		this.pastedDataNameTextField = new JTextField();
		this.pastedDataNameTextField.setBounds(161, 311, 200, 20);
		this.add(this.pastedDataNameTextField);
		this.pastedDataNameTextField.setColumns(10);

		JLabel lblSymbol = new JLabel("Symbol");
		lblSymbol.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblSymbol.setBounds(0, 339, 72, 14);
		this.add(lblSymbol);
		lblSymbol.setHorizontalAlignment(SwingConstants.RIGHT);

		this.pastedDataSymbolCmbx = new JComboBox();
		this.pastedDataSymbolCmbx.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		this.pastedDataSymbolCmbx.setBounds(82, 339, 78, 20);
		this.add(this.pastedDataSymbolCmbx);
		// Making the combo editable lets the user enter a symbol that is missing from the list
		// below.
		this.pastedDataSymbolCmbx.setEditable(true);
		this.pastedDataSymbolCmbx.setModel(new DefaultComboBoxModel(new String[] {"EURUSD", "GBPUSD", "USDCHF", "USDJPY", "AUDCAD", "AUDCHF", "AUDJPY", "AUDUSD", "CADCHF", "CADJPY", "CHFJPY", "EURAUD", "EURCAD", "EURCHF", "EURGBP", "EURJPY", "GBPAUD", "GBPCAD", "GBPCHF", "GBPJPY", "NZDAUD", "NZDUSD", "USDCAD"}));

		JLabel lblInitialDeposit = new JLabel("Initial Deposit");
		lblInitialDeposit.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblInitialDeposit.setBounds(171, 342, 90, 14);
		this.add(lblInitialDeposit);
		lblInitialDeposit.setHorizontalAlignment(SwingConstants.LEFT);

		this.capitalSizeSpinner = new JSpinner();
		this.capitalSizeSpinner.setBounds(262, 337, 99, 20);
		this.add(this.capitalSizeSpinner);
		// The deposit starts at 10000, has a minimum of 1, has no maximum because the limit is
		// null, and steps by 1000.
		this.capitalSizeSpinner.setModel(new SpinnerNumberModel(new Double(10000.0), new Double(1.0), null, new Double(1000.0)));
		this.capitalSizeSpinner.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));

		JLabel lblTimeframe = new JLabel("Timeframe");
		lblTimeframe.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblTimeframe.setBounds(0, 367, 72, 14);
		this.add(lblTimeframe);
		lblTimeframe.setHorizontalAlignment(SwingConstants.RIGHT);

		this.pastedDataTimeframeCmbx = new JComboBox();
		this.pastedDataTimeframeCmbx.setBounds(82, 364, 78, 20);
		this.add(this.pastedDataTimeframeCmbx);
		// This combo is not editable, so only these seven timeframe labels can reach
		// translateTFToInt.
		this.pastedDataTimeframeCmbx.setModel(new DefaultComboBoxModel(new String[] {"M1", "M5", "M15", "M30", "H1", "H4", "D1"}));

		// The HTML label breaks the text onto two lines and indents the second line with
		// non-breaking spaces.
		JLabel lblReportSettings = new JLabel("<html>Report settings<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;& description</html>");
		lblReportSettings.setBounds(371, 312, 100, 39);
		this.add(lblReportSettings);
		lblReportSettings.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblReportSettings.setHorizontalAlignment(SwingConstants.RIGHT);
		lblReportSettings.setVerticalAlignment(SwingConstants.TOP);
		lblReportSettings.setHorizontalTextPosition(SwingConstants.RIGHT);

		// The description area is added directly with fixed bounds and is not placed in a scroll
		// pane.
		this.pastedDataDescriptTextArea = new JTextArea();
		this.pastedDataDescriptTextArea.setBounds(481, 312, 281, 73);
		this.add(this.pastedDataDescriptTextArea);
		this.pastedDataDescriptTextArea.setBorder(new LineBorder(Color.LIGHT_GRAY));
	}
	
		
}
