/*
 * Starts the analyzer once on a copy of the shipped settings and loads two reports into the
 * strategies databank. One of those reports has a name with spaces. Most tests work the databank
 * panel's control bar: they tick results and click a button. clickAndChoose then answers the
 * folder chooser and waits for the progress box to close. The test then reads the output: saved
 * .sqa files reloaded through Home's links, HTML parsed with jsoup, or PDF read with the lowagie
 * reader. The Web Report test edits an OptionsPanel, persists it through the plugin, reopens it
 * and then restores the shipped ini file. All tests share the static panel and folder. The save
 * test appends two results, so the other tests look results up by name, not by index.
 */
package com.sysarex.eaa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.sysarex.core.gui.panels.IndeterminateProgressMonitor;
import com.sysarex.core.gui.tables.databank.DatabankPanel;
import com.sysarex.core.gui.tables.databank.DatabankTable;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.databank.Databank;
import com.sysarex.lib.plugin.SQPluginManager;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.results.SQStats;
import com.sysarex.lib.snippets.SnippetsTestData;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Function.impl.Options.OptionsPanel;
import com.sysarex.plugin.Loader.core.LoaderTestApp;
import com.sysarex.plugin.Loader.core.ReportsLoader;
import com.sysarex.plugin.OptionItem.OptionItemPlugin;
import com.sysarex.plugin.Main.impl.HomeEAA.HomeEAA;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * The databank's control bar: save the ticked results (then Home's "Last 8 saved files" loads them back) and
 * export them as HTML or PDF reports, each through its folder chooser; and the Web Report options. The program
 * runs with its shipped settings and snippets on two loaded reports, one with spaces in its name. Choosers and
 * progress boxes are windows: this test runs under a display (xvfb-run in CI).
 */
class SaveAndExportTest {

	static {
		// Runs at class load, before this class touches the AWT toolkit.
		System.setProperty("java.awt.headless", "false");
	}

	/**
	 * One folder for the whole class, kept between tests.
	 */
	@TempDir
	static Path data;

	/**
	 * Shared by button() and tickOnly, which search it and its databank.
	 */
	static DatabankPanel strategies;

	@BeforeAll
	static void start() throws Exception {
		// Inside @BeforeAll, a failed assumption skips every test in the class.
		assumeTrue(System.getenv("DISPLAY") != null, "no display");
		FileUtils.copyDirectory(new File("data/settings"), data.resolve("settings").toFile());
		// The spaced report below trades EURUSD, which this file defines with a point value of
		// 100000 and a tick size of 0.0001.
		Files.writeString(data.resolve("settings/PredefinedSymbols.csv"), "Instrument;Name;Point value;Tick size;Tick step\nEURUSD;Euro;100000;0.0001;0.0001\n");
		SnippetsTestData.setUp(data, "TradeAnalysisPanes", "TradeListColumns");
		EAAMainApp app = new EAAMainApp(data + "/");
		MainApp.add(app);
		app.loadCore();
		app.createTaskFrame();
		// Takes the first DatabankPanel in the created container; the count check after loading
		// confirms the reports land in it.
		strategies = find(app.createDatabanksPanel(), DatabankPanel.class, p -> true);

		// The spaces must survive into the exported file names, which the PDF test opens by name.
		Path spaced = data.resolve("EURUSD v81a v9c.csv");
		// Three trades over two years: profits of 500 and -200 in 2023, and 500 in 2024.
		Files.writeString(spaced, "Ticket,Open time,Type,Size,Symbol,Open price,Close time,Close price,Comm/swap,Profit,Comment\n"
				+ "1,15.01.2023 09:30,buy,1,EURUSD,1.1000,15.01.2023 12:00,1.1050,0,500,a\n"
				+ "2,16.03.2023 09:30,sell,1,EURUSD,1.1050,16.03.2023 12:00,1.1070,0,-200,b\n"
				+ "3,20.02.2024 09:30,buy,1,EURUSD,1.0900,20.02.2024 12:00,1.0950,0,500,c\n");
		// Loads GeneralCsv first and the spaced report second, allowing each import 60 s.
		for (String report : List.of(LoaderTestApp.file("GeneralCsv.csv"), spaced.toString()))
			assertTimeoutPreemptively(Duration.ofSeconds(60), () -> ReportsLoader.getInstance().importReport(new File(report)));
		// Lets the events queued by the loads run before the result count is read.
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(2, strategies.getDatabank().getNumberOfResults());
	}

