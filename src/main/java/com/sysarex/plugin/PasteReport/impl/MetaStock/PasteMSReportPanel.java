/*
 * Swing form where the user pastes trade text and enters a report name, symbol, timeframe, initial
 * deposit and description. The constructor builds every child in initComponents with a null layout
 * and fixed pixel bounds, so moving or resizing a control means editing its coordinates by hand.
 * getPasteReportData reads the current control values into a new PasteReportData on each call. The
 * plugin then checks that data and passes it to the loader.
 */
package com.sysarex.plugin.PasteReport.impl.MetaStock;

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
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

public class PasteMSReportPanel extends PasteReportPanel {
	private JTextField pastedDataNameTextField;
	private JComboBox pastedDataSymbolCmbx;
	private JComboBox pastedDataTimeframeCmbx;
	private JTextArea pastedDataDescriptTextArea;
	private JPopupTextAreaWithHintText pastedDataTextArea;
	private JSpinner capitalSizeSpinner = null;
	private JDialog dlg = null;

	public PasteMSReportPanel() {
		setBorder(new MatteBorder(1, 1, 1, 1, Color.LIGHT_GRAY));
		
		initComponents();
	}

	/**
	 * Name, description and pasted text are trimmed here. A timeframe label such as "H1" becomes a
	 * number through SQConst.translateTFToInt. The spinner value is cast to Double because its
	 * model is built from Double values.
	 */
	@Override
	public PasteReportData getPasteReportData() {
		PasteReportData data = new PasteReportData();
		data.setName(this.pastedDataNameTextField.getText().trim());
		// The symbol box is editable, so a typed symbol that is not in the list is passed through
		// as text.
		data.setSymbol(this.pastedDataSymbolCmbx.getSelectedItem().toString());
		data.setTimeframe(SQConst.translateTFToInt(this.pastedDataTimeframeCmbx
				.getSelectedItem().toString()));
		data.setDescription(this.pastedDataDescriptTextArea.getText().trim());
		data.setPastedData(this.pastedDataTextArea.getText().trim());
		data.setInitialDeposit((Double) this.capitalSizeSpinner.getValue());
		return data;
	}

