package com.sysarex.plugin.TDD.impl.Dukascopy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sysarex.lib.snippets.TDDSettings;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Currencies;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Currency;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The scan of downloaded data ("ReloadData", as at start) on a folder holding the user's note, two
 * downloaded days and an empty day after them; then the export of D1 bars from those days.
 */
class ScanAndExportTest {

	@TempDir
	Path dir;

	@Test
	void scanKeepsPlainFilesAndCountsDaysWithDataThenD1BarsStartAtMidnight() throws Exception {
		DownloadExportTest.consoleApp(dir);
		Path out = dir.resolve("tickdata/EURUSD");
		Files.createDirectories(dir.resolve("settings/tdd"));
		Files.createDirectories(dir.resolve("settings/plugins/TDDDukascopy"));
		Files.writeString(dir.resolve("settings/plugins/TDDDukascopy/config.csv"), "EURUSD;EUR/USD;Forex;01.01.2024;0.00001\n");
		Files.writeString(dir.resolve("settings/tdd/tdd.ini"), "Download.Symbol.EURUSD.Use=true\nExport.HigherTimeframe.D1=true\n");
		// one tick at 10:10 UTC on Monday 2024-01-08 and one at 10:15 on Tuesday; Wednesday's folder stayed empty
		hour(out.resolve("2024/00/08/10h_ticks.bi5"), 600000, 110000);
		hour(out.resolve("2024/00/09/10h_ticks.bi5"), 900000, 110010);
		Files.createDirectories(out.resolve("2024/00/10"));
		Files.writeString(out.resolve("0notes.txt"), "mine");

		// a range the dialog left ending before the data
		Currency eurusd = Currencies.getInstance().findCurrencyByName("EURUSD");
		eurusd.downloadDateTo = TDDSettings.parseDate("05.01.2024");
		DukascopyTab tab = new DukascopyTab();
		tab.changeEvent("ReloadData", null);

		assertTrue(Files.exists(out.resolve("0notes.txt")));
		assertEquals("2024.01.08 - 2024.01.09", eurusd.downloadedDateRangeToString());
		assertTrue(eurusd.downloadDateFrom <= eurusd.downloadDateTo, eurusd.downloadDateRangeToString());

		assertEquals(true, tab.call("run", "export"));
		assertEquals(List.of("2024.01.08,00:00,1.1,1.1,1.1,1.1,3", "2024.01.09,00:00,1.1001,1.1001,1.1001,1.1001,3"),
				Files.readAllLines(dir.resolve("tickdata/EURUSD_D1_UTC+0_00.csv")));
	}

	/** An hour file with one tick at the given ms after the hour's start (bid in points). */
	private static void hour(Path file, int ms, int bid) throws Exception {
		ByteBuffer raw = ByteBuffer.allocate(20);
		raw.putInt(ms).putInt(bid + 2).putInt(bid).putFloat(2.5f).putFloat(1f);
		Files.createDirectories(file.getParent());
		Files.write(file, DownloadExportTest.lzma(raw.array()));
	}
}