	@Test
	void savedResultsAreListedInHomeAndLoadBackWithTheSameOrdersAndStats() throws Exception {
		Path dir = Files.createDirectories(data.resolve("saved"));
		SwingUtilities.invokeAndWait(() -> button("Select all").doClick());
		clickAndChoose("Save selected", dir);

		Container home = (Container) SQPluginManager.getPlugins(HomeEAA.class).get(0).getPanel();
		Databank databank = strategies.getDatabank();
		// For i = 1, the original is at index 1, and the click raises the count to 4 with the copy
		// at index 3. Each reload appends, so the copy of result i lands at 2 + i.
		for (int i = 0; i < 2; i++) {
			SQResultsGroup saved = databank.get(i);
			// Saving names each file after its result's StrategyName with the .sqa extension,
			// inside the chosen folder.
			String file = dir.resolve(saved.getString("StrategyName") + ".sqa").toString();
			// Polls because Home's list may update only after the save has finished.
			JLabel link = waitFor(() -> find(home, JLabel.class, l -> l.isVisible() && file.equals(l.getToolTipText())));
			// dispatchEvent delivers the single click on the test thread; the timeout bounds the
			// load it starts.
			assertTimeoutPreemptively(Duration.ofSeconds(60), () -> link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));

			assertEquals(3 + i, databank.getNumberOfResults());
			SQResultsGroup loaded = databank.get(2 + i);
			assertEquals(orders(saved), orders(loaded));
			// Each statistic must match within 1e-9.
			for (String key : List.of("NetProfit", "NumberOfTrades", "Drawdown", "ProfitFactor", "WinningPct"))
				assertEquals(stats(saved).getDouble(key), stats(loaded).getDouble(key), 1e-9, key);
		}
	}

	@Test
	void htmlReportHoldsTheFiguresAndTheChartImages() throws Exception {
		Path dir = Files.createDirectories(data.resolve("html"));
		SQResultsGroup result = tickOnly("GeneralCsv");
		clickAndChoose("Export HTML", dir);

		Document html = Jsoup.parse(dir.resolve("GeneralCsv.html").toFile());
		assertEquals("GeneralCsv", html.title());
		String text = html.text();
		// d2 gives the number in the same form the report prints.
		assertTrue(text.contains("Net profit ($) " + SQUtils.d2(stats(result).getDouble("NetProfit"))), text);
		assertTrue(text.contains("Number of trades 2"), text);
		assertTrue(text.contains("Timeframe unknown"), text);
		// Lists the images in document order; images() also checks that each file exists.
		assertEquals(List.of("GeneralCsv_equityChart.jpg", "GeneralCsv_PLbyYearChart.jpg"), images(html, dir));
	}

	@Test
	void pdfReportOfANameWithSpacesHoldsTheFiguresAndTheImages() throws Exception {
		Path dir = Files.createDirectories(data.resolve("pdf"));
		SQResultsGroup result = tickOnly("EURUSD v81a v9c");
		clickAndChoose("Export PDF", dir);

		// The file is named after the strategy, with its spaces kept.
		PdfReader pdf = new PdfReader(dir.resolve("EURUSD v81a v9c.pdf").toString());
		String text = new PdfTextExtractor(pdf).getTextFromPage(1);
		assertTrue(text.contains(SQUtils.d2(stats(result).getDouble("NetProfit"))), text);
		assertTrue(text.contains("EURUSD v81a v9c"), text);
		int images = 0;
		// Object 0 of a PDF cross-reference table is always free, so counting starts at 1. This
		// counts image streams in the whole file, not just on page 1.
		for (int i = 1; i < pdf.getXrefSize(); i++) {
			PdfObject o = pdf.getPdfObject(i);
			if (o instanceof PRStream s && PdfName.IMAGE.equals(s.get(PdfName.SUBTYPE)))
				images++;
		}
		assertEquals(2, images, "the equity chart and the P/L by year chart");
	}

	/**
	 * Options > Web Report shows the shipped settings, OK writes the changes to htmReportSettings.ini, and the page
	 * opened again shows them.
	 */
	@Test
	void webReportOptionsRoundTripThroughTheSettingsFile() throws Exception {
		// A new panel reads the current htmReportSettings.ini.
		OptionsPanel options = new OptionsPanel();
		JCheckBox trades = find(options, JCheckBox.class, b -> b.getText().equals("Generate trades in report"));
		@SuppressWarnings("rawtypes")
		List<JComboBox> charts = combos(options);
		assertFalse(trades.isSelected());
		// Combo 0 writes Column1.Row1 and combo 4 writes Column2.Row2, as the ini checks below
		// show.
		assertEquals("PLbyYearChart", charts.get(0).getSelectedItem().getClass().getSimpleName());
		// Combo 4 starts empty; setting it to null later writes NONE.
		assertEquals(null, charts.get(4).getSelectedItem());

		trades.setSelected(true);
		charts.get(4).setSelectedItem(charts.get(0).getSelectedItem());
		charts.get(0).setSelectedItem(null);
		// Without this call nothing would be written to the ini file.
		okPressed();

		String ini = Files.readString(data.resolve("settings/webReport/htmReportSettings.ini"));
		assertTrue(ini.contains("EAA.WebReport.Charts.Chart.Column2.Row2.Type=PLbyYearChart\n"), ini);
		assertTrue(ini.contains("EAA.WebReport.Charts.Chart.Column1.Row1.Type=NONE\n"), ini);
		assertTrue(ini.contains("EAA.WebReport.GenerateTrades=true\n"), ini);

		// A second panel rereads the file, proving the values round-trip and do not just stay in
		// memory.
		OptionsPanel reopened = new OptionsPanel();
		assertTrue(find(reopened, JCheckBox.class, b -> b.getText().equals("Generate trades in report")).isSelected());
		assertEquals(null, combos(reopened).get(0).getSelectedItem());
		assertEquals("PLbyYearChart", combos(reopened).get(4).getSelectedItem().getClass().getSimpleName());

		// back to the shipped settings for the other tests
		FileUtils.copyFile(new File("data/settings/webReport/htmReportSettings.ini"), data.resolve("settings/webReport/htmReportSettings.ini").toFile());
	}

	/** What OK of the options dialog does for the Web Report page. */
	private static void okPressed() {
		// get() throws NoSuchElementException if no option plugin is named "Web Report".
		SQPluginManager.getPlugins(OptionItemPlugin.class).stream()
				.filter(p -> p.getName().equals("Web Report")).findFirst().get().loadSettings();
	}

	/** The chart grid's combos of the Web Report page, row by row. */
	@SuppressWarnings("rawtypes")
	private static List<JComboBox> combos(Container options) {
		// The chart panel is matched by its simple class name. The combos come back in depth-first
		// order, which for this grid is row by row. A missing panel gives null, and all() then
		// throws.
		return all(find(options, Container.class, c -> c.getClass().getSimpleName().equals("WebReportChartsSettingsPanel")), JComboBox.class);
	}

	/** Ticks the result of that name alone, as a click in its checkbox does. */
	private static SQResultsGroup tickOnly(String name) throws Exception {
		// Clears every tick first, so that exactly one result ends up ticked.
		SwingUtilities.invokeAndWait(() -> button("Select none").doClick());
		Databank databank = strategies.getDatabank();
		// The index in databank order; getAsInt throws if no result has that name.
		int index = IntStream.range(0, databank.getNumberOfResults()).filter(i -> databank.get(i).getString("StrategyName").equals(name)).findFirst().getAsInt();
		DatabankTable table = databank.getDatabankTable();
		// The table may be sorted, so the databank index is mapped to its view row. Column 0 holds
		// the tick box.
		SwingUtilities.invokeAndWait(() -> table.setValueAt(true, table.getSortedRowAt(index), 0));
		assertEquals(1, databank.getNumberOfSelectedResults());
		return databank.get(index);
	}

	/** The img sources of the report: each names an existing image file beside it. */
	private static List<String> images(Document html, Path dir) {
		// The src values are URL-decoded so that encoded characters match the real file names.
		// peek checks each file against the report's folder.
		return html.select("img").stream().map(img -> URLDecoder.decode(img.attr("src"), StandardCharsets.UTF_8))
				.peek(src -> assertTrue(Files.isRegularFile(dir.resolve(src)), src)).toList();
	}

	private static List<String> orders(SQResultsGroup group) {
		// Orders become strings, so whole lists compare with equals.
		return group.getOrdersForResultKey("Portfolio").stream().map(SaveAndExportTest::order).toList();
	}

	private static String order(SQOrder o) {
		return o.Ticket + " " + o.Symbol + " " + o.Type + " " + o.OpenTime + " " + o.CloseTime + " " + o.OpenPrice + " " + o.ClosePrice + " " + o.PL;
	}

	private static SQStats stats(SQResultsGroup group) {
		// The statistics for the keys "All", "$" and "All" of the "Portfolio" result.
		return group.getResult("Portfolio").getStats("All", "$", "All");
	}

	private static AbstractButton button(String text) {
		// The first button with exactly this text in the strategies panel, the panel itself
		// included.
		return find(strategies, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/**
	 * Clicks the control bar's button, picks the folder in the chooser it opens and waits until the task's
	 * progress box has closed.
	 */
	private static void clickAndChoose(String text, Path folder) throws Exception {
		// The click is posted, not waited on, because the chooser it opens would otherwise hold
		// the test thread.
		SwingUtilities.invokeLater(() -> button(text).doClick());
		// Searches every showing window for a file chooser.
		JFileChooser chooser = waitFor(() -> Arrays.stream(Window.getWindows()).filter(Window::isShowing)
				.map(w -> find(w, JFileChooser.class, c -> true)).filter(Objects::nonNull).findFirst().orElse(null));
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(folder.toFile());
			// Approving right after selecting the folder acts like the chooser's accept button.
			chooser.approveSelection();
		});
		// Lets the work queued by the approval start before the progress box is polled.
		SwingUtilities.invokeAndWait(() -> {});
		// waitFor needs a non-null value to stop, so the condition is turned into true or null.
		waitFor(() -> Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof IndeterminateProgressMonitor && w.isShowing()) ? true : null);
	}

	private static <T> T waitFor(Supplier<T> found) throws Exception {
		// 600 tries with 100 ms between them give about 60 s. A timeout throws AssertionError
		// instead of hanging.
		for (int i = 0; i < 600; i++) {
			T t = found.get();
			if (t != null)
				return t;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	private static <T extends Component> T find(Container c, Class<T> type, Predicate<T> p) {
		// Collects the whole subtree first, then returns the first match in depth-first order, or
		// null if there is none.
		return all(c, type).stream().filter(p).findFirst().orElse(null);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Component> List<T> all(Container c, Class<T> type) {
		ArrayList<T> found = new ArrayList<T>();
		// Unlike the other search helpers, this one also tests the container passed in.
		if (type.isInstance(c))
			found.add((T) c);
		for (Component child : c.getComponents())
			if (child instanceof Container k)
				found.addAll(all(k, type));
		return found;
	}
}
