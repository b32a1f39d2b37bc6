package com.sysarex.plugin.TDD.impl.Dukascopy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import SevenZip.Compression.LZMA.Encoder;

import com.sysarex.plugin.Loader.core.LoaderTestApp;
import com.sysarex.standin.DataFeedServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The scripted download + export job (DukascopyTab "run") against the stand-in feed server: one hourly tick
 * file is fetched, exported as UTC ticks, moved to Berlin time and built into M1 and H1 bars.
 */
public class DownloadExportTest {

	@TempDir
	Path dir;

	@Test
	void downloadedHourIsExportedAsTicksAndBars() throws Exception {
		consoleApp(dir);

		// EURUSD, Monday 2024-01-08 10:00 UTC (month folder 00): three ticks in two minutes
		ByteBuffer raw = ByteBuffer.allocate(60);
		raw.putInt(1500).putInt(110002).putInt(110000).putFloat(2.5f).putFloat(1f);
		raw.putInt(30000).putInt(110012).putInt(110010).putFloat(2.5f).putFloat(1f);
		raw.putInt(65250).putInt(109992).putInt(109990).putFloat(2.5f).putFloat(1f);
		Path hour = dir.resolve("feed/EURUSD/2024/00/08/10h_ticks.bi5");
		Files.createDirectories(hour.getParent());
		Files.write(hour, lzma(raw.array()));

		DataFeedServer server = new DataFeedServer(dir.resolve("feed").toFile(), 0);
		try {
			write("settings/plugins/TDDDukascopy/config.csv", "EURUSD;EUR/USD;Forex;01.01.2024;0.00001\n");
			write("settings/tdd/tdd.ini", "Download.Server=127.0.0.1:" + server.getPort() + "/datafeed/\n"
					+ "Download.Symbol.EURUSD.Use=true\nDownload.Symbol.EURUSD.DateRange.From=08.01.2024\n"
					+ "Download.Symbol.EURUSD.DateRange.To=08.01.2024\nExport.AutomaticExportToCSV=true\n"
					+ "Export.Timezone=Europe/Berlin\nExport.HigherTimeframe.M1=true\nExport.HigherTimeframe.H1=true\n");

			assertEquals(true, new DukascopyTab().call("run", "download"));
		} finally {
			server.stop();
		}

		Path out = dir.resolve("tickdata");
		assertTrue(Files.exists(out.resolve("EURUSD/2024/00/08/10h_ticks.bi5")));
		assertEquals(List.of("2024.01.08 10:00:01.500,1.1,1.10002,1.00,2.50", "2024.01.08 10:00:30.000,1.1001,1.10012,1.00,2.50",
				"2024.01.08 10:01:05.250,1.0999,1.09992,1.00,2.50"), Files.readAllLines(out.resolve("EURUSD_tick.csv")));
		assertEquals("2024.01.08 11:00:01.500,1.1,1.10002,1.00,2.50", Files.readAllLines(out.resolve("EURUSD_tick_UTC+1_00.csv")).get(0));
		// the bar of the last minute is written too
		assertEquals(List.of("2024.01.08,11:00,1.1,1.1001,1.1,1.1001,6", "2024.01.08,11:01,1.0999,1.0999,1.0999,1.0999,3"),
				Files.readAllLines(out.resolve("EURUSD_M1_UTC+1_00.csv")));
		assertEquals(List.of("2024.01.08,11:00,1.1,1.1001,1.0999,1.0999,9"), Files.readAllLines(out.resolve("EURUSD_H1_UTC+1_00.csv")));
	}

	/** The downloader run by a script (console mode) on the given data folder. */
	static void consoleApp(Path dir) {
		LoaderTestApp.add(dir, "TDD");
		// as the program's start does: the server's files and folders are in GMT
		TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
	}

	private void write(String file, String text) throws Exception {
		Files.createDirectories(dir.resolve(file).getParent());
		Files.writeString(dir.resolve(file), text);
	}

	/** LZMA-alone framing: properties, unknown size (-1), stream with end marker. */
	public static byte[] lzma(byte[] raw) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Encoder encoder = new Encoder();
		encoder.SetEndMarkerMode(true);
		encoder.WriteCoderProperties(out);
		for (int i = 0; i < 8; i++)
			out.write(0xFF);
		encoder.Code(new ByteArrayInputStream(raw), out, -1, -1, null);
		return out.toByteArray();
	}
}
