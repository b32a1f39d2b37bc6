/*
 * Builds Analyze tab panels one at a time on a report loaded by ReportLoader and checks what they
 * show or compute. The checks cover the correlation and overlap tables, the settings page with its
 * out-of-sample controls, the open-balances table editor and Stop button, the equity chart bands
 * and the trade analysis charts. Setup compiles the user code once for all tests and requires the
 * CorrelationTypes and TradeAnalysisPanes snippets to compile; each test then gets a freshly
 * loaded result, so changes one test makes to it don't reach the next. Every test builds its panel
 * with "AnalyzeEAA", calls setResult, then initForNewResult where that panel needs it, then load,
 * and only then looks up components with find and button.
 */
package com.sysarex.plugin.Analyzer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sysarex.gui.charts.equitychart.SQEquityChart;
import com.sysarex.gui.components.controls.SQComboBox;
import com.sysarex.lib.openBalances.OpenBalance;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.SnippetsTestData;
import com.sysarex.lib.time.SQTime;
import com.sysarex.plugin.Analyzer.impl.EquityChart.EquityChartPanel;
import com.sysarex.plugin.Analyzer.impl.OpenBalances.OpenBalancesPanel;
import com.sysarex.plugin.Analyzer.impl.PortfolioCorrelation.PortfolioCorrelationPanel;
import com.sysarex.plugin.Analyzer.impl.PortfolioCorrelation.correlation.CorrelationResult;
import com.sysarex.plugin.Analyzer.impl.PortfolioCorrelation.overlappingTrades.OverlappingResult;
import com.sysarex.plugin.Analyzer.impl.Settings.SettingsPanel;
import com.sysarex.plugin.Analyzer.impl.TradeAnalysis.TradeAnalysisTabPanel;
import com.sysarex.plugin.Loader.core.LoaderTestApp;
import com.sysarex.plugin.Loader.core.ReportLoader;

import de.javasoft.swing.DateComboBox;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.data.category.CategoryDataset;
import org.jfree.ui.Layer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xhtmlrenderer.swing.ScalableXHTMLPanel;

/**
 * The Analyze tab's panels and chart items on a loaded report of four symbols A-D (keys A, B, C, D,
 * Portfolio): B and C trade the same hours with opposite P/L, A and D at other hours with P/L that
 * rise together; B trades on 28.12.2023, 15.01.2024 and 16.01.2024.
 */
class AnalyzeTabTest {

	@TempDir
	static Path data;

	/**
	 * Reloaded before each test.
	 */
	private SQResultsGroup result;

	@BeforeAll
	static void start() throws Exception {
		// Compiling comes first; the app is then started on the same folder.
		SnippetsTestData.setUp(data, "CorrelationTypes", "TradeAnalysisPanes");
		LoaderTestApp.start(data);
	}

	@BeforeEach
	void load() throws Exception {
		result = new ReportLoader().loadFile(LoaderTestApp.file("FourSymbols.csv"));
	}

	/** The hash codes of "A" and "D" add up to those of "B" and "C". */
	@Test
	void eachPairOfFourSymbolsGetsItsOwnCorrelationAndOverlaps() throws Exception {
		PortfolioCorrelationPanel panel = new PortfolioCorrelationPanel("AnalyzeEAA");
		panel.setResult(result);
		panel.load();
		// The results arrive later, so the loop waits up to 600 × 100 ms for the overlap table's
		// four rows.
		button(panel, "Compute").doClick();
		JTable correlation = find(panel, JTable.class).get(0), overlapping = find(panel, JTable.class).get(1);
		for (int i = 0; i < 600 && overlapping.getRowCount() < 4; i++)
			Thread.sleep(100);

		// row B, column C (column 0 holds the row's key)
		assertEquals(-1, ((CorrelationResult) correlation.getValueAt(1, 3)).value, 1e-9);
		// Row A, column D: their P/L rise together, so the correlation is 1.
		assertEquals(1, ((CorrelationResult) correlation.getValueAt(0, 4)).value, 1e-9);
		// B and C share the hours of three trades.
		assertEquals(3, ((OverlappingResult) overlapping.getValueAt(1, 3)).overlappedTradesCount);
		// A and D trade at other hours, so none of their trades overlap.
		assertEquals(0, ((OverlappingResult) overlapping.getValueAt(0, 4)).overlappedTradesCount);
	}

