/*
 * Shows a settings tab for the selected strategy result, with an initial-deposit spinner, an
 * optional out-of-sample start date, an editable symbols table and an XHTML view of the result's
 * string-valued settings. load() first resets the view to a placeholder page. Then, if a result is
 * present, it fills the spinner from the Portfolio settings and renders every result key's string
 * settings into a table inside a template file. initForNewResult() presets the date box from the
 * Portfolio orders, and the Recompute button passes the deposit and OOS time to a
 * RecomputeStatsTask.
 */
package com.sysarex.plugin.Analyzer.impl.Settings;

import com.sysarex.core.gui.windows.common.JTBorderFactory;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.settings.SQSettings;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Analyzer.AnalyzerTabPanel;
import com.sysarex.plugin.Analyzer.impl.Settings.computer.RecomputeStatsTask;
import com.sysarex.plugin.Loader.core.EditableSymbolsTable;

import de.javasoft.swing.DateComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xhtmlrenderer.simple.FSScrollPane;
import org.xhtmlrenderer.simple.extend.XhtmlNamespaceHandler;
import org.xhtmlrenderer.swing.ScalableXHTMLPanel;

public class SettingsPanel extends AnalyzerTabPanel {
    public static final Logger Log = LoggerFactory.getLogger("SettingsPanel");
private JSpinner initialDepositSpinner = null;
private ScalableXHTMLPanel htmlPanel;
private DateComboBox oosDateComboBox;
private JCheckBox chbOOS;
private EditableSymbolsTable editableSymbolsTable;
public SettingsPanel(String typeName) {
	super(typeName);

	// Components must exist before reset() and chbOOSChanged(), because both use fields created
	// here.
	initComponents();
	reset();
	
	// The checkbox starts unselected, so this disables the date box until the user ticks it.
	chbOOSChanged();
}


private void btnRecomputeStatsAction() {
	// strategyResult is inherited from the tab base class; without it the method shows an error
	// dialog and stops.
	if (strategyResult == null) {  
		JOptionPane.showMessageDialog(MainApp.getFrame(), L.t("No Strategy selected!"), L.t("Error"), JOptionPane.ERROR_MESSAGE);
		return;
	}
	
	// The spinner model is built from Doubles, so this cast holds; the value is at least 1.
	double initialDeposit = (Double) initialDepositSpinner.getValue();
	// Stays -1 when the OOS checkbox is off; otherwise it becomes the chosen date in epoch
	// milliseconds.
	long oosTime = -1;
	
	if (chbOOS.isSelected()) {		
		oosTime = oosDateComboBox.getDate().getTime();
	}

	// Runs before compute, so the symbols table's loadSettings step is done before the
	// recomputation starts.
	editableSymbolsTable.loadSettings();
	
	new RecomputeStatsTask().compute(strategyResult, initialDeposit, oosTime);
}


public void reset() {
	printSettings(null);
}


/**
 * A null template loads the placeholder file. Any failure, such as a missing file or malformed
 * XHTML, is only logged, and the panel keeps its previous document.
 */
private void printSettings(String template) {
try {

	if (template == null) {
		String templateFilename = MainApp.getDataPath() + "/settings/plugins/SettingsTab/template_settings_not_available.htm";
		template = SQUtils.fileToString(new File(templateFilename));
	}
	
	
	htmlPanel.setDocumentFromString(template, "", new XhtmlNamespaceHandler());
} catch (Exception e) {
	Log.error("Exc.", e);
}
}


	/**
	 * Resetting first means a null result leaves the placeholder page rather than the previous
	 * strategy's settings.
	 */
	@Override
	public void load() {
		reset();
		
		if (strategyResult == null) {
			return;
		}
		
		SQSettings settings = strategyResult.getResult("Portfolio").getSettings();
		
		// Stores SourceType in the Portfolio settings, with "?" when the result has none, so it
		// sits among the settings that are rendered below.
		settings.set("SourceType", strategyResult.get("SourceType", "?"));
		
		// Falls back to 10000, the same value the spinner starts with.
		double dblInitialDeposit =settings.getDouble("InitialDeposit", 10000);
		initialDepositSpinner.setValue(dblInitialDeposit);
		
		String html = renderSettingsHtml();
		
		printSettings(html);
		
		editableSymbolsTable.setSymbolsTable(strategyResult.getSymbolsTable());
	}

	
	@Override
	public void initForNewResult() {
		if (strategyResult == null) {
			return;
		}
        SQOrderList orderList = strategyResult.getOrdersForResultKey("Portfolio");
        // Without Portfolio orders the date box keeps its current date.
        if (orderList == null || orderList.isEmpty()) return;

        SQOrder sqOrder = (SQOrder)orderList.get(0);
        // The open time of the first order in the list becomes the default out-of-sample start.
        oosDateComboBox.setDate(sqOrder.OpenTime);
	}
	
	
	/**
	 * Builds one table row per settings entry across all result keys, in key-list order. Only
	 * entries with a non-null String value are kept. For example, a Double InitialDeposit is
	 * skipped, while SourceType "a<b" becomes <tr><th>SourceType</th><td>a&lt;b</td></tr>. If the
	 * template can't be read, this returns null, so printSettings shows the placeholder. A later
	 * exception returns the template with its marker unreplaced.
	 */
	private String renderSettingsHtml() {		
		String template = null;
		try {
			String templateFilename = MainApp.getDataPath() + "/settings/plugins/SettingsTab/template_settings.htm";			
			template = SQUtils.fileToString(new File(templateFilename));
			
			String content = "";
			
			
			for (String resultKey : (ArrayList<String>) (ArrayList) strategyResult.getResultKeysList()) {
				for (Map.Entry entry : (Set<Map.Entry>) (Set) strategyResult.getResult(resultKey).getSettings().getAll().entrySet()) {
					
					String key = (String)entry.getKey();
					Object val = entry.getValue();
					
					if (key != null && val != null && val instanceof String) {
						content += "<tr><th>" + escapeHtml(key) + "</th><td>" + escapeHtml((String) val) + "</td></tr>";
					}
				}
			}
			
			content = "<table>" + content + "</table>";
			// String.replace substitutes every occurrence of the marker, not just the first.
			template = template.replace("<!-- content -->", content);
			
		} catch (Exception ex) {
			Log.error("Exc.", ex);
		}
		
		return template;
	}
	
