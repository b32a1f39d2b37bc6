/*
 * Fetches bid candles for one symbol from the Dukascopy data feed and writes them as daily rows to
 * dirPath + symbol + ".csv". download() moves a time cursor from the requested start towards
 * dtNow, and for each step generateUrl picks a chunk: a whole past year or past month of day
 * candles, or one day of minute candles in the current month. Each response is LZMA-decoded into
 * fixed-size records whose offsets are added to the chunk start. Day candles are written as they
 * arrive, and minute candles are folded into daily rows. The cursor, the chunk start and the last
 * URL are fields shared between these methods, so an instance handles one download at a time.
 */
package com.sysarex.plugin.ChartItem.impl.HistoryTrend.historyData.Dukascopy;

import SevenZip.Compression.LZMA.Decoder;

import com.sysarex.lib.files.CsvWriter;
import com.sysarex.lib.plugins.SQPluginSettings;
import com.sysarex.lib.time.SQTime;
import com.sysarex.plugin.ChartItem.impl.HistoryTrend.HistoryTrendPopupPanel;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DukascopyDataDownloader {
	public static final Logger Log = LoggerFactory.getLogger("DukascopyDataDownloader");

	private String dirPath;
	/**
	 * Set once when the downloader is created. It is the end point of every download, so a
	 * long-lived instance stops at the day it was built.
	 */
	private SQTime dtNow = new SQTime();

	public DukascopyDataDownloader(String dirPath) {
		this.dirPath = dirPath;
	}

	private String symbol, server;
	private SQTime from, to;

	/**
	 * The start of the current chunk in epoch milliseconds; record offsets are relative to it.
	 * generateUrl sets it before each request.
	 */
	private long lastTimestamp = 0;

	private CsvWriter csvWriter;
	private DukascopyCurrency currency;
	private SimpleDateFormat simpleDf;
	
	public String download(String symbol, SQTime from, SQTime to) throws Exception {
		currency = DukascopyCurrencies.getInstance().findCurrencyByName(symbol);
		if (currency == null) {
			throw new Exception("Dukascopy Currency '" + symbol + "' not defined.");
		}
		
		this.symbol = symbol;
		this.from = from;
		this.to = to;
		// the feed's address (host and path) is a setting of the history trend
		server = new SQPluginSettings(new File(HistoryTrendPopupPanel.SETTINGS_FILE_PATH)).getString("Dukascopy.Server", "www.dukascopy.com/datafeed/");

		String fileName = dirPath + symbol + ".csv";
		csvWriter = new CsvWriter(fileName);
		csvWriter.openFile(true);
		try {

		simpleDf = new SimpleDateFormat("yyyy.MM.dd");
		
		long tmpDateInMs = -1;
		ByteBuffer byteBuffer;
		long timestamp;
		double open = 0, high = 0, low = 0, close = 0;
		float volume = 0;

		// The requested start is captured before the clamp below. Records earlier than it are
		// dropped even when a chunk begins sooner, as a yearly file does for a start in mid-year.
		long dateInMilis = this.from.getMilis();
		
		// The cursor never starts before the currency's first available date.
		if (this.from.getDateInMs() < currency.from) {
			this.from.set(currency.from);
		}
		
		// Each pass fetches one chunk, and generateUrl advances the cursor, so this loop ends once
		// the cursor's date reaches dtNow's.
		while (this.from.getDate() < dtNow.getDate()) {
			byteBuffer = downloadData();

			while (byteBuffer.hasRemaining()) {
				// A record is 24 bytes: a seconds offset from the period start, four int prices
				// (open, close, low, high), and a float volume. E.g. an offset of 86400 is one day
				// after the start.
				timestamp = lastTimestamp + byteBuffer.getInt() * 1000L;

				// The raw ints are scaled by the currency's point here, so the aggregation and
				// write() work on real prices.
				double bid_open = currency.getPrice(byteBuffer.getInt());
				double bid_close = currency.getPrice(byteBuffer.getInt());
				double bid_low = currency.getPrice(byteBuffer.getInt());
				double bid_high = currency.getPrice(byteBuffer.getInt());
				float bid_volume = byteBuffer.getFloat();
				
				// The whole 24-byte record has already been consumed, so skipping it keeps the
				// next read aligned.
				if (timestamp < dateInMilis)
					continue;

				// url holds the address of the chunk just fetched, so this branch applies only to
				// single-day minute requests.
				if (url.contains("BID_candles_min_1")) {
					// A day bucket is closed when a record is at least 24 hours after the bucket's
					// first timestamp; a first candle at 00:00 closes at the next day's 00:00
					// candle. tmpDateInMs persists across chunks, so a bucket can span two day
					// files.
					if (tmpDateInMs != -1 && timestamp >= tmpDateInMs + 86_400_000) { // next day
						write(tmpDateInMs, open, high, low, close, volume);
						tmpDateInMs = -1;
					}

					// The first candle of a bucket sets the open and the row date. Later candles
					// widen high and low, take the latest close and add to the volume.
					if (tmpDateInMs == -1) { // initialize
						tmpDateInMs = timestamp; // date
						open = bid_open;
						high = bid_high;
						low = bid_low;
						close = bid_close;
						volume = bid_volume;
					} else { // increase
						high = Math.max(high, bid_high);
						low = Math.min(low, bid_low);
						close = bid_close;
						volume += bid_volume;
					}

				} else { // write day candles
					write(timestamp, bid_open, bid_high, bid_low, bid_close, bid_volume);
				}
			}
		}

		// The last bucket is never closed by a following record, so it is flushed here. It exists
		// only when the final chunk was minute data.
		if (url.contains("BID_candles_min_1") && tmpDateInMs != -1) { // last day after loop end
			write(tmpDateInMs, open, high, low, close, volume);
		}

		} finally {
			// The file is closed even when a request or a decode throws.
			csvWriter.closeFile();
		}

		return fileName;
	}

	/**
	 * Reused for every row: the date as yyyy.MM.dd, the four prices formatted with the currency's
	 * decimals, then the volume.
	 */
	private String[] data = new String[6];
	private void write(long timestamp, double open, double high, double low, double close, float volume) throws IOException {
		data[0] = simpleDf.format(timestamp);
		data[1] = currency.formatPrice(open);
		data[2] = currency.formatPrice(high);
		data[3] = currency.formatPrice(low);
		data[4] = currency.formatPrice(close);
		data[5] = String.valueOf(volume);
		csvWriter.write(data);
	}

	/**
	 * Builds a new HTTP client for each chunk and decodes the body while the response is still
	 * open. A non-200 status, an Error or an Exception is rethrown with the URL, and this ends the
	 * whole download.
	 */
	private ByteBuffer downloadData() throws Exception {
		String url = "?";
		try {
			url = generateUrl();
			HttpGet httpGet = new HttpGet(url);
			try (CloseableHttpClient httpclient = HttpClientBuilder.create().build();
					CloseableHttpResponse response = httpclient.execute(httpGet)) {

	        if (response.getStatusLine().getStatusCode() == 200) { // check 200 OK status code
	        	HttpEntity entity = response.getEntity();
	        	InputStream is = entity.getContent();
	        	return decodeBi5Data(new BufferedInputStream(is));
	        } else {
	        	throw new Exception("HTML status code - " + response.getStatusLine().getStatusCode());
	        }
			}
		} catch (Error exc) {
			throw new Exception("Unable to get data from the URL '" + url + "'. Exc.", exc);
		} catch (Exception exc) {
			throw new Exception("Unable to get data from the URL '" + url + "'. Exc.", exc);
		}
	}
		
	private DecimalFormat int2Form = new DecimalFormat("00");
	private String url = "?";
	
	private String int2(int i) {
		return int2Form.format(i);
	}

	/**
	 * Compares the cursor with dtNow. A different year fetches that whole year's day candles and
	 * jumps to the first day of the next year. A different month fetches that month and jumps to
	 * the first day of the next month. Otherwise one day of minute candles is fetched and the
	 * cursor moves on a day. int2 pads the month and day to two digits, turning 3 into "03".
	 * lastTimestamp is set to the chunk's start so that record offsets can be resolved.
	 */
	private String generateUrl() throws Exception {
		if (from.getYear() != dtNow.getYear()) { // year
			url = "http://" + server + URLEncoder.encode(symbol, "UTF-8") + "/"
					+ from.getFullYear() + "/BID_candles_day_1.bi5";
			
			lastTimestamp = new SQTime(from.getFullYear(), 1, 1, 0, 0, 0).getMilis();
			
			from.addYears(1);
			from = new SQTime(from.getFullYear(), 1, 1, 0, 0, 0);
		} else if (from.getMonth() != dtNow.getMonth()) { // month
			url = "http://" + server + URLEncoder.encode(symbol, "UTF-8") + "/"
					+ from.getFullYear() + "/" + int2(from.getMonth()) + "/BID_candles_day_1.bi5";
			
			lastTimestamp = new SQTime(from.getFullYear(), from.getMonthOriginal(), 1, 0, 0, 0).getMilis();
			
			from.addMonths(1);
			from = new SQTime(from.getFullYear(), from.getMonthOriginal(), 1, 0, 0, 0);
		} else { // day
			url = "http://" + server + URLEncoder.encode(symbol, "UTF-8") + "/"
					+ from.getFullYear() + "/" + int2(from.getMonth()) + "/" + int2(from.getDay())
					+ "/BID_candles_min_1.bi5";
			
			lastTimestamp = new SQTime(from.getFullYear(), from.getMonthOriginal(), from.getDay(), 0, 0, 0).getMilis();
			
			from.addDays(1);
		}

		return url;
	}

	/**
	 * One decoder is reused for every chunk; each stream's header resets its properties.
	 */
	private Decoder decoder = new Decoder();
	/**
	 * Reads a .bi5 body as raw LZMA: 5 property bytes, then an 8-byte little-endian uncompressed
	 * size, then the compressed data. The size is assembled byte by byte, so a first byte of 48
	 * with the other seven 0 gives 48, which is two 24-byte records.
	 */
	private ByteBuffer decodeBi5Data(BufferedInputStream bufInputStream) throws Exception {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// read decoder properties
			int propertiesSize = 5;
			byte[] properties = new byte[propertiesSize];
			if (bufInputStream.read(properties, 0, propertiesSize) != propertiesSize) {
				throw new Exception("input .lzma file is too short");
			}

			if (!decoder.SetDecoderProperties(properties)) {
				throw new Exception("Incorrect stream properties");
			}

			// decompress
			long outSize = 0;
			for (int i = 0; i < 8; i++) {
				int v = bufInputStream.read();
				if (v < 0) {
					throw new Exception("Can't read stream size");
				}
				outSize |= ((long) v) << (8 * i);
			}
			if (!decoder.Code(bufInputStream, baos, outSize)) {
				throw new Exception("Error in data stream");
			}

			return ByteBuffer.wrap(baos.toByteArray());
		} catch (Exception exc) {
			Log.error("Failed to decode .bi5 data. Exc.", exc);
			throw new Exception("Failed to decode .bi5 data. Exc.", exc);
		}
	}
}
