/*
 * Settings tab of the analyzer: shows the string settings of every result in an HTML page, and
 * lets the user change the initial deposit, the out-of-sample start and the symbols table before
 * recomputing statistics. The inherited setResult stores strategyResult; initForNewResult then
 * presets the out-of-sample checkbox and date, load fills the deposit spinner, the HTML page and
 * the symbols table, and the Recompute stats button hands the control values to
 * RecomputeStatsTask. With no result the page shows the not-available template.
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

    /**
     * initComponents must run first, because reset and chbOOSChanged use the HTML panel, the
     * checkbox and the date box; a new panel shows the not-available page with the date box
     * disabled.
     */
    public SettingsPanel(String Name) {
        super(Name);
        initComponents();
        reset();
        chbOOSChanged();
    }

    private void btnRecomputeStatsAction() {
        // Without a result there is nothing to recompute, so only an error dialog is shown.
        if(strategyResult == null) {
            JOptionPane.showMessageDialog(MainApp.getFrame(), L.t("No Strategy selected!"), L.t("Error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The cast holds because the spinner model was built from Double values in initComponents.
        double initialDeposit = (Double)initialDepositSpinner.getValue();

        // -1 is passed when the checkbox is off; otherwise the chosen date in epoch milliseconds.
        long oosFrom1 = -1;

        if(chbOOS.isSelected())
            oosFrom1 = oosDateComboBox.getDate().getTime();

        editableSymbolsTable.loadSettings();

        RecomputeStatsTask c = new RecomputeStatsTask();

        c.compute(strategyResult, initialDeposit, oosFrom1);
    }

    public void reset() {
        printSettings(null);
    }

    /**
     * A null html loads the not-available template from the data folder; any failure is only
     * logged, leaving the previous document on screen.
     */
    private void printSettings(String html) {
        try {
            if(html == null) {
                String fileName = MainApp.getDataPath() + "/settings/plugins/SettingsTab/template_settings_not_available.htm";
                html = SQUtils.fileToString(new File(fileName));
            }
            // Every '&' is escaped before the XHTML renderer parses the string as XML, e.g. "P&L"
            // becomes "P&amp;L".
            String html2 = html.replaceAll("&", "&amp;");
            htmlPanel.setDocumentFromString(html2, "", new XhtmlNamespaceHandler());
        } catch (Exception e) {
            Log.error("Exc.", e);
        }
    }

    @Override
    public void load() {
        // reset comes first so that with no result the not-available page replaces the previous
        // result's settings.
        reset();
        if(strategyResult == null) return;
        SQSettings portfolioSettings = strategyResult.getResult("Portfolio").getSettings();

        // SourceType is copied into the portfolio settings so it can appear as a row of the HTML
        // table; it is "?" when the group has none.
        portfolioSettings.set("SourceType", strategyResult.get("SourceType", "?"));

        // Falls back to 10000, the spinner's own start value, when the settings have no
        // InitialDeposit.
        double d = portfolioSettings.getDouble("InitialDeposit", 10000.0);
        initialDepositSpinner.setValue(d);

        String str = renderSettingsHtml();
        printSettings(str);

        editableSymbolsTable.setSymbolsTable(strategyResult.getSymbolsTable());
    }

    @Override
    public void initForNewResult() {
        // Returns early with no result or no portfolio orders, leaving the checkbox and the date
        // as they were.
        if(strategyResult == null) return;

        SQOrderList orders = strategyResult.getOrdersForResultKey("Portfolio");

        if(orders == null || orders.isEmpty()) return;

        // the result's own out-of-sample start (set by Recompute stats), else the first trade
        SQTime[] oos = strategyResult.getResult("Portfolio").getSettings().getOutOfSample1();
        chbOOS.setSelected(oos != null);
        // setSelected fires no action event, so the date box's enabled state is synced by hand.
        chbOOSChanged();

        SQOrder order = (SQOrder)orders.get(0);
        oosDateComboBox.setDate(oos != null ? oos[0].getMilis() : order.OpenTime);
    }

    /**
     * Fills the "<!-- content -->" marker of the settings template with one table row per String
     * setting, for each result key in list order; for example a Symbol setting "EURUSD" gives
     * <tr><th>Symbol</th><td>EURUSD</td></tr>. A key present in several results gives several
     * rows. On an exception it returns null if the template could not be read, which printSettings
     * turns into the not-available page, or else the template without the table.
     */
    private String renderSettingsHtml() {
        String str = null;

        try {
            String fileName = MainApp.getDataPath() + "/settings/plugins/SettingsTab/template_settings.htm";
            str = SQUtils.fileToString(new File(fileName));

            String html = "";
            ArrayList<String> s = (ArrayList<String>) strategyResult.getResultKeysList();

            for(String group : s) {
                for(Map.Entry entry : (Set<Map.Entry>) strategyResult.getResult(group).getSettings().getAll().entrySet()) {

                    String key = (String)entry.getKey();
                    Object value = entry.getValue();

                    if(key == null || value == null) continue;

                    if(value instanceof  String) {
                        html += "<tr><th>"+key+"</th><td>"+value+"</td></tr>";
                    }
                }
            }

            html = "<table>"+html+"</table>";
            str = str.replace("<!-- content -->", html);
        }
        catch (Exception e) {
            Log.error("Exc.", e);
        }
        return str;
    }

    /**
     * Empty: the tab's content changes only through load.
     */
    @Override
    public void refresh() {

    }

    /**
     * The date box is usable only while the out-of-sample checkbox is ticked.
     */
    private void chbOOSChanged() {
        oosDateComboBox.setEnabled(chbOOS.isSelected());
    }

    /**
     * Builds a fixed-height top strip with absolute positions (null layout, each control placed by
     * setBounds) for the controls and the symbols table, and a scrollable HTML view filling the
     * rest.
     */
    private void initComponents() {
        setLayout(new BorderLayout(0, 0));
        setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        setBackground(Color.WHITE);

        JPanel panel = new JPanel();
        panel.setPreferredSize(new Dimension(10, 150));

        JLabel lblInitialDeposit = new JLabel(L.t("Initial Deposit"));
        lblInitialDeposit.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        lblInitialDeposit.setBounds(10, 11, 142, 14);

        initialDepositSpinner = new JSpinner();
        initialDepositSpinner.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        initialDepositSpinner.setBounds(282, 8, 119, 20);
        // Start 10000, minimum 1, no maximum, step 1000.
        initialDepositSpinner.setModel(new SpinnerNumberModel(
                new Double(10000), new Double(1), null, new Double(1000)));

        JButton btnRecomputeStats = new JButton(L.t("Recompute stats"));
        btnRecomputeStats.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        btnRecomputeStats.setBounds(10, 116, 132, 23);
        btnRecomputeStats.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnRecomputeStatsAction();
            }
        });

        JLabel lblInitialDepositHint = new JLabel(L.tHtml("Initial Deposit is important for computation of percentage profit."+
                "You can change your initial deposit here and recompute backtest statistics."));
        lblInitialDepositHint.setForeground(Color.GRAY);
        lblInitialDepositHint.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        lblInitialDepositHint.setVerticalAlignment(JLabel.TOP);
        lblInitialDepositHint.setBounds(10, 30, 361, 39);

        add(panel, BorderLayout.NORTH);

        JLabel lblOOSFrom = new JLabel(L.t("Out of Sample period from"));
        lblOOSFrom.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        lblOOSFrom.setBounds(31, 73, 142, 14);

        oosDateComboBox = new DateComboBox();
        oosDateComboBox.setBounds(282, 69, 119, 21);
        oosDateComboBox.getPopup().getMonthView().setZoomable(true);
        oosDateComboBox.setEditable(true);
        oosDateComboBox.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        // Dates are typed and shown in SQTime's short date format.
        oosDateComboBox.setDateFormat(new SimpleDateFormat(SQTime.shortDateFormat));

        JLabel lblOOSHint = new JLabel(L.t("Here you can specify start of Out of sample period what will be displayed on chart."));
        lblOOSHint.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        lblOOSHint.setForeground(Color.GRAY);
        lblOOSHint.setBounds(10, 92, 407, 14);
        panel.setLayout(null);
        panel.add(lblInitialDeposit);
        panel.add(initialDepositSpinner);
        panel.add(lblOOSFrom);
        panel.add(oosDateComboBox);
        panel.add(btnRecomputeStats);
        panel.add(lblInitialDepositHint);
        panel.add(lblOOSHint);

        // Unlabelled checkbox placed left of the "Out of Sample period from" label, switching that
        // date on and off.
        chbOOS = new JCheckBox("");
        chbOOS.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                chbOOSChanged();
            }
        });
        chbOOS.setBounds(6, 69, 97, 23);
        panel.add(chbOOS);

        editableSymbolsTable = new EditableSymbolsTable();

        JScrollPane symbolsScrollPane = new JScrollPane();
        symbolsScrollPane.setBorder(JTBorderFactory.createTitleBorder(L.t("Symbols table")));
        symbolsScrollPane.setViewportView(editableSymbolsTable);
        symbolsScrollPane.setBounds(444, 8, 439, 128);
        panel.add(symbolsScrollPane);

        htmlPanel = new ScalableXHTMLPanel();
        htmlPanel.setCenteredPagedView(true);
        htmlPanel.getSharedContext().getTextRenderer().setSmoothingThreshold(3.0f);

        add(new FSScrollPane(htmlPanel), BorderLayout.CENTER);
    }
}
