/*
 * Loads reports of every supported format through ReportLoader. For each, it checks which loader
 * plugin took the file, the order of the trade tickets, settings such as the initial deposit, and
 * net profit in dollars per result key. Input files come either from the test resources through
 * LoaderTestApp.file or are written into the shared data folder by helpers that build CSV text,
 * Excel workbooks and zip archives. The program starts once for the whole class, so all tests
 * share one data folder and one set of loader settings.
 */
package com.sysarex.plugin.Loader.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.sysarex.futurelib.backtester.SymbolInfo;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.files.NewFileHandler;
import com.sysarex.lib.loader.AdvancedLoadSettings;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.scripter.Program;
import com.sysarex.lib.settings.SQSettings;
import com.sysarex.lib.time.SQTime;
import com.sysarex.plugin.Function.impl.LoadReport.LoadReport;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.LongStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each format loaded as a script loads it: ReportLoader tries the loader plugins of SQPluginManager
 * by extension, then finishes with the defaults of the advanced panel.
 */
class ReportLoaderFormatsTest {

	/**
	 * Milliseconds since the epoch for 15 January 2024 09:30 GMT: 1704067200 s for 1 January, plus
	 * 14 days, plus 34200 s.
	 */
	private static final long JAN_15_0930 = 1705311000000L;

	@TempDir
	static Path data;

	@BeforeAll
	static void start() throws Exception {
		LoaderTestApp.start(data);
	}

	/**
	 * Checks which plugin loaded the file; the panel's saved last choices are removed first.
	 */
	private static SQResultsGroup load(String path, String loader) throws Exception {
		// The tests share the folder, so choices saved by an earlier load would otherwise carry
		// into this one.
		Files.deleteIfExists(data.resolve("settings/Loader/AdvancedOptions.ini"));
		SQResultsGroup group = new ReportLoader().loadFile(path);
		// PluginLoaderName on the group names the loader plugin that read the file.
		assertEquals(loader, group.getString("PluginLoaderName"));
		return group;
	}

	private static double netProfit(SQResultsGroup group, String key) {
		// Reads NetProfit from the result's stats in dollars, with the other two selectors at All.
		return group.getResult(key).getStats("All", "$", "All").getDouble("NetProfit");
	}

	private static List<Long> tickets(SQResultsGroup group) {
		// Ticket numbers of the Portfolio key's orders, in the order the group holds them.
		return group.getOrdersForResultKey("Portfolio").stream().map(o -> o.Ticket).toList();
	}

	@Test
	void generalCsvWithTheShippedFormat() throws Exception {
		SQResultsGroup group = load(LoaderTestApp.file("GeneralCsv.csv"), "GeneralCsv loader");
		// a deposit and a withdrawal are balance orders, not a symbol of their own
		assertEquals(List.of(1L, 2L), tickets(group));
		assertEquals(List.of(0L, 3L), group.getBalanceOrders().stream().map(o -> o.Ticket).toList());
		assertEquals("a", group.getOrdersForResultKey("Portfolio").get(0).Comment);
		// Profits of 500 and -200, each less 2 of commission or swap, give 296.
		assertEquals(500 - 2 - 200 - 2, netProfit(group, "EURUSD"), 1e-9);
	}

	/**
	 * Header line of the CSV files written below; the GeneralCsv loader is expected to take them.
	 */
	private static final String GENERAL_CSV = "Ticket,Open time,Type,Size,Symbol,Open price,Close time,Close price,Comm/swap,Profit,Comment\n";

	private static String file(String name, String text) throws Exception {
		// Writes the text under the shared data folder and returns the file's path.
		return Files.writeString(data.resolve(name), text).toString();
	}

	@Test
	void symbolInfoAfterAFirstTradeClosedFlat() throws Exception {
		// the first trade closed at its open price and lost its commission; the second's 0.01 tick is the smallest
		SQResultsGroup group = load(file("Flat.csv", GENERAL_CSV
				+ "1,15.01.2024 09:30,buy,1,QZX,100.01,15.01.2024 12:00,100.01,0,-5,\n"
				+ "2,16.01.2024 09:30,buy,1,QZX,100.01,16.01.2024 12:00,100.02,0,10,\n"
				+ "3,17.01.2024 09:30,buy,1,QZX,100.05,17.01.2024 12:00,100.10,0,50,\n"), "GeneralCsv loader");
		// Profit over price move gives the point value: 10 / 0.01 for trade 2 and 50 / 0.05 for
		// trade 3 are both 1000, while trade 1 moved nothing.
		assertEquals(1000, group.getSymbolsTable().getSymbolInfoFor("QZX").pointValue);
		// In ticks of 0.01: trade 1 moved 0, trade 2 moved 1 (100.01 to 100.02) and trade 3 moved
		// 5 (100.05 to 100.10), so the total is 6.
		assertEquals(0 + 1 + 5, group.getResult("QZX").getStats("All", "pips", "All").getDouble("NetProfit"), 1e-9);
	}

