/*
 * Lays out the trade analysis tab: a toolbar on top, the annual stats table above a profit-by-year
 * chart on the left, and a grid of six chart cells to the right. load either resets everything
 * when no result is set, or draws the annual section first and then the cells, all from an SQData
 * built fresh from the toolbar and the table's selected year. A double-click in the table comes
 * back through yearChanged and redraws only the cells. The pane chosen in each cell is saved under
 * the task name plus the cell index and restored when the panel is built.
 */
package com.sysarex.plugin.Analyzer.impl.TradeAnalysis;

import com.sysarex.core.customClasses.NonexistingCustomClassException;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQData;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.TradeAnalysisPane;
import com.sysarex.lib.snippets.TradeAnalysisPanes;
import com.sysarex.plugin.Analyzer.AnalyzerTabPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * main panel of trade analysis tab plugin instance
 */
public class TradeAnalysisTabPanel extends AnalyzerTabPanel implements AnnualStatsTableListener {

	public final static Logger Log = LoggerFactory.getLogger("TradeAnalysisTabPanel");

	/**
	 * The grid has ROWS * COLS cells, 6 here, and panelList holds them in row-major order; that
	 * list index is also the one used in the saved setting keys.
	 */
	private static int ROWS = 2;
	private static int COLS = 3;

	private JPanel panel;
		
	private ArrayList<TradeAnalysisPanel> panelList = new ArrayList<TradeAnalysisPanel>();

	private AnnualStatsTable annualStatsTable = null;

	/**
	 * pane that displays profit by year below the annual stats table
	 */
	private TradeAnalysisPane plbyYearChart = null;
	private JPanel annualChartPanel;

	private String SQL_PANE_SELECTION = "tradeAnalysisPane"; 
	
	public TradeAnalysisTabPanel(String taskName) {
		super(taskName);	

		// The order matters: initComponents creates the cells, reloadAvailableTypes fills their
		// combo boxes, loadLastSettings can then select saved panes in them, and reset puts every
		// part in its empty state.
		initComponents();		

		reloadAvailableTypes();
		loadLastSettings();
		reset();
	}
	
	/**
	 * get last selected pane combo value and assign
	 */	
	private void loadLastSettings() {
		
		try {
			// Restoring stops at the first cell with no stored value or no matching pane class,
			// leaving that cell and all later ones at their default selection; an exception from
			// the lookup is logged and ends the loop the same way.
			for (int i = 0; i < panelList.size(); i++) {
				String setting = MainApp.getDb().getSetting(taskName + SQL_PANE_SELECTION + i);
				if (setting == null) return;
				TradeAnalysisPane lastSelectedPane = (TradeAnalysisPane) TradeAnalysisPanes.getInstance().findClassByName(setting);
				
				if (lastSelectedPane == null) return;
				panelList.get(i).setSelectedPane(lastSelectedPane);			
			}
		} catch (Exception e) {
			Log.error("Exc.", e);
		}
	}
	
	public void saveLastSettings() {
		try {
			for (int i = 0; i < panelList.size(); i++) {
				TradeAnalysisPane pane = panelList.get(i).getSelectedPane();
				if (pane == null) return;

				// Stores the simple class name that findClassByName receives on load; a cell with
				// nothing selected ends the loop, so later cells are not saved.
				MainApp.getDb().setSetting(taskName + SQL_PANE_SELECTION + i, pane.getClass().getSimpleName());
			}
		} catch (Exception e) {
			Log.error("Exc.", e);
		}
	}
	
	private void reloadAvailableTypes() {
		
		for (TradeAnalysisPanel pane : panelList) {
			pane.reloadAvailableTypes();
		}
		
		// get this custom class so we can draw it separately
		try {
			// Looked up by the same class name that TradeAnalysisPanel leaves out of its combo
			// boxes; if it is missing, drawAnnualChart does nothing.
			plbyYearChart = (TradeAnalysisPane) TradeAnalysisPanes.getInstance().findClassByName("PLbyYearChart");
			
		} catch (NonexistingCustomClassException e) {
			// chart is not available, it won't be drawn
		}
	}
	
	// --------------------------------------------------------------------------------------------------------------------

	@Override
	public void load() {
		if (strategyResult == null) {
			reset();
			return;
		}
		
		draw();
	}
	
	private void draw() {
		
		// Annual stats come first because print may reset the table's selected year to -1, and the
		// cells then read the corrected year.
		drawAnnualStats();
				
		drawCustomCharts();		
	}
	
