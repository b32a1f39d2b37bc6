// Stand-in for the market-data servers of the tick data downloader and of the history trend's daily data,
// which cannot be reached from here.
// Serves the files of a local folder over HTTP on 127.0.0.1 at /datafeed/<path>, i.e. the hourly tick files
// <SYM>/<YYYY>/<MM, 00-11>/<DD>/<HH>h_ticks.bi5 (LZMA-alone framing, 20-byte big-endian tick records) and the
// candle files <SYM>/<YYYY>/BID_candles_day_1.bi5, <SYM>/<YYYY>/<MM>/BID_candles_day_1.bi5 and
// <SYM>/<YYYY>/<MM>/<DD>/BID_candles_min_1.bi5 (24-byte records: seconds from the file's start, open, close,
// low, high, volume) in the layout the downloaders request. A missing file answers 404, as a period without
// data does.
// For the daily CSV download it answers /quote/<any> with a session cookie and the crumb the download
// carries, and /v7/finance/download/<SYM>?period1=<s>&period2=<s> with the header and the rows of
// <folder>/<SYM>.csv (Date,Open,High,Low,Close,Adj Close,Volume, date yyyy-MM-dd) dated within the period.
// The downloaders are pointed here by "Download.Server=127.0.0.1:<port>/datafeed/" in settings/tdd/tdd.ini
// and the address keys of settings/plugins/ChartItemHistoryTrend/HistoryTrendConfig.ini.
package com.sysarex.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataFeedServer {
	public static final Logger Log = LoggerFactory.getLogger(DataFeedServer.class);

	public static final String CONTEXT = "/datafeed/";
	private static final String CRUMB = "standin";

	protected final HttpServer server;

	/**
	 * Starts serving root on the loopback address; port 0 takes a free port.
	 */
	public DataFeedServer(File root, int port) throws IOException {
		String rootPath = root.getCanonicalPath() + File.separator;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(CONTEXT, ex -> {
			File f = new File(root, ex.getRequestURI().getPath().substring(CONTEXT.length()));
			if (!f.isFile() || !f.getCanonicalPath().startsWith(rootPath)) {
				ex.sendResponseHeaders(404, -1);
			} else {
				// -1: an empty file is sent as an empty body
				ex.sendResponseHeaders(200, f.length() == 0 ? -1 : f.length());
				try (OutputStream out = ex.getResponseBody()) {
					Files.copy(f.toPath(), out);
				}
			}
			ex.close();
		});
		server.createContext("/quote/", ex -> {
			ex.getResponseHeaders().add("Set-Cookie", "B=" + CRUMB + "; expires=Fri, 31-Dec-2100 00:00:00 GMT; path=/; domain=127.0.0.1");
			send(ex, 200, "<script>root.App.main = {\"CrumbStore\":{\"crumb\":\"" + CRUMB + "\"}};</script>\n");
		});
		server.createContext("/v7/finance/download/", ex -> {
			File f = new File(root, new File(ex.getRequestURI().getPath()).getName() + ".csv");
			String query = ex.getRequestURI().getQuery();
			long from = Long.parseLong(query.replaceAll(".*period1=(-?\\d+).*", "$1"));
			long to = Long.parseLong(query.replaceAll(".*period2=(-?\\d+).*", "$1"));
			if (!f.isFile()) {
				send(ex, 404, "");
				return;
			}
			List<String> lines = Files.readAllLines(f.toPath());
			StringBuilder csv = new StringBuilder(lines.get(0) + "\n");
			for (String line : lines.subList(1, lines.size())) {
				long day = LocalDate.parse(line.split(",")[0]).toEpochDay() * 86400;
				if (day >= from && day <= to)
					csv.append(line).append("\n");
			}
			send(ex, 200, csv.toString());
		});
		server.start();
	}

	private static void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
		ex.close();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Arguments: folder of the tick, candle and CSV files (default "datafeed"), port (default 8089).
	 */
	public static void main(String[] args) throws IOException {
		File root = new File(args.length > 0 ? args[0] : "datafeed");
		DataFeedServer s = new DataFeedServer(root, args.length > 1 ? Integer.parseInt(args[1]) : 8089);
		Log.info("Serving " + root.getAbsolutePath() + " at http://127.0.0.1:" + s.getPort() + CONTEXT);
	}
}
