package com.sysarex.plugin.Main.impl.CompareBacktestLive;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sysarex.lib.databank.Databank;
import com.sysarex.lib.databank.DatabanksRegistry;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.SnippetsTestData;
import com.sysarex.plugin.Function.impl.LoadReport.LoadReport;
import com.sysarex.plugin.Loader.core.LoaderTestApp;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

// the general CSV formats are read once per run: byMagicNumber... writes its own before the first load
@TestMethodOrder(MethodOrderer.MethodName.class)
class CompareBacktestLiveTaskTest {

	@TempDir
	Path dataDir;

	/** A general CSV report of one buy a day from Monday 15 January 2024, with these P/Ls. */
	private static String report(int... pls) {
		String csv = "Ticket,Open time,Type,Size,Symbol,Open price,Close time,Close price,Comm/swap,Profit,Comment\n";
		for (int i = 0; i < pls.length; i++) {
			csv += (i + 1) + "," + (15 + i) + ".01.2024 09:30,buy,1,EURUSD,1.1000," + (15 + i) + ".01.2024 12:00,1.1010,0," + pls[i] + ",\n";
		}
		return csv;
	}

	/**
	 * Live S.csv and two backtests of that name (S.csv and S.CSV: a result is named after its file).
	 * Daily P/L live 200, -100, -100 and backtest 100, 100, -200 both average 0, so their
	 * correlation is (200*100 - 100*100 + 100*200) / sqrt(60000 * 60000) = 0.5.
	 */
	@Test
	void byNameCorrelatesTheLiveResultWithItsBacktest() throws Exception {
		SnippetsTestData.setUp(dataDir, "CorrelationTypes");
		LoaderTestApp.start(dataDir);
		new LoadReport().init();
		DatabanksRegistry.add(new Databank("Portfolios"));
		Files.createDirectories(dataDir.resolve("live"));
		Files.createDirectories(dataDir.resolve("backtests"));
		Files.writeString(dataDir.resolve("live/S.csv"), report(200, -100, -100));
		Files.writeString(dataDir.resolve("backtests/S.csv"), report(100, 100, -200));
		Files.writeString(dataDir.resolve("backtests/S.CSV"), report(100, 100, -200));

		CompareBacktestLivePanel panel = new CompareBacktestLivePanel("CompareBacktestLive");
		panel.textFieldResults1.setText(dataDir.resolve("live").toString());
		panel.textFieldResults2.setText(dataDir.resolve("backtests").toString());
		panel.rdbtnByName.setSelected(true);
		new CompareBacktestLiveTask(panel).doInBackground();

		SQResultsGroup portfolio = DatabanksRegistry.get("Portfolios").get(0);
		assertEquals(List.of("Backtest-S", "Backtest-S (2)", "Live-S", "Portfolio"), portfolio.getResultKeysList());
		assertEquals(0.5, portfolio.getDouble("CorrelationDay"), 1e-9);
	}

	/**
	 * Live L.csv whose trades carry magic number 123 (a column of a general CSV format added before
	 * the shipped one) and a single backtest, S_1234.csv, which belongs to magic number 1234. The
	 * other case here loads with these formats too.
	 */
	@Test
	void byMagicNumberSkipsABacktestOfALongerNumber() throws Exception {
		SnippetsTestData.setUp(dataDir, "CorrelationTypes");
		LoaderTestApp.start(dataDir);
		Files.writeString(dataDir.resolve("settings/plugins/LoaderGeneralCsv/GeneralCSVImport.ini"),
				"Format.0.LineFormat=Ticket,OpenTime,Action,Size,Symbol,OpenPrice,CloseTime,ClosePrice,CommSwap,PL,Comment,MagicNumber\n"
				+ "Format.0.Separator=,\nFormat.0.DateFormat=DD.MM.YYYY HH:mm\nFormat.0.SkipRow=1\n"
				+ "Format.1.LineFormat=Ticket,OpenTime,Action,Size,Symbol,OpenPrice,CloseTime,ClosePrice,CommSwap,PL,Comment\n"
				+ "Format.1.Separator=,\nFormat.1.DateFormat=DD.MM.YYYY HH:mm\nFormat.1.SkipRow=1\n");
		new LoadReport().init();
		DatabanksRegistry.add(new Databank("Portfolios"));
		Files.createDirectories(dataDir.resolve("live"));
		Files.createDirectories(dataDir.resolve("backtests"));
		Files.writeString(dataDir.resolve("live/L.csv"), report(200, -100, -100).replace("Comment\n", "Comment,Magic\n").replace(",\n", ",,123\n"));
		Files.writeString(dataDir.resolve("backtests/S_1234.csv"), report(100, 100, -200));

		CompareBacktestLivePanel panel = new CompareBacktestLivePanel("CompareBacktestLive");
		panel.textFieldResults1.setText(dataDir.resolve("live").toString());
		panel.textFieldResults2.setText(dataDir.resolve("backtests").toString());
		panel.rdbtnByMagicNumber.setSelected(true);
		new CompareBacktestLiveTask(panel).doInBackground();

		assertEquals("1", panel.lblMNRecognized.getText());
		assertEquals("1", panel.lblMNUnmatched.getText());
		assertEquals(0, DatabanksRegistry.get("Portfolios").getNumberOfResults());
	}
}