	/**
	 * After Recompute stats the result carries its out-of-sample start, and "LoadFinished" hands it
	 * back to the panel, which must keep that start and its box ticked.
	 */
	@Test
	void settingsPageShowsEveryKeyAndTheResultsOutOfSampleStart() {
		SQOrderList orders = result.getOrdersForResultKey("Portfolio");
		// The out-of-sample period runs from the open of the fifth Portfolio order to the open of
		// the twelfth.
		result.getResult("Portfolio").getSettings().setOutOfSample(new SQTime(orders.get(4).OpenTime), new SQTime(orders.get(11).OpenTime));
		SettingsPanel panel = new SettingsPanel("AnalyzeEAA");
		panel.setResult(result);
		panel.initForNewResult();
		panel.load();

		// The check looks for "Symbol" directly followed by each key in the page's text content.
		String page = find(panel, ScalableXHTMLPanel.class).get(0).getDocument().getDocumentElement().getTextContent();
		for (String key : List.of("A", "B", "C", "D", "Portfolio"))
			assertTrue(page.contains("Symbol" + key), key);
		assertTrue(find(panel, JCheckBox.class).get(0).isSelected());
		// Only the day is compared, through toDateString, not the time of the open.
		assertEquals(new SQTime(orders.get(4).OpenTime).toDateString(), new SQTime(find(panel, DateComboBox.class).get(0).getDate().getTime()).toDateString());
	}

	@Test
	void anOpenBalancesEditEndedWithoutAPickKeepsTheCellsFile() throws Exception {
		// Empty files A, B and X under minutedata; the edit below picks X.
		Files.createDirectories(data.resolve("minutedata"));
		for (String name : List.of("A", "B", "X"))
			Files.writeString(data.resolve("minutedata/" + name + ".csv"), "");
		OpenBalancesPanel panel = new OpenBalancesPanel("AnalyzeEAA");
		panel.setResult(result);
		panel.load();
		JTable table = find(panel, JTable.class).get(0);
		// Row 1's value before any edit, to check that it survives.
		String kept = (String) table.getValueAt(1, 1);

		// Edits column 1 of row 0 through its combo box editor.
		table.editCellAt(0, 1);
		((JComboBox<?>) table.getEditorComponent()).setSelectedItem("X"); // a pick ends the edit
		// Opening row 1's editor and stopping it without a pick must write nothing new into that
		// cell.
		table.editCellAt(1, 1);
		table.getCellEditor().stopCellEditing(); // as focus leaving the table does

		assertEquals("X", table.getValueAt(0, 1));
		assertEquals(kept, table.getValueAt(1, 1));
	}

	@Test
	void aStopInTheMinuteLoopKeepsTheOpenBalancesAndMaeOfBefore() throws Exception {
		Files.createDirectories(data.resolve("minutedata"));
		// Each symbol gets two bars of the same price.
		for (String name : List.of("A", "B", "C", "D"))
			Files.writeString(data.resolve("minutedata/" + name + ".csv"), "2023.12.28,00:00,1.1,1.1,1.1,1.1,0\n2024.01.16,23:59,1.1,1.1,1.1,1.1,0\n");
		// A list of its own, so assertSame can show it is not replaced.
		ArrayList<OpenBalance> before = new ArrayList<>();
		result.set("OpenBalances", before);
		SQOrder order = result.getOrdersForResultKey("Portfolio").get(0);
		// A marker value that the stopped computation must not overwrite.
		order.MAE = -7;
		OpenBalancesPanel panel = new OpenBalancesPanel("AnalyzeEAA");
		panel.setResult(result);
		panel.load();
		// the third step ends the preparation; the minute loop comes next
		panel.progressBar.addChangeListener(e -> {
			// Stop is clicked from the change listener as soon as the bar reaches 3.
			if (panel.progressBar.getValue() == 3)
				panel.btnStop.doClick();
		});
		// Starts the run; the listener above stops it.
		panel.btnCompute.doClick();
		// Waits up to 60 s for the label; a stopped run is expected to end at "Finished" too.
		for (int i = 0; i < 600 && !panel.lblProgress.getText().startsWith("Finished"); i++)
			Thread.sleep(100);

		assertTrue(panel.lblProgress.getText().startsWith("Finished"));
		assertSame(before, result.get("OpenBalances"));
		assertEquals(-7, order.MAE);
	}

