// Stand-in for the market-data feed server of the tick data downloader, which cannot be reached from here.
// Serves the files of a local folder over HTTP on 127.0.0.1 at /datafeed/<path>, i.e. the hourly tick files
// <SYM>/<YYYY>/<MM, 00-11>/<DD>/<HH>h_ticks.bi5 (LZMA-alone framing, 20-byte big-endian tick records) in the
// layout the downloader requests. A missing file answers 404, as an hour without data does.
// The downloader is pointed here by "Download.Server=127.0.0.1:<port>/datafeed/" in settings/tdd/tdd.ini.
package com.sysarex.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataFeedServer {
	public static final Logger Log = LoggerFactory.getLogger(DataFeedServer.class);

	public static final String CONTEXT = "/datafeed/";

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
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Arguments: folder of the tick files (default "datafeed"), port (default 8089).
	 */
	public static void main(String[] args) throws IOException {
		File root = new File(args.length > 0 ? args[0] : "datafeed");
		DataFeedServer s = new DataFeedServer(root, args.length > 1 ? Integer.parseInt(args[1]) : 8089);
		Log.info("Serving " + root.getAbsolutePath() + " at http://127.0.0.1:" + s.getPort() + CONTEXT);
	}
}