	/**
	 * re-analyze data and print them to table
	 */
	private void drawAnnualStats() {

		SQData pars = getSettings();

		annualStatsTable.print(strategyResult, pars);
		
		// print leaves the last year it printed in pars: force give year = -1 so the chart gets
		// the orders of all years
		pars.set("year", -1);

		// draw profit by year chart
		drawAnnualChart(strategyResult, pars);
	}

	/**
	 * draw custom charts
	 */
	private void drawCustomCharts() {
		SQData pars = getSettings();
		int selectedYear = annualStatsTable.getSelectedYear();
		
		if (selectedYear == -1) {
			getToolbar().lblYear.setText(L.t("Analysis for all years"));
		} else {
			getToolbar().lblYear.setText(String.format(L.t("Analysis for %d"), selectedYear));			
		}
		
		// and redraw panels among this filtered canvas
		for (TradeAnalysisPanel panel : panelList) {
			// Every cell receives the same SQData instance.
			panel.draw(strategyResult, pars);
		}		
	}

	/**
	 * get data from settings, used for customizing drawing of panes
	 */
	private SQData getSettings() {
		TradeAnalysisToolbar toolbar = getToolbar();
		
		SQData data = new SQData();
		data.set("plType", getResultPLType());
		data.set("symbol", toolbar.getSymbol());
		data.set("direction", toolbar.getDirection());
		data.set("sample", toolbar.getSampleType());
		data.set("tradePeriod", toolbar.getTradePeriod());		
		// -1 stands for all years, otherwise a calendar year picked by double-click in the table.
		data.set("year", annualStatsTable.getSelectedYear());
		return data;
	}
	
	@Override
	public void refresh() {
		
	}
	
	// --------------------------------------------------------------------------------------------------------------------

	/**
	 * empty state, all data has to be cleaned up
	 */
	private void reset() {
		for (TradeAnalysisPanel panel : panelList) {
			panel.reset();
		}

		annualStatsTable.reset();
		
		drawAnnualChart(null, null);

		getToolbar().lblYear.setText(L.t("Analysis for N/A"));
	}

	private void drawAnnualChart(SQResultsGroup strategyResult, SQData pars) {
		if (plbyYearChart == null) return;

		JComponent component = plbyYearChart.draw(strategyResult, pars);
		
		annualChartPanel.invalidate();
        // Clearing first keeps a single chart in the panel, added to the BorderLayout center.
        annualChartPanel.removeAll();
        annualChartPanel.add(component);
        annualChartPanel.revalidate();       
	}

	public TradeAnalysisToolbar getToolbar() {
		return (TradeAnalysisToolbar) toolbar;
	}

	// --------------------------------------------------------------------------------------------------------------------

	@Override
	public void yearChanged() {		
		// Only the six cells redraw; the annual table and chart already cover every year.
		drawCustomCharts();
	}

	// --------------------------------------------------------------------------------------------------------------------
	
	public void initComponents() {
		setLayout(new BorderLayout(0, 0));

		toolbar = new TradeAnalysisToolbar(taskName, TradeAnalysisTab.TAB_NAME, this);
		add(toolbar, BorderLayout.NORTH);
		
		panel = new JPanel();
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(panel);
		add(scrollPane, BorderLayout.CENTER);
		panel.setLayout(new BorderLayout(0, 0));
		
		JPanel annualPanel = new JPanel();
		annualPanel.setBackground(Color.WHITE);
		// Two equal rows: the stats table on top and the profit-by-year chart below it.
		annualPanel.setLayout(new GridLayout(2, 1, 4, 4));
		panel.add(annualPanel, BorderLayout.WEST);
		

		this.annualStatsTable = new AnnualStatsTable(this);
		annualPanel.add(annualStatsTable);
		annualPanel.setPreferredSize(new Dimension(550, 150));

		
		annualChartPanel = new JPanel();
		annualChartPanel.setLayout(new BorderLayout());
		annualChartPanel.setBackground(Color.WHITE);
		annualChartPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		annualPanel.add(annualChartPanel);
		
		JPanel chartCellsPanel = new JPanel();
		panel.add(chartCellsPanel, BorderLayout.CENTER);
		chartCellsPanel.setLayout(new GridLayout(ROWS, COLS, 4, 4));
		chartCellsPanel.setBackground(Color.WHITE);
		
		for (int i = 0; i < ROWS*COLS; i++) {
			TradeAnalysisPanel canvas = new TradeAnalysisPanel();
			canvas.setMinimumSize(new Dimension(480, 150));
			panelList.add(canvas);
			chartCellsPanel.add(canvas);
		}
		// At 480 by 150 pixels per cell the grid asks for 1440 by 300, which the surrounding
		// scroll pane can scroll.
		chartCellsPanel.setPreferredSize(new Dimension(480*COLS, 150*ROWS));
		
	}
}