	@Test
	void groupedByACommentWithABar() throws Exception {
		ReportLoader loader = new ReportLoader();
		loader.preloadFile(file("Bar.csv", GENERAL_CSV
				+ "1,15.01.2024 09:30,buy,1,EURUSD,1.1000,15.01.2024 12:00,1.1050,-2,500,a|b\n"
				+ "2,16.01.2024 09:30,sell,1,EURUSD,1.1050,16.01.2024 12:00,1.1070,-2,-200,c\n"));
		// These flags are set after preload and before finishLoad; with them, trade 1's key joins
		// symbol and comment with bars, and the bar inside the comment is kept.
		loader.getAdvancedLoadSettings().setPortfolioRecognition(1 | 2);
		SQResultsGroup group = loader.finishLoad();
		assertEquals(List.of(1L), group.getOrdersForResultKey("EURUSD|a|b").stream().map(o -> o.Ticket).toList());
	}

	@Test
	void metaStock() throws Exception {
		SQResultsGroup group = load(LoaderTestApp.file("MetaStock.csv"), "MetaStock loader");
		assertEquals(List.of(1L, 2L), tickets(group));
		assertEquals(50 - 20, netProfit(group, "MetaStock"), 1e-9);
	}

	@Test
	void metaStockOpeningLineEndingWithItsPrice() throws Exception {
		// Buy 100 at 25.50 and sell 100 at 26.00 make one round trip, so one ticket, and 0.50 ×
		// 100 gives a profit of 50.
		SQResultsGroup group = load(file("MetaStockPlain.csv",
				"1 01/15/2024 Buy Executed Buy 100 @ 25.50\n2 01/20/2024 Sell Executed Sell 100 @ 26.00\n"), "MetaStock loader");
		assertEquals(List.of(1L), tickets(group));
		assertEquals(50, netProfit(group, "MetaStock"), 1e-9);
	}

	@Test
	void tradingViewTradesInTradeNumberOrder() throws Exception {
		// trade #11 is listed first, and comes first in hash order too
		SQResultsGroup group = load(LoaderTestApp.file("TV_EURUSD_1.csv"), "TradingView loader");
		assertEquals(List.of(1L, 2L), tickets(group));
		// This millisecond value is 10 January 2024 10:00 GMT.
		assertEquals(1704880800000L, ((SQTime) group.getResult("EURUSD").getSettings().get("DateFrom")).getMilis());
		assertEquals(-50, group.getOrdersForResultKey("Portfolio").get(0).getMAE("$"));
		assertEquals(100 - 30, netProfit(group, "EURUSD"), 1e-9);
	}

	@Test
	void cTradeXmlKeepsItsTickets() throws Exception {
		SQResultsGroup group = load(LoaderTestApp.file("cTrade.xml"), "CTrade loader");
		// The tickets keep the file's own numbers, 501 to 503, and are not renumbered from 1.
		assertEquals(List.of(501L, 502L, 503L), tickets(group));
		// the P/L is the gross column: the net column already holds the commission
		assertEquals(50 - 20 - 0.6, netProfit(group, "EURUSD"), 1e-9);
	}

	@Test
	void cTradeXmlSkipsARowOfCellsWithoutData() throws Exception {
		// Adds a row of two empty cells just before the closing Table tag; the tickets must match
		// those of the unchanged file.
		String xml = Files.readString(Path.of(LoaderTestApp.file("cTrade.xml"))).replace("</Table>", "<Row><Cell/><Cell/></Row></Table>");
		SQResultsGroup group = load(file("cTradeEmptyRow.xml", xml), "CTrade loader");
		assertEquals(List.of(501L, 502L, 503L), tickets(group));
	}

	@Test
	void enteredDepositGoesToEveryResult() throws Exception {
		ReportLoader loader = new ReportLoader();
		loader.preloadFile(LoaderTestApp.file("cTrade.xml"));
		// The deposit is entered between preload and finishLoad, the same moment at which a user
		// sets it in the advanced panel.
		loader.getAdvancedLoadSettings().setInitialDeposit(5000);
		SQResultsGroup group = loader.finishLoad();
		// One key per symbol in the file plus Portfolio, and each one gets the entered 5000.
		assertEquals(List.of("EURUSD", "GBPUSD", "Portfolio"), group.getResultKeysList());
		for (String key : group.getResultKeysList())
			assertEquals(5000, group.getResult(key).getSettings().getDouble("InitialDeposit"), key);
	}