	private void initComponents() {
		setBackground(Color.WHITE);
		
		JLabel lblTitle = new JLabel("Copy & Paste trades from MetaStock");
		lblTitle.setBounds(10, 11, 436, 17);
		lblTitle.setFont(new Font("Arial Unicode MS", Font.BOLD, 14));
		// With no layout manager every component needs explicit bounds, or it will not show at a
		// usable size.
		setLayout(null);
		add(lblTitle);
		
		JLabel lblCopyTradesMetaStock = new JLabel("Copy the trades directly from MetaStock backtester and Paste it to the area below");
		lblCopyTradesMetaStock.setBounds(10, 33, 601, 20);
		add(lblCopyTradesMetaStock);
		lblCopyTradesMetaStock.setFont(new Font("Arial Unicode MS", Font.PLAIN, 12));
		
		// The instruction picture is loaded as a classpath resource in this class's package
		// folder, so the image file must be packaged there.
		JLabel lblInstructionImage = new JLabel(new ImageIcon(PasteMSReportPanel.class.getResource("/com/sysarex/plugin/PasteReport/impl/MetaStock/copy_paste_MetaStock.jpg")));
		lblInstructionImage.setBounds(10, 64, 750, 106);
		add(lblInstructionImage);
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(10, 181, 750, 119);
		add(scrollPane);
		scrollPane.setBorder(new LineBorder(Color.LIGHT_GRAY));
		this.pastedDataTextArea = new JPopupTextAreaWithHintText("Paste results here");

		// A monospaced font keeps the pasted columns lined up as they were copied.
		this.pastedDataTextArea.setFont(new Font("Monospaced", 0, 10));
		scrollPane.setViewportView(this.pastedDataTextArea);
		
		JLabel lblNameYourReport = new JLabel("Name your EA report");
		lblNameYourReport.setBounds(10, 314, 141, 14);
		add(lblNameYourReport);
		lblNameYourReport.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
// 0 - align CENTER, 2 - align LEFT, 4 - align RIGHT
		lblNameYourReport.setHorizontalAlignment(4);
		this.pastedDataNameTextField = new JTextField();
		this.pastedDataNameTextField.setBounds(161, 311, 200, 20);
		add(this.pastedDataNameTextField);
		this.pastedDataNameTextField.setColumns(10);
		
		JLabel lblSymbol = new JLabel("Symbol");
		lblSymbol.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblSymbol.setBounds(0, 339, 72, 14);
		add(lblSymbol);
		lblSymbol.setHorizontalAlignment(4);		
		this.pastedDataSymbolCmbx = new JComboBox();
		this.pastedDataSymbolCmbx.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		this.pastedDataSymbolCmbx.setBounds(82, 339, 78, 20);
		add(this.pastedDataSymbolCmbx);		
		this.pastedDataSymbolCmbx.setEditable(true);
		// The listed pairs are only choices to pick from; because the box is editable, any symbol
		// can be typed.
		this.pastedDataSymbolCmbx.setModel(new DefaultComboBoxModel(new String[] { 
				"EURUSD", "GBPUSD", "USDCHF", "USDJPY", "AUDCAD", "AUDCHF", "AUDJPY", "AUDUSD", "CADCHF", "CADJPY", "CHFJPY", "EURAUD", "EURCAD", "EURCHF", "EURGBP", "EURJPY", "GBPAUD", "GBPCAD", "GBPCHF", "GBPJPY", "NZDAUD", "NZDUSD", "USDCAD" }));
		
		JLabel lblInitialDeposit = new JLabel("Initial Deposit");
		lblInitialDeposit.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblInitialDeposit.setBounds(171, 342, 90, 14);
		add(lblInitialDeposit);
		lblInitialDeposit.setHorizontalAlignment(2);
		
		this.capitalSizeSpinner = new JSpinner();
		capitalSizeSpinner.setBounds(262, 337, 99, 20);
		add(capitalSizeSpinner);
		// The deposit starts at 10000, cannot go below 1, has no upper limit and steps by 1000 per
		// click.
		capitalSizeSpinner.setModel(new SpinnerNumberModel(new Double(10000.00D),new Double(1.00D),null,new Double(1000.0D)));
		capitalSizeSpinner.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		
		JLabel lblTimeframe = new JLabel("Timeframe");
		lblTimeframe.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblTimeframe.setBounds(0, 367, 72, 14);
		add(lblTimeframe);
		lblTimeframe.setHorizontalAlignment(4);
		
		this.pastedDataTimeframeCmbx = new JComboBox();
		this.pastedDataTimeframeCmbx.setBounds(82, 364, 78, 20);
		add(this.pastedDataTimeframeCmbx);
		this.pastedDataTimeframeCmbx.setModel(new DefaultComboBoxModel(new String[] { "M1", "M5", "M15", "M30", "H1", "H4", "D1"}));
		
		// HTML lets the label wrap onto two lines, with the non-breaking spaces indenting the
		// second.
		JLabel lblReportSettings = new JLabel("<html>Report settings<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;& description</html>");
		lblReportSettings.setBounds(371, 312, 100, 39);
		add(lblReportSettings);
		lblReportSettings.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblReportSettings.setHorizontalAlignment(4);
		lblReportSettings.setVerticalAlignment(1);
		lblReportSettings.setHorizontalTextPosition(4);
		
		// The description area is added directly without a scroll pane, so its visible size stays
		// at the fixed 281 by 73 bounds.
		this.pastedDataDescriptTextArea = new JTextArea();
		this.pastedDataDescriptTextArea.setBounds(481, 312, 281, 73);
		add(this.pastedDataDescriptTextArea);
		this.pastedDataDescriptTextArea.setBorder(new LineBorder(Color.LIGHT_GRAY));
	}
}
