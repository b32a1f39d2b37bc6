/*
 * Builds a tab that compares every pair of strategies in a portfolio result, showing a correlation
 * matrix on one tab and a matrix of overlapping trade counts on the other. Pressing Compute checks
 * that the inherited strategyResult holds a "Portfolio" key, then a SwingWorker fills both tables.
 * Each fill submits one pooled task per unordered pair of strategy keys, skipping "Portfolio" and
 * "Balance", waits for them in order and puts the results into a new table model that is
 * registered on the event thread. Hovering over a cell marks its result as selected, and clicking
 * it opens a detail dialog for that pair.
 */
package com.sysarex.plugin.Analyzer.impl.PortfolioCorrelation;

import com.sysarex.core.gui.windows.common.JCommonDialog;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.correlation.CorrelationConsts;
import com.sysarex.lib.correlation.CorrelationType;
import com.sysarex.lib.correlation.CorrelationTypes;
import com.sysarex.lib.items.ComboBoxIntItem;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.plugin.Analyzer.AnalyzerTabPanel;
import com.sysarex.plugin.Analyzer.impl.PortfolioCorrelation.correlation.CorrelationComputerTask;
import com.sysarex.plugin.Analyzer.impl.PortfolioCorrelation.correlation.CorrelationDataPanel;
import com.sysarex.plugin.Analyzer.impl.PortfolioCorrelation.correlation.CorrelationResult;
import com.sysarex.plugin.Analyzer.impl.PortfolioCorrelation.overlappingTrades.OverlappingResult;
import com.sysarex.plugin.Analyzer.impl.PortfolioCorrelation.overlappingTrades.OverlappingTradesPanel;
import com.sysarex.plugin.Analyzer.impl.PortfolioCorrelation.overlappingTrades.OverlappingTradesTask;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.EtchedBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Analyzer tab that takes the inherited strategyResult and lays out its strategies as two square
 * pairwise tables.
 */
public class PortfolioCorrelationPanel extends AnalyzerTabPanel {

    public static final Logger Log = LoggerFactory.getLogger("PortfolioCorrelationPanel");

    private JTable tableOverlappingTrades;
    private JTable tableCorrelation;
    private JComboBox<ComboBoxIntItem> cmbPeriod;
    private JComboBox<CorrelationType> cmbType;
    private JPanel panel;
    private JPanel panelOverlappingTrades;
    private JTabbedPane tabbedPane;
    private JPanel panelCorrelationMatrix;

    private JLabel lblCorrelationBy;
    private JLabel lblType;
    private JButton btnOk;
    private JProgressBar progressBar;
    private JLabel lblCorrelation;
    private JCheckBox chckbxAllowNegativeCorrelation;
    private JCheckBox chckbxAddEmptyPeriods;

    /**
     * The strategyResult of the last finished computation, set in BackgroundTask.done and compared
     * in load so that showing the same result again keeps the tables.
     */
    private SQResultsGroup lastStrategyResult = null;

    /**
     * Results behind the non-diagonal cells of each table, replaced as a whole on the event thread
     * after each computation; the hover listeners clear or set their selected flags.
     */
    private ArrayList<OverlappingResult> overlappingResultList = new ArrayList<>();
    private ArrayList<CorrelationResult> correlationResultList = new ArrayList<>();

    /**
     * Components must exist before the combo boxes are filled and listeners attached, so
     * initComponents runs first; the last step selects defaults from the items just added.
     */
    public PortfolioCorrelationPanel(String title) {
        super(title);

        initComponents();

        // Each item pairs a period code with its label; the code reaches CorrelationComputerTask
        // and CorrelationConsts.periodToString, and index 1 (code 10, "Day") is the default.
        cmbPeriod.addItem(new ComboBoxIntItem(5, L.t("Hour")));
        cmbPeriod.addItem(new ComboBoxIntItem(10, L.t("Day")));
        cmbPeriod.addItem(new ComboBoxIntItem(20, L.t("Week")));
        cmbPeriod.addItem(new ComboBoxIntItem(30, L.t("Month")));

        loadAvailableCorrelationTypes();
        addMouseListeners();
        setPredefinedSetings();
    }