	/** The bands on the trades axis sit on the equity line's 1-based trade numbers. */
	@Test
	void yearAndStagnationBandsOfTheEquityChartSitOnTheTradesOnBothAxes() throws Exception {
		EquityChartPanel panel = new EquityChartPanel("AnalyzeEAA");
		panel.setResult(result);
		panel.initForNewResult();
		// Only key B's trades are charted, and it has three.
		find(panel, SQComboBox.class).get(0).setSelectedItem("B");
		button(panel, "Show Year Markers").setSelected(true);
		SQEquityChart chart = find(panel, SQEquityChart.class).get(0);

		button(panel, "xAxisTrades").setSelected(true);
		panel.load();
		// On the trades axis the first year band runs from trade 1 to 2, the next from 2 to 3, and
		// the stagnation band from 1 to 3; a year band ends where the next year's first trade
		// sits.
		assertEquals(Map.of("2023", List.of(1.0, 2.0), "2024", List.of(2.0, 3.0), "Max stagnation: 19 days", List.of(1.0, 3.0)), bands(chart));

		button(panel, "xAxisTime").setSelected(true);
		panel.load();
		SQOrderList b = result.getOrdersForResultKey("B");
		// On the time axis the same bands run between B's close times.
		assertEquals(List.of((double) b.get(0).CloseTime, (double) b.get(1).CloseTime), bands(chart).get("2023"));
		assertEquals(List.of((double) b.get(1).CloseTime, (double) b.get(2).CloseTime), bands(chart).get("2024"));
	}

	/** Label -> start, end of the interval markers behind the equity line. */
	private static Map<String, List<Double>> bands(SQEquityChart chart) {
		// Sorted by label; a repeated label would keep only the last marker.
		Map<String, List<Double>> bands = new TreeMap<>();
		// Only interval markers in the background layer count; other markers are skipped.
		for (Object m : chart.getEquityPlot().getDomainMarkers(Layer.BACKGROUND))
			if (m instanceof IntervalMarker i)
				bands.put(i.getLabel(), List.of(i.getStartValue(), i.getEndValue()));
		return bands;
	}

	@Test
	void tradeAnalysisListsSortedChoicesKeepsTheResultsKeyOrderAndChartsEveryYear() {
		TradeAnalysisTabPanel panel = new TradeAnalysisTabPanel("AnalyzeEAA");
		panel.setResult(result);
		panel.initForNewResult();
		panel.load();

		// The first SQComboBox in tree order lists the keys, with Portfolio first.
		SQComboBox data = find(panel, SQComboBox.class).get(0);
		List<Object> choices = new ArrayList<>();
		for (int i = 0; i < data.getItemCount(); i++)
			choices.add(data.getItemAt(i));
		assertEquals(List.of("Portfolio", "A", "B", "C", "D"), choices);
		// Sorting the choices leaves the result's own key order untouched.
		assertEquals(List.of("A", "B", "C", "D", "Portfolio"), result.getResultKeysList());

		// the first chart is the P/L by year beside the annual table; the grid's panes follow
		CategoryDataset years = ((CategoryPlot) find(panel, ChartPanel.class).get(0).getChart().getPlot()).getDataset();
		assertEquals(List.of(2023, 2024), years.getColumnKeys());
		// Row 0 sums the P/L of the orders closed in each year: 10 + 10 - 10 + 20 = 30 for the
		// first year, and 150 for the second.
		assertEquals(10 + 10 - 10 + 20, years.getValue(0, 0).doubleValue(), 1e-9);
		assertEquals(20 + 30 - 5 + 20 + 5 - 20 + 40 + 60, years.getValue(0, 1).doubleValue(), 1e-9);
	}

	/**
	 * Returns the first button whose text, action command or tooltip equals the string; get()
	 * throws NoSuchElementException when none does.
	 */
	private static AbstractButton button(Container c, String textOrCommandOrTip) {
		return find(c, AbstractButton.class).stream().filter(b -> textOrCommandOrTip.equals(b.getText())
				|| textOrCommandOrTip.equals(b.getActionCommand()) || textOrCommandOrTip.equals(b.getToolTipText())).findFirst().get();
	}

	/** The components of the type under c, in the order of the component tree. */
	private static <T> List<T> find(Container c, Class<T> type) {
		// A matching container is still searched, so nested matches are listed after it.
		List<T> found = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container k)
				found.addAll(find(k, type));
		}
		return found;
	}
}