	// Escapes markup characters so that setting values cannot break the XHTML document
	private static String escapeHtml(String text) {
		// The capacity is only a starting size; escaped entities make the output longer.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Does nothing; content changes only through load(), initForNewResult() and the button.
	 */
	@Override
	public void refresh() {
		
	}
	
	private void chbOOSChanged() {
		// The date box is editable only while the OOS checkbox is ticked, matching the -1 handling
		// in the recompute action.
		oosDateComboBox.setEnabled(chbOOS.isSelected());
	}
	
	private void initComponents() {
		setLayout(new BorderLayout(0, 0));
		setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		
		setBackground(Color.WHITE);
		JPanel panel = new JPanel();
		// In BorderLayout.NORTH only the 150-pixel height counts; the width stretches to the
		// container.
		panel.setPreferredSize(new Dimension(10, 150));
		

		JLabel lblCommission = new JLabel(L.t("Initial Deposit"));
		lblCommission.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblCommission.setBounds(10, 11, 142, 14);
		
		initialDepositSpinner = new JSpinner();
		initialDepositSpinner.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		initialDepositSpinner.setBounds(282, 8, 119, 20);
        // Starts at 10000, with a minimum of 1, no maximum and a step of 1000.
        initialDepositSpinner.setModel(new SpinnerNumberModel(new Double(10000),new Double(1), null, new Double(1000)));
		
		JButton btnRecomputeStats = new JButton(L.t("Recompute stats"));
		btnRecomputeStats.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		btnRecomputeStats.setBounds(10, 116, 132, 23);
		btnRecomputeStats.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				btnRecomputeStatsAction();
			}
		});
		
		JLabel lblInitialDepositHint = new JLabel(L.tHtml("Initial Deposit is important for computation of percentage profit." +
				"You can change your initial deposit here and recompute backtest statistics."));
		lblInitialDepositHint.setForeground(Color.GRAY);
		lblInitialDepositHint.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblInitialDepositHint.setVerticalAlignment(SwingConstants.TOP);
		lblInitialDepositHint.setBounds(10, 30, 361, 39);
		add(panel, BorderLayout.NORTH);
		
		JLabel lblOosStart = new JLabel(L.t("Out of Sample period from"));
		lblOosStart.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblOosStart.setBounds(31, 73, 142, 14);
		
		oosDateComboBox = new DateComboBox();
		oosDateComboBox.setBounds(282, 69, 119, 21);		
		oosDateComboBox.getPopup().getMonthView().setZoomable(true);
		oosDateComboBox.setEditable(true);
		oosDateComboBox.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		oosDateComboBox.setDateFormat(new SimpleDateFormat(SQTime.shortDateFormat));
		
		JLabel lblOOSHint = new JLabel(L.t("Here you can specify start of Out of sample period what will be displayed on chart."));
		lblOOSHint.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblOOSHint.setForeground(Color.GRAY);
		lblOOSHint.setBounds(10, 92, 407, 14);
		// With the null layout, every setBounds call above sets the absolute position of its
		// component.
		panel.setLayout(null);
		panel.add(lblCommission);
		panel.add(initialDepositSpinner);
		panel.add(lblOosStart);
		panel.add(oosDateComboBox);
		panel.add(btnRecomputeStats);
		panel.add(lblInitialDepositHint);
		panel.add(lblOOSHint);
		
		// The checkbox has no text; the "Out of Sample period from" label beside it describes it.
		chbOOS = new JCheckBox("");
		chbOOS.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				chbOOSChanged();
			}
		});
		chbOOS.setBounds(6, 69, 97, 23);
		panel.add(chbOOS);
		
		
		editableSymbolsTable = new EditableSymbolsTable();
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBorder(JTBorderFactory.createTitleBorder(L.t("Symbols table")));
		scrollPane.setViewportView(editableSymbolsTable);
		
		scrollPane.setBounds(444, 8,439, 128);
		panel.add(scrollPane);
		
		htmlPanel = new ScalableXHTMLPanel();
		htmlPanel.setCenteredPagedView(true);
		htmlPanel.getSharedContext().getTextRenderer().setSmoothingThreshold(3);
		
		// The XHTML panel fills the remaining area below the control strip and scrolls when the
		// document is larger.
		add(new FSScrollPane(htmlPanel), BorderLayout.CENTER);
		
	}

}