    /**
     * Selects Day and, when the type registry knows a class named "ProfitLoss", that type;
     * otherwise cmbType keeps the item the combo box selected when the first type was added.
     */
    private void setPredefinedSetings() {
        cmbPeriod.setSelectedIndex(1);
        try {
            CorrelationType type = (CorrelationType) CorrelationTypes.getInstance().findClassByName("ProfitLoss");
            if (type == null)
                return;

            cmbType.setSelectedItem(type);
        } catch (Exception ex) {
            Log.error("Exc.", ex);
        }
    }

    private void loadAvailableCorrelationTypes() {
        // The registry list is cast through a raw ArrayList to read it as CorrelationTypes, so
        // each element is assumed to be one.
        for (CorrelationType corr : (ArrayList<CorrelationType>) (ArrayList) CorrelationTypes.getInstance().getAvailableClasses()) {
            cmbType.addItem(corr);
        }
    }

    /**
     * Attaches the click, exit and hover handlers for both tables; all of them find the cell under
     * the pointer through the getSelected...Result helpers.
     */
    private void addMouseListeners() {
        tableCorrelation.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                try {
                    CorrelationResult result = getSelectedCorrelationResult(e);
                    // Null comes from the label column, from outside any row or from a pair whose
                    // task failed; -10 marks the diagonal cells, which have no detail to show.
                    if (result == null || result.value == -10)
                        return;

                    CorrelationDataPanel panel = new CorrelationDataPanel(result);
                    // Modal dialog sized 740 by 480 over the main frame; setVisible blocks until
                    // it closes.
                    JCommonDialog dialog = new JCommonDialog(panel, MainApp.getFrame(), true, "Correlation", 740, 480, true);
                    dialog.setLocationRelativeTo(MainApp.getFrame());
                    dialog.setVisible(true);
                } catch (Exception ex) {
                    Log.error("Exc.", ex);
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                // Leaving the table clears every hover mark so that no cell stays highlighted.
                for (CorrelationResult result : correlationResultList)
                    result.selected = false;
                tableCorrelation.repaint();
            }
        });

        tableOverlappingTrades.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                try {
                    OverlappingResult result = getSelectedOverlappingResult(e);
                    if (result == null || result.overlappedTradesCount == -10)
                        return;

                    // Same flow as the correlation click, for a pair's overlapping trades; a count
                    // of -10 marks a diagonal cell.
                    OverlappingTradesPanel panel = new OverlappingTradesPanel(result);
                    JCommonDialog dialog = new JCommonDialog(panel, MainApp.getFrame(), true, "Overlapping trades", 740, 480, true);
                    dialog.setLocationRelativeTo(MainApp.getFrame());
                    dialog.setVisible(true);
                } catch (Exception ex) {
                    Log.error("Exc.", ex);
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                for (OverlappingResult result : overlappingResultList)
                    result.selected = false;
                tableOverlappingTrades.repaint();
            }
        });

        // Only movement matters here, so dragging is ignored.
        tableCorrelation.addMouseMotionListener(new MouseMotionListener() {
            @Override
            public void mouseDragged(MouseEvent e) {
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                // Over the label column or an empty cell the pointer falls back to the default
                // cursor and the marks are left as they are.
                CorrelationResult result = getSelectedCorrelationResult(e);
                if (result == null) {
                    tableCorrelation.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    return;
                }

                // A diagonal cell clears every mark, since its result is built per row and is not
                // in correlationResultList.
                if (result.value == -10) {
                    for (CorrelationResult result2 : correlationResultList)
                        result2.selected = false;

                } else {
                    // Exactly the hovered result stays selected, since the cell holds the same
                    // object that was added to the list.
                    for (CorrelationResult result2 : correlationResultList) {
                        result2.selected = result2.equals(result);
                    }
                }

                // A hand cursor tells that a click will open the details; the diagonal result's
                // flag is not changed above, so the branch reads whatever it holds.
                if (result.selected)
                    tableCorrelation.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                else
                    tableCorrelation.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                tableCorrelation.repaint();
            }
        });

        // Mirrors the correlation hover logic on the overlapping trades table, using its own list
        // and the -10 count marker.
        tableOverlappingTrades.addMouseMotionListener(new MouseMotionListener() {
            @Override
            public void mouseDragged(MouseEvent e) {
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                OverlappingResult result = getSelectedOverlappingResult(e);
                if (result == null) {
                    tableOverlappingTrades.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    return;
                }

                if (result.overlappedTradesCount == -10) {
                    for (OverlappingResult result2 : overlappingResultList)
                        result2.selected = false;
                } else {
                    for (OverlappingResult result2 : overlappingResultList) {
                        result2.selected = result2.equals(result);
                    }
                }

                if (result.selected)
                    tableOverlappingTrades.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                else
                    tableOverlappingTrades.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                tableOverlappingTrades.repaint();
            }
        });
    }

    /**
     * Column 0 holds the row's strategy name, so only columns from 1 on give a result; for
     * example, a pointer at row 2, column 0 returns null.
     */
    private CorrelationResult getSelectedCorrelationResult(MouseEvent e) {
        int row = tableCorrelation.rowAtPoint(e.getPoint());
        int col = tableCorrelation.columnAtPoint(e.getPoint());
        if (row < 0 || col <= 0)
            return null;

        // The cast holds because printCorrelationTable fills each cell after the label with a
        // CorrelationResult or null.
        CorrelationResult result = (CorrelationResult) tableCorrelation.getValueAt(row, col);
        return result;
    }

    /**
     * Same lookup for the overlapping trades table, whose cells after the label hold
     * OverlappingResult or null.
     */
    private OverlappingResult getSelectedOverlappingResult(MouseEvent e) {
        int row = tableOverlappingTrades.rowAtPoint(e.getPoint());
        int col = tableOverlappingTrades.columnAtPoint(e.getPoint());
        if (row < 0 || col <= 0)
            return null;

        OverlappingResult result = (OverlappingResult) tableOverlappingTrades.getValueAt(row, col);
        return result;
    }

    @Override
    public void load() {
        // When the tab is shown for the result already computed, the tables are kept; any other
        // result, or none, clears them.
        if (lastStrategyResult != null && strategyResult != null && lastStrategyResult.equals(strategyResult))
            return;

        reset();
    }

    /**
     * Puts a title with both parts "N/A" and empty models on both tables, so stale figures from
     * another result are not shown.
     */
    private void reset() {
        lblCorrelation.setText(getCorrelationTitle(-1, null));

        new CorrelationTableModel().registerTable(tableCorrelation);
        new OverlappingTradesTableModel().registerTable(tableOverlappingTrades);
    }

    @Override
    public void refresh() {

    }

    private void okAction() {
        // Both tables compare strategies inside a portfolio, so without the "Portfolio" key
        // nothing is computed and an error dialog is shown.
        if (strategyResult != null && strategyResult.getResultKeysList().contains("Portfolio")) {
            // The button stays disabled until done runs, so that two computations never run at
            // once.
            btnOk.setEnabled(false);
            progressBar.setMinimum(0);
            // The maximum comes from getNumberOfSteps before the tasks start; the tasks receive
            // progressBar and move it themselves.
            progressBar.setMaximum(getNumberOfSteps());
            progressBar.setValue(0);
            new BackgroundTask().execute();
        } else {
            JOptionPane.showMessageDialog(MainApp.getFrame(), L.t("No Portfolio selected!"), L.t("Error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Runs both table fills off the event thread, first correlation and then overlapping trades;
     * neither fill returns before its tasks are finished.
     */
    private class BackgroundTask extends SwingWorker<Boolean, Void> {
        @Override
        protected Boolean doInBackground() throws Exception {
            // The options are read once at the start, so changes made during the run apply only to
            // the next Compute.
            int selectedPeriod = ((ComboBoxIntItem) cmbPeriod.getSelectedItem()).value;
            CorrelationType selectedType = (CorrelationType) cmbType.getSelectedItem();

            boolean allowNegative = chckbxAllowNegativeCorrelation.isSelected();
            boolean addEmptyPeriods = chckbxAddEmptyPeriods.isSelected();
            printCorrelationTable(selectedPeriod, selectedType, allowNegative, addEmptyPeriods);
            printOverlappingTradesTable();

            return true;
        }

        /**
         * SwingWorker runs done on the event thread once doInBackground ends, so the button and
         * progress bar are reset here, and the result is remembered for load.
         */
        @Override
        protected void done() {
            lastStrategyResult = strategyResult;
            btnOk.setEnabled(true);
            progressBar.setValue(0);
        }
    }

    /**
     * Counts ordered pairs of strategy keys, diagonal included, for each of the two tables; with
     * keys Portfolio, A, B and C the loops count 3 × 3 = 9 and return 18.
     */
    private int getNumberOfSteps() {
        int result = 0;
        for (String key1 : (ArrayList<String>) (ArrayList) strategyResult.getResultKeysList()) {
            if (key1.equals("Portfolio") || key1.equals("Balance"))
                continue;

            for (String key2 : (ArrayList<String>) (ArrayList) strategyResult.getResultKeysList()) {
                if (key2.equals("Portfolio") || key2.equals("Balance"))
                    continue;

                result++;
            }
        }
        // Doubled because each of the two tables makes its own pass over the pairs.
        return result *= 2;
    }

    /**
     * Computes the correlation of each unordered pair on a pool and builds a square table with one
     * row and column per strategy; the field and the table are changed only on the event thread.
     */
    private void printCorrelationTable(int selectedPeriod, CorrelationType type, boolean allowNegative, boolean addEmptyPeriods) {
        // The title shows the chosen type and period while the work runs, and it is set on the
        // event thread because this method runs on the worker thread.
        SwingUtilities.invokeLater(() -> lblCorrelation.setText(getCorrelationTitle(selectedPeriod, type)));

        CorrelationTableModel tableModel = new CorrelationTableModel();
        // A null entry claims the pair before its task exists and is replaced when the result
        // arrives; a pair whose task fails keeps null, and its cell stays empty.
        HashMap<Set<String>, CorrelationResult> hashMap = new HashMap<>();
        int totalProcessors = Runtime.getRuntime().availableProcessors();
        // One thread per available processor; each task is submitted as its pair is found.
        ExecutorService executor = Executors.newFixedThreadPool(totalProcessors);
        List<Future<CorrelationResult>> list = new ArrayList<>();

        ArrayList<String> resultKeyList2 = strategyResult.getResultKeysList();
        // For keys A, B and C this submits tasks for (A,B), (A,C) and (B,C); the reversed pairs
        // meet the entries already claimed and are skipped.
        for (String key1 : resultKeyList2) {
            if (key1.equals("Portfolio") || key1.equals("Balance"))
                continue;

            // Columns are added in key order, the same order that the rows below follow, so the
            // matrix has a column for each row.
            tableModel.addNewColumn(key1);

            for (String key2 : resultKeyList2) {
                if (key2.equals("Portfolio") || key2.equals("Balance"))
                    continue;

                if (key1.equals(key2))
                    continue;

                Set<String> key = key(key1, key2);
                if (hashMap.containsKey(key))
                    continue;
                hashMap.put(key, null);

                // Each task gets the shared strategyResult, the two keys and all the options, plus
                // the progress bar it advances.
                Callable<CorrelationResult> worker = new CorrelationComputerTask(strategyResult, key1, key2, selectedPeriod, type, allowNegative, addEmptyPeriods, progressBar);
                Future<CorrelationResult> submit = executor.submit(worker);
                list.add(submit);
            }
        }
        // Shutting down stops new submissions but lets every submitted task finish, so the get
        // calls below still return.
        executor.shutdown();

        // The results are gathered into a new list that replaces the field on the event thread.
        // The mouse listeners walk it to set and clear the hover highlight.
        ArrayList<CorrelationResult> newResultList = new ArrayList<>();

        // get blocks on each future in submission order, so the loop ends only when every task has
        // finished or failed.
        for (Future<CorrelationResult> future : list) {
            try {
                CorrelationResult result = future.get();
                // The entry is found again through the symbols the result carries, so it replaces
                // the null placeholder only when they are the two keys given to that task.
                hashMap.put(key(result.symbol1, result.symbol2), result);
                newResultList.add(result);
            } catch (Exception ex) {
                Log.error("Exc.", ex);
            }
        }

        // Second pass in the same key order: each row starts with its strategy name, then one cell
        // per column.
        for (String key1 : resultKeyList2) {
            if (key1.equals("Portfolio") || key1.equals("Balance"))
                continue;

            Vector<Object> row = new Vector<>();
            row.add(key1);

            for (String key2 : resultKeyList2) {
                if (key2.equals("Portfolio") || key2.equals("Balance"))
                    continue;

                // A diagonal cell gets a result built here with value -10; the click and hover
                // handlers treat that value as having nothing to show.
                if (key1.equals(key2)) {
                    CorrelationResult resultEmpty = new CorrelationResult(key1, key2, -1, false, type.getName(), CorrelationConsts.periodToString(selectedPeriod));
                    resultEmpty.value = -10;
                    row.add(resultEmpty);
                } else {
                    // The order-free key gives (B,A) the same result object as (A,B), so the
                    // matrix is symmetric.
                    row.add(hashMap.get(key(key1, key2)));
                }
            }

            tableModel.addRow(row);
        }

        // Swaps in the new list and model together on the event thread, so the hover handlers
        // never walk a list that does not match the table.
        SwingUtilities.invokeLater(() -> {
            correlationResultList = newResultList;
            tableModel.registerTable(tableCorrelation);
        });
    }

    /**
     * The key ignores order: (A, B) and (B, A) share one map entry, one task and one result, and
     * the matrix is filled symmetrically from it. The keys of a pair always differ.
     */
    private Set<String> key(String Key1, String Key2) {
        return Set.of(Key1, Key2);
    }

    /**
     * Same pipeline as printCorrelationTable with OverlappingTradesTask, which takes only the two
     * keys, the result and the progress bar; no options apply and no title is set.
     */
    private void printOverlappingTradesTable() {

        OverlappingTradesTableModel tableModel = new OverlappingTradesTableModel();
        HashMap<Set<String>, OverlappingResult> hashMap = new HashMap<>();
        int totalProcessors = Runtime.getRuntime().availableProcessors();
        ExecutorService executor = Executors.newFixedThreadPool(totalProcessors);
        List<Future<OverlappingResult>> list = new ArrayList<>();

        ArrayList<String> resultKeyList2 = strategyResult.getResultKeysList();
        for (String key1 : resultKeyList2) {
            if (key1.equals("Portfolio") || key1.equals("Balance"))
                continue;

            tableModel.addNewColumn(key1);

            for (String key2 : resultKeyList2) {
                if (key2.equals("Portfolio") || key2.equals("Balance"))
                    continue;

                if (key1.equals(key2))
                    continue;

                Set<String> key = key(key1, key2);
                if (hashMap.containsKey(key))
                    continue;
                hashMap.put(key, null);

                Callable<OverlappingResult> worker = new OverlappingTradesTask(key1, key2, strategyResult, progressBar);
                Future<OverlappingResult> submit = executor.submit(worker);
                list.add(submit);
            }
        }
        executor.shutdown();

        // Built on the worker thread and swapped in on the event thread below, in the same way as
        // the correlation list.
        ArrayList<OverlappingResult> newResultList = new ArrayList<>();

        for (Future<OverlappingResult> future : list) {
            try {
                OverlappingResult result = future.get();
                hashMap.put(key(result.symbol1, result.symbol2), result);
                newResultList.add(result);
            } catch (Exception ex) {
                Log.error("Exc.", ex);
            }
        }

        for (String key1 : resultKeyList2) {
            if (key1.equals("Portfolio") || key1.equals("Balance"))
                continue;

            Vector<Object> row = new Vector<>();
            row.add(key1);

            for (String key2 : resultKeyList2) {
                if (key2.equals("Portfolio") || key2.equals("Balance"))
                    continue;

                if (key1.equals(key2)) {
                    // Diagonal cells get a count of -10, the value the click and hover handlers
                    // skip.
                    OverlappingResult resultEmpty = new OverlappingResult(key1, key2);
                    resultEmpty.overlappedTradesCount = -10;
                    row.add(resultEmpty);
                } else {
                    row.add(hashMap.get(key(key1, key2)));
                }
            }

            tableModel.addRow(row);
        }

        SwingUtilities.invokeLater(() -> {
            overlappingResultList = newResultList;
            tableModel.registerTable(tableOverlappingTrades);
        });
    }

    /**
     * Uses -1 and null as "not computed yet" and shows "N/A" for each; other period codes are
     * turned into text by CorrelationConsts.
     */
    private String getCorrelationTitle(int selectedPeriod, CorrelationType type) {
        String corr = (type == null ? "N/A" : type.toString());
        String per = (selectedPeriod == -1 ? "N/A" : CorrelationConsts.periodToString(selectedPeriod));

        // The translated pattern is HTML so that the two values can be bold in a JLabel.
        return String.format(L.tHtml("Correlation based on <b>%s</b> by <b>%s</b>"), corr, per);
    }

    /**
     * Lays out the options and the Compute button on a strip at the top and the two table tabs
     * below it; the layout sizes are fixed pixel widths.
     */
    private void initComponents() {
        setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        setBackground(Color.WHITE);

        setLayout(new BorderLayout(0, 10));

        setBackground(Color.WHITE);

        panel = new JPanel();
        // Fixed height of 85 for the strip that holds the options, button and progress bar.
        panel.setPreferredSize(new Dimension(100, 85));

        lblCorrelationBy = new JLabel(L.t("Correlation by"));
        lblCorrelationBy.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));

        cmbPeriod = new JComboBox<>();
        cmbPeriod.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));

        lblType = new JLabel(L.t("Correlation of"));
        lblType.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));

        cmbType = new JComboBox<>();
        cmbType.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));

        btnOk = new JButton(L.t("Compute"));
        btnOk.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        // The button only calls okAction, which checks the result and starts the worker.
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okAction();
            }
        });

        tabbedPane = new JTabbedPane(JTabbedPane.TOP);
        tabbedPane.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));

        panelCorrelationMatrix = new JPanel();
        tabbedPane.addTab(L.t("Correlation matrix"), null, panelCorrelationMatrix, null);

        lblCorrelation = new JLabel(getCorrelationTitle(-1, null));
        lblCorrelation.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));

        JScrollPane scrollPane = new JScrollPane();

        tableCorrelation = new JTable();
        scrollPane.setViewportView(tableCorrelation);

        JLabel imgLabel = new JLabel();
        // The picture is loaded from the classpath next to this class and shown between the title
        // and the correlation table.
        imgLabel.setIcon(new ImageIcon(PortfolioCorrelationPanel.class.getResource("/com/sysarex/plugin/Analyzer/impl/PortfolioCorrelation/correlation_label.gif")));

        GroupLayout gl_panelCorrelationMatrix = new GroupLayout(panelCorrelationMatrix);
        gl_panelCorrelationMatrix.setHorizontalGroup(
                gl_panelCorrelationMatrix.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_panelCorrelationMatrix.createSequentialGroup()
                                .addGroup(gl_panelCorrelationMatrix.createParallelGroup(Alignment.LEADING)
                                        .addGroup(gl_panelCorrelationMatrix.createSequentialGroup()
                                                .addGap(10)
                                                .addGroup(gl_panelCorrelationMatrix.createParallelGroup(Alignment.LEADING)
                                                        .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 666, Short.MAX_VALUE)
                                                        .addComponent(lblCorrelation, GroupLayout.DEFAULT_SIZE, 666, Short.MAX_VALUE)))
                                        .addGroup(gl_panelCorrelationMatrix.createSequentialGroup()
                                                .addContainerGap()
                                                .addComponent(imgLabel)))
                                .addContainerGap())
        );
        gl_panelCorrelationMatrix.setVerticalGroup(
                gl_panelCorrelationMatrix.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_panelCorrelationMatrix.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(lblCorrelation)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(imgLabel, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 79, Short.MAX_VALUE)
                                .addGap(14))
        );
        panelCorrelationMatrix.setLayout(gl_panelCorrelationMatrix);

        panelOverlappingTrades = new JPanel();
        tabbedPane.addTab(L.t("Overlapping trades"), null, panelOverlappingTrades, null);

        JLabel lblNumberOfOverlapping = new JLabel(L.t("Number of overlapping trades"));
        lblNumberOfOverlapping.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));

        JScrollPane scrollPaneOverlappingTrades = new JScrollPane();

        tableOverlappingTrades = new JTable();
        scrollPaneOverlappingTrades.setViewportView(tableOverlappingTrades);
        GroupLayout gl_panelOverlappingTrades = new GroupLayout(panelOverlappingTrades);
        gl_panelOverlappingTrades.setHorizontalGroup(
                gl_panelOverlappingTrades.createParallelGroup(Alignment.LEADING)
                        .addGroup(Alignment.TRAILING, gl_panelOverlappingTrades.createSequentialGroup()
                                .addGap(10)
                                .addGroup(gl_panelOverlappingTrades.createParallelGroup(Alignment.TRAILING)
                                        .addComponent(scrollPaneOverlappingTrades, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 698, Short.MAX_VALUE)
                                        .addComponent(lblNumberOfOverlapping, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 698, Short.MAX_VALUE))
                                .addContainerGap())
        );
        gl_panelOverlappingTrades.setVerticalGroup(
                gl_panelOverlappingTrades.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_panelOverlappingTrades.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(lblNumberOfOverlapping)
                                .addGap(11)
                                .addComponent(scrollPaneOverlappingTrades, GroupLayout.DEFAULT_SIZE, 184, Short.MAX_VALUE)
                                .addContainerGap())
        );
        panelOverlappingTrades.setLayout(gl_panelOverlappingTrades);

        add(panel, BorderLayout.NORTH);
        add(tabbedPane, BorderLayout.CENTER);

        // Starts checked, so negative correlations are allowed unless the user clears it; the
        // value is read when a computation starts.
        chckbxAllowNegativeCorrelation = new JCheckBox(L.t("Allow negative correlation"));
        chckbxAllowNegativeCorrelation.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        chckbxAllowNegativeCorrelation.setSelected(true);

        // Its range and value are set by okAction and done, not here.
        progressBar = new JProgressBar();

        chckbxAddEmptyPeriods = new JCheckBox(L.t("Add empty periods"));
        chckbxAddEmptyPeriods.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        // Two rows on the top strip: the period and type choices with both check boxes, then the
        // button next to a progress bar that can stretch.
        GroupLayout gl_panel = new GroupLayout(panel);
        gl_panel.setHorizontalGroup(
                gl_panel.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_panel.createSequentialGroup()
                                .addGroup(gl_panel.createParallelGroup(Alignment.LEADING, false)
                                        .addGroup(gl_panel.createSequentialGroup()
                                                .addGap(10)
                                                .addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
                                                        .addGroup(gl_panel.createSequentialGroup()
                                                                .addGap(84)
                                                                .addComponent(cmbPeriod, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE))
                                                        .addComponent(lblCorrelationBy, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE))
                                                .addGap(30)
                                                .addComponent(lblType, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(cmbType, GroupLayout.PREFERRED_SIZE, 166, GroupLayout.PREFERRED_SIZE)
                                                .addGap(18)
                                                .addComponent(chckbxAllowNegativeCorrelation, GroupLayout.PREFERRED_SIZE, 169, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(chckbxAddEmptyPeriods, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(gl_panel.createSequentialGroup()
                                                .addContainerGap()
                                                .addComponent(btnOk, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(progressBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                .addContainerGap(19, Short.MAX_VALUE))
        );
        gl_panel.setVerticalGroup(
                gl_panel.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_panel.createSequentialGroup()
                                .addGap(8)
                                .addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
                                        .addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
                                                .addComponent(cmbPeriod, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(lblType)
                                                .addComponent(cmbType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(chckbxAllowNegativeCorrelation)
                                                .addComponent(chckbxAddEmptyPeriods))
                                        .addGroup(gl_panel.createSequentialGroup()
                                                .addGap(3)
                                                .addComponent(lblCorrelationBy)))
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
                                        .addComponent(btnOk)
                                        .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                                .addGap(22))
        );
        panel.setLayout(gl_panel);
    }
}
