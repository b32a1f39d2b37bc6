// Stand-in for the update and news server of the analyzer, which cannot be reached from here. Serves, over HTTP on
// 127.0.0.1, from a local folder:
//   POST /updatescheck.php  the <update> entries of updates.xml (<root><updates><update id=".." [specialReplace="true"]>
//                           <url>..</url></update>..</updates></root>) whose id is above the form's "id";
//   POST /newscheck.php     the <news> entries of news.xml (<root><newsList><news id=".." [url="true"]>text</news>..)
//                           whose id is above the form's "id";
//   GET  /datafeed/<file>   the folder's files (the update zips); a <url> without "http" is taken as such a file.
// The analyzer is pointed here by "Update.Server=127.0.0.1:<port>/updatescheck.php" and
// "News.Server=127.0.0.1:<port>/newscheck.php" in settings/update.ini.
package com.sysarex.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

public class UpdateServer extends DataFeedServer {

	private final File root;

	/**
	 * Starts serving root on the loopback address; port 0 takes a free port.
	 */
	public UpdateServer(File root, int port) throws IOException {
		super(root, port);
		this.root = root;
		server.createContext("/updatescheck.php", ex -> answer(ex, "updates.xml", "updates"));
		server.createContext("/newscheck.php", ex -> answer(ex, "news.xml", "newsList"));
	}

	/**
	 * The list file's entries newer than the id the program sent; an empty root when the folder has no such file.
	 */
	private void answer(HttpExchange ex, String fileName, String listName) throws IOException {
		int lastId = 0;
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			if (pair.startsWith("id="))
				lastId = Integer.parseInt(URLDecoder.decode(pair.substring(3), StandardCharsets.UTF_8));
		}
		File file = new File(root, fileName);
		Document reply = new Document(new Element("root"));
		try {
			if (file.exists())
				reply = new SAXBuilder().build(file);
		} catch (Exception e) {
			throw new IOException(e);
		}
		Element list = reply.getRootElement().getChild(listName);
		if (list != null) {
			final int id = lastId;
			list.getChildren().removeIf(el -> Integer.parseInt(el.getAttributeValue("id")) <= id);
			for (Element el : list.getChildren()) {
				Element url = el.getChild("url");
				if (url != null && !url.getTextTrim().startsWith("http"))
					url.setText("http://127.0.0.1:" + getPort() + CONTEXT + url.getTextTrim());
			}
		}
		byte[] body = new XMLOutputter().outputString(reply).getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
		ex.close();
	}

	/**
	 * Arguments: folder of updates.xml, news.xml and the zips (default "updateserver"), port (default 8090).
	 */
	public static void main(String[] args) throws IOException {
		File root = new File(args.length > 0 ? args[0] : "updateserver");
		UpdateServer s = new UpdateServer(root, args.length > 1 ? Integer.parseInt(args[1]) : 8090);
		Log.info("Serving " + root.getAbsolutePath() + " at http://127.0.0.1:" + s.getPort() + "/updatescheck.php and /newscheck.php");
	}
}