	@Test
	void cTradeHtmlTheCustomTestLoads() throws Exception {
		// This file comes from the custom tests folder under the working directory, not from the
		// test resources; its twenty trades become tickets 1 to 20.
		SQResultsGroup group = load("data/tests/data/loaders/EURAUD v81a v9c.htm", "CTrade loader");
		assertEquals(LongStream.rangeClosed(1, 20).boxed().toList(), tickets(group));
		assertEquals(40.54, netProfit(group, "Portfolio"), 1e-9);
	}

	private static String workbook(String name, Object[][] settings, Object[][] trades) throws Exception {
		// A name ending in .xls gives the old binary workbook (HSSF); any other name gives the XML
		// one (XSSF).
		try (Workbook wb = name.endsWith(".xls") ? new HSSFWorkbook() : new XSSFWorkbook(); OutputStream out = Files.newOutputStream(data.resolve(name))) {
			fill(wb.createSheet("Settings"), settings);
			fill(wb.createSheet("List of Trades"), trades);
			wb.write(out);
		}
		return data.resolve(name).toString();
	}

	/**
	 * Numbers become numeric cells as doubles and strings become text cells; a null leaves that
	 * cell absent, so gaps stay empty.
	 */
	private static void fill(Sheet sheet, Object[][] rows) {
		for (int r = 0; r < rows.length; r++) {
			Row row = sheet.createRow(r);
			for (int c = 0; c < rows[r].length; c++) {
				if (rows[r][c] instanceof Number n)
					row.createCell(c).setCellValue(n.doubleValue());
				else if (rows[r][c] != null)
					row.createCell(c).setCellValue((String) rows[r][c]);
			}
		}
	}

	@Test
	void multichartsXlsx() throws Exception {
		// Each trade is an entry row carrying contracts and profit, followed by its exit row.
		// Dates are Excel day serials and times are fractions of a day. The profits 500 and -200
		// net to 300, and Initial Capital becomes InitialDeposit.
		SQResultsGroup group = load(workbook("mc.xlsx", new Object[][] { { "Name", "Value" }, { "Symbol Name", "ES" }, { "Initial Capital", 50000 } },
				new Object[][] { { "#", null, "Type", null, "Date", "Time", "Price", "Contracts", "Profit" },
					{ 1, null, "Long", null, 45306, 0.4, 4000, 1, 500 }, { 1, null, "Sell", null, 45306, 0.5, 4010 },
					{ 2, null, "Short", null, 45307, 0.4, 4010, 1, -200 }, { 2, null, "Cover", null, 45307, 0.5, 4014 } }), "Multicharts loader");
		assertEquals(List.of(1L, 2L), tickets(group));
		assertEquals(50000, group.getResult("ES").getSettings().getDouble("InitialDeposit"));
		assertEquals(300, netProfit(group, "ES"), 1e-9);
	}

	@Test
	void multichartsOldFormatXls() throws Exception {
		// With no Initial Capital row and a single trade, the net profit is that trade's 500.
		SQResultsGroup group = load(workbook("mc.xls", new Object[][] { { "Name", "Value" }, { "Symbol Name", "ES" } },
				new Object[][] { { "#", null, "Type", null, "Date", "Time", "Price", "Contracts", "Profit" },
					{ 1, null, "Long", null, 45306, 0.4, 4000, 1, 500 }, { 1, null, "Sell", null, 45306, 0.5, 4010 } }), "Multicharts loader");
		assertEquals(500, netProfit(group, "ES"), 1e-9);
	}

	@Test
	void multichartsXlsxWithItsHeaderBelowATitleBlock() throws Exception {
		// Two title lines and two empty rows stand above the header, so the loader has to find the
		// header row itself.
		SQResultsGroup group = load(workbook("mc5.xlsx", new Object[][] { { "Name", "Value" }, { "Symbol Name", "ES" }, { "Initial Capital", 50000 } },
				new Object[][] { { "List of Trades" }, { "Strategy 1" }, {}, {},
					{ "#", null, "Type", null, "Date", "Time", "Price", "Contracts", "Profit" },
					{ 1, null, "Long", null, 45306, 0.4, 4000, 1, 500 }, { 1, null, "Sell", null, 45306, 0.5, 4010 } }), "Multicharts loader");
		assertEquals(List.of(1L), tickets(group));
	}

