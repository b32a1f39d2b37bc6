package com.sysarex.plugin.ChartItem.impl.HistoryTrend;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sysarex.lib.time.SQTime;
import com.sysarex.plugin.ChartItem.impl.HistoryTrend.historyData.Dukascopy.DukascopyCurrency;
import com.sysarex.plugin.Loader.core.LoaderTestApp;
import com.sysarex.plugin.TDD.impl.Dukascopy.DownloadExportTest;
import com.sysarex.standin.DataFeedServer;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The history trend's two downloaders, pointed by its settings at the stand-in feed, fetch yesterday's
 * daily candle of EURUSD (Dukascopy, a symbol of the shipped list) and of ^VIX (Yahoo Finance).
 */
class HistoryTrendDownloadTest {

	private static final long DAY = 86_400_000L;

	@TempDir
	Path data;

	@Test
	void yesterdaysCandlesAreStoredWithTheirHighAndClose() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
		LoaderTestApp.start(data);
		long yesterday = new SQTime().getDateInMs() - DAY;
		SQTime day = new SQTime(yesterday);

		// the downloader asks for a year's, a month's or the day's minute candles, by today's date;
		// each holds the one candle: open 1.1, close 1.102, low 1.099, high 1.103
		Path feed = data.resolve("feed/EURUSD/" + day.getFullYear());
		candle(feed.resolve("BID_candles_day_1.bi5"), yesterday - new SQTime(day.getFullYear(), 1, 1, 0, 0, 0).getMilis());
		feed = feed.resolve(String.format("%02d", day.getMonth()));
		candle(feed.resolve("BID_candles_day_1.bi5"), yesterday - new SQTime(day.getFullYear(), day.getMonthOriginal(), 1, 0, 0, 0).getMilis());
		candle(feed.resolve(String.format("%02d/BID_candles_min_1.bi5", day.getDay())), 0);
		String date = day.toString("yyyy-MM-dd");
		Files.writeString(data.resolve("feed/^VIX.csv"), "Date,Open,High,Low,Close,Adj Close,Volume\n"
				+ new SQTime(yesterday - DAY).toString("yyyy-MM-dd") + ",20,21,19,20.5,20.5,0\n" + date + ",20.5,23,20,22,22,0\n");

		DataFeedServer server = new DataFeedServer(data.resolve("feed").toFile(), 0);
		try {
			String at = "127.0.0.1:" + server.getPort() + "/";
			Files.writeString(data.resolve("settings/plugins/ChartItemHistoryTrend/HistoryTrendConfig.ini"),
					"Dukascopy.Server=" + at + "datafeed/\nYahooFinance.Protocol=http\nYahooFinance.Server=" + at + "\nYahooFinance.DownloadServer=" + at + "\n");
			HistoryTrend trend = new HistoryTrend();
			trend.downloaderDukascopy.download("EURUSD", new SQTime(yesterday), new SQTime());
			trend.downloaderYahooFinance.download("^VIX", new SQTime(yesterday), new SQTime());
		} finally {
			server.stop();
		}

		String stored = day.toString("yyyy.MM.dd");
		assertEquals(List.of(stored + ",1.1,1.103,1.099,1.102,5.0"), Files.readAllLines(data.resolve("settings/plugins/ChartItemHistoryTrend/EURUSD.csv")));
		assertEquals(List.of(stored + ",20.5,23,20,22,22"), Files.readAllLines(data.resolve("settings/plugins/ChartItemHistoryTrend/^VIX.csv")));
	}

	/** Prices scale by the symbol's decimals in double precision: 5387187 at 3 decimals is 5387.187. */
	@Test
	void scaledPriceKeepsItsLastDecimal() {
		DukascopyCurrency gold = new DukascopyCurrency("XAUUSD", 0, 3);
		assertEquals("5387.187", gold.formatPrice(gold.getPrice(5387187)));
	}

	/** One candle record (time, open, close, low, high, volume) at the given offset from the file's start. */
	private static void candle(Path file, long offset) throws Exception {
		ByteBuffer record = ByteBuffer.allocate(24).putInt((int) (offset / 1000)).putInt(110000).putInt(110200).putInt(109900).putInt(110300).putFloat(5);
		Files.createDirectories(file.getParent());
		Files.write(file, DownloadExportTest.lzma(record.array()));
	}
}