	@Test
	void tradestationXlsxAfterMultichartsFailedOnIt() throws Exception {
		// The header appears twice, and date and time share one serial such as 45306.4. Column 6
		// holds 1 on entry rows and 500 or -200 on exit rows, which sum to 300. The extension is
		// the same .xlsx as the Multicharts files, yet the Tradestation loader is expected.
		Object[] header = { "#", "Type", "Date/Time" };
		SQResultsGroup group = load(workbook("ts.xlsx", new Object[][] { { "Name", "Value" }, { "Symbol", "NQ" }, { "Initial Capital", 25000 } },
				new Object[][] { header, header,
					{ 1, "Buy", 45306.4, null, 4000, null, 1, null, null, null, null, null, 0, 0 },
					{ 1, "Sell", 45306.5, null, 4010, null, 500, null, null, null, null, null, 0, 0 },
					{ 2, "Sell Short", 45307.4, null, 4010, null, 1, null, null, null, null, null, 0, 0 },
					{ 2, "Buy to Cover", 45307.5, null, 4014, null, -200, null, null, null, null, null, 0, 0 } }), "Tradestation XLSX loader");
		assertEquals(List.of(1L, 2L), tickets(group));
		assertEquals(25000, group.getResult("NQ").getSettings().getDouble("InitialDeposit"));
		assertEquals(300, netProfit(group, "NQ"), 1e-9);
	}

	@Test
	void tradestationXml() throws Exception {
		SQResultsGroup group = load(LoaderTestApp.file("Tradestation.xml"), "Tradestation XML loader");
		assertEquals(List.of(1L, 2L), tickets(group));
		// points x point value 50, less commission and slippage
		assertEquals(500 - 3 - 200 - 3, netProfit(group, "ES"), 1e-9);
	}

	@Test
	void tradestationCsv() throws Exception {
		SQResultsGroup group = load(LoaderTestApp.file("Tradestation.csv"), "Tradestation CSV loader");
		assertEquals(List.of(1L, 2L), tickets(group));
		assertEquals(300, netProfit(group, "ES"), 1e-9);
	}

	@Test
	void tradestationWebReportSkipsARowWithoutTicket() throws Exception {
		SQResultsGroup group = load(LoaderTestApp.file("Tradestation.htm"), "Tradestation web report loader");
		SQOrder first = group.getOrdersForResultKey("Portfolio").get(0);
		assertEquals(List.of(1L, 2L), tickets(group));
		// Open price and size come from the trade rows; the row with no ticket adds no order.
		assertEquals(4000, first.OpenPrice);
		assertEquals(1, first.Size);
		assertEquals(300, netProfit(group, "@ES"), 1e-9);
		// the settings table ends where the trades table begins
		SQSettings settings = group.getResult("@ES").getSettings();
		assertEquals(20000, settings.getDouble("InitialDeposit"));
		// No key "1", a trade number, has reached the settings.
		assertFalse(settings.contains("1"));
	}

	@Test
	void ninjaTrader() throws Exception {
		SQResultsGroup group = load(LoaderTestApp.file("NinjaTrader.csv"), "NinjaTrader loader");
		assertEquals(List.of(1L, 2L), tickets(group));
		// a profit in parentheses is a loss; the commission is a cost
		assertEquals(500 - 4 - 200 - 4, netProfit(group, "ES 03-24"), 1e-9);
	}

	@Test
	void fxBlueFirstDepositIsTheInitialDeposit() throws Exception {
		SQResultsGroup group = load(LoaderTestApp.file("FxBlue.csv"), "FxBlue loader");
		// The trades are tickets 2 and 3, and the first deposit becomes InitialDeposit 5000; the
		// net profit is 50 - 1 - 2 - 20 - 2 = 25.
		assertEquals(List.of(2L, 3L), tickets(group));
		assertEquals(5000, group.getResult("EURUSD").getSettings().getDouble("InitialDeposit"));
		assertEquals(50 - 1 - 2 - 20 - 2, netProfit(group, "EURUSD"), 1e-9);
	}

	/**
	 * A one-lot EURUSD order with close type 1 that stays open for one hour. Ticket n opens n days
	 * after JAN_15_0930, so ticket 1 opens at 16 January 09:30. The mae argument is a price.
	 */
	private static SQOrder order(int ticket, int type, double open, double close, double pl, double mae) {
		SQOrder o = new SQOrder();
		o.Ticket = ticket;
		o.Type = (byte) type;
		o.Symbol = "EURUSD";
		o.Size = 1;
		o.OpenPrice = open;
		o.ClosePrice = close;
		o.OpenTime = JAN_15_0930 + ticket * 86400000L;
		o.CloseTime = o.OpenTime + 3600000;
		o.PL = pl;
		o.CloseType = 1;
		o.MAE = mae;
		return o;
	}

	@Test
	void sqStrategyFileWrittenAndReadBack() throws Exception {
		SQResultsGroup saved = new SQResultsGroup();
		saved.set("StrategyName", "Strategy 1");
		SymbolInfo si = new SymbolInfo();
		si.pointValue = 100000;
		si.tickSize = 0.0001;
		saved.setSymbolsTable(new SymbolsTable());
		saved.getSymbolsTable().addToSymbolInfo("EURUSD", si);
		SQSettings settings = new SQSettings();
		settings.set("Timeframe", 60);
		settings.set("InitialDeposit", 1000.0);
		SQResult result = new SQResult(settings);
		result.setOrders(new SQOrderList());
		result.getOrders().add(order(1, 1, 1.1, 1.105, 50, 1.099));
		result.getOrders().add(order(2, 2, 1.105, 1.107, -20, 1.108));
		saved.addResult("EURUSD", result);
		String path = data.resolve("Strategy 1.str").toString();
		// Saved as a .str file, which the SQ strategy loader is expected to read back.
		NewFileHandler.getInstance().saveResultToFile(saved, path);

		SQResultsGroup group = load(path, "SQ strategy loader");
		SQSettings loaded = group.getResult("EURUSD").getSettings();
		assertEquals("Strategy 1", group.getString("StrategyName"));
		assertEquals(60, loaded.getInt("Timeframe"));
		assertEquals(1000, loaded.getDouble("InitialDeposit"));
		// .str: MAE prices become ticks from the open price
		assertEquals(-10, group.getOrdersForResultKey("Portfolio").get(0).MAE, 1e-6);
		// Order profits of 50 and -20 net to 30.
		assertEquals(30, netProfit(group, "EURUSD"), 1e-9);
	}

	/**
	 * Zips only the plain files of a resource folder, at the archive's top level, into the data
	 * folder; subfolders are left out.
	 */
	private static String sqx(String name, String folder) throws Exception {
		Path path = data.resolve(name);
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(path))) {
			for (File f : new File(LoaderTestApp.file(folder)).listFiles(File::isFile)) {
				zip.putNextEntry(new ZipEntry(f.getName()));
				Files.copy(f.toPath(), zip);
			}
		}
		return path.toString();
	}

	@Test
	void sqxWithoutLastSettings() throws Exception {
		SQResultsGroup group = load(sqx("Plain.sqx", "sqx"), "SQX strategy loader");
		assertEquals(List.of(1L, 2L), tickets(group));
		// The first order opens at 15 January 2024 09:30 GMT.
		assertEquals(JAN_15_0930, group.getOrdersForResultKey("Portfolio").get(0).OpenTime);
		assertEquals(30, netProfit(group, "Main: EURUSD H1"), 1e-9);
	}

	@Test
	void encryptedSqxPortfolioThroughTheLoaderProgram() throws Exception {
		// The inner archive, built from sqx/portfolio, is added as an entry of an outer
		// Portfolio.sqx that uses standard zip encryption with a password.
		ZipFile zip = new ZipFile(data.resolve("Portfolio.sqx").toString());
		ZipParameters parameters = new ZipParameters();
		parameters.setEncryptFiles(true);
		parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
		parameters.setPassword("<ZIP_PASSWORD_1>");
		zip.addFile(new File(sqx("inner.sqx", "sqx/portfolio")), parameters);

		// After LoadReport's init, the program named Loader is fetched and its methods are called
		// by name, the way a script calls them.
		new LoadReport().init();
		Program loader = Program.get("Loader");
		loader.call("preloadFile", zip.getFile().getPath());
		AdvancedLoadSettings settings = (AdvancedLoadSettings) loader.call("getAdvancedLoadSettings", null);
		// Load type 1 and the symbol SymbolMainResult are set before finishLoad; with them the
		// group holds only the main result's key.
		settings.setLoadType(1);
		settings.setSymbol("SymbolMainResult");
		SQResultsGroup group = (SQResultsGroup) loader.call("finishLoad", null);

		assertEquals(List.of("Main: EURUSD H1"), group.getResultKeysList());
		SQSettings main = group.getResult("Main: EURUSD H1").getSettings();
		// These settings are read from inside the encrypted archive, and 50 is the main result's
		// net profit.
		assertEquals(60, main.getInt("Timeframe"));
		assertEquals(5000, main.getDouble("InitialDeposit"));
		assertEquals("StopLoss", main.getString("RiskManagement"));
		assertEquals(50, netProfit(group, "Main: EURUSD H1"), 1e-9);
	}
}
