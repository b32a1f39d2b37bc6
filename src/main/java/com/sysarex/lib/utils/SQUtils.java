package com.sysarex.lib.utils;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

import org.apache.commons.io.FileUtils;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQUtils {

	public static final Logger Log = LoggerFactory.getLogger(SQUtils.class);

	//------------------------------------------------------------ numbers

	/** Two decimals with '.', e.g. 1234.5 gives "1234.50". */
	public static String d2(double value) {
		return toDoubleString(value, 2);
	}

	/** "$ 12.30", "12.30 %" or "12.30 pips". */
	public static String d2WithPlType(double value, String plType) {
		if(plType.equals("%")) return d2(value) + " %";
		if(plType.equals("pips")) return d2(value) + " " + L.t("pips");
		return "$ " + d2(value);
	}

	public static String toDoubleString(double value, int decimals) {
		return String.format(Locale.US, "%." + decimals + "f", value);
	}

	/** Half up; NaN and infinities come back unchanged. */
	public static double round(double value, int decimals) {
		if(Double.isNaN(value) || Double.isInfinite(value)) return value;
		return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
	}

	public static double round2(double value) {
		return round(value, 2);
	}

	public static BigInteger factorialBig(int n) {
		BigInteger result = BigInteger.ONE;
		for(int i = 2; i <= n; i++) {
			result = result.multiply(BigInteger.valueOf(i));
		}
		return result;
	}

	/**
	 * Parses a number as report files write it: spaces, "$" and parentheses are dropped (a loss in
	 * parentheses comes back positive; callers negate it). When both ',' and '.' occur, the last one
	 * is the decimal separator and the other separates thousands; a single ',' alone is a decimal
	 * comma, several are thousand separators. Throws NumberFormatException on anything else.
	 */
	public static double parseDoubleStr(String str) {
		String s = str.replaceAll("[\\s\\u00A0$()]", "");
		int comma = s.lastIndexOf(','), dot = s.lastIndexOf('.');
		if((comma > dot && dot >= 0) || (comma >= 0 && dot < 0 && s.indexOf(',') == comma)) {
			s = s.replace(".", "").replace(',', '.');
		} else {
			s = s.replace(",", "");
		}
		return Double.parseDouble(s);
	}

	/** "1.5K" or "0,1K" means thousands: 1500, 100. */
	public static double parseDoubleValueWithK(String str) {
		String s = str.trim();
		if(s.endsWith("K") || s.endsWith("k")) {
			return parseDoubleStr(s.substring(0, s.length() - 1)) * 1000;
		}
		return parseDoubleStr(s);
	}

	public static double parseOrderSize(String str) {
		return parseDoubleValueWithK(str);
	}

	//------------------------------------------------------------ strings

	public static String changeFirstCharacterToUppercase(String s) {
		if(s == null || s.isEmpty()) return s;
		return s.substring(0, 1).toUpperCase() + s.substring(1);
	}

	/** Replaces the last occurrence of target (plain text, not a regex). */
	public static String replaceLast(String s, String target, String replacement) {
		int i = s.lastIndexOf(target);
		if(i < 0) return s;
		return s.substring(0, i) + replacement + s.substring(i + target.length());
	}

	public static String joinStringList(List<String> list, String separator) {
		return String.join(separator, list);
	}

	public static String[] listToStringArray(List<String> list) {
		return list.toArray(new String[0]);
	}

	public static String randomString() {
		return UUID.randomUUID().toString();
	}

	public static String stackTraceToString(Exception e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	//------------------------------------------------------------ files

	/** Text after the last '.', e.g. "csv" for "a/b.csv" or "List" for "java.util.List"; "" if none. */
	public static String getExtension(String path) {
		int i = path.lastIndexOf('.');
		return i < 0 ? "" : path.substring(i + 1);
	}

	/** Drops the extension of the last path element: "/a.b/report.html" gives "/a.b/report". */
	public static String stripExtension(String path) {
		int i = path.lastIndexOf('.');
		int sep = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return i <= sep ? path : path.substring(0, i);
	}

	/** The path relative to basePath, without a leading separator. */
	public static String trimFilePath(String path, String basePath) {
		String base = new File(basePath).getAbsolutePath();
		String p = path.startsWith(base) ? path.substring(base.length()) : path;
		while(p.startsWith("/") || p.startsWith("\\")) {
			p = p.substring(1);
		}
		return p;
	}

	public static String fileToString(File file) throws IOException {
		return fileToString(file, null);
	}

	/** Reads the file as UTF-8; the bytes read are added to the progress, whose total the caller sets. */
	public static String fileToString(File file, LoaderProgress progress) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try(InputStream in = new FileInputStream(file)) {
			byte[] buf = new byte[65536];
			int n;
			while((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
				if(progress != null) progress.increaseReadLength(n);
			}
		}
		return bos.toString(StandardCharsets.UTF_8);
	}

	/** Writes UTF-8, creating missing parent directories. */
	public static void stringToFile(File file, String text) throws IOException {
		FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
	}

	/** Null for an empty file. */
	public static String readFirstLine(File file) throws IOException {
		try(BufferedReader r = new BufferedReader(new FileReader(file, StandardCharsets.UTF_8))) {
			return r.readLine();
		}
	}

	/** The last non-empty line, null if there is none. */
	public static String readLastLine(File file) throws IOException {
		String last = null;
		try(BufferedReader r = new BufferedReader(new FileReader(file, StandardCharsets.UTF_8))) {
			String line;
			while((line = r.readLine()) != null) {
				if(!line.trim().isEmpty()) last = line;
			}
		}
		return last;
	}

	/** Deletes the directory with everything in it; a failure throws UncheckedIOException. */
	public static void deleteDirectory(String path) {
		try {
			FileUtils.deleteDirectory(new File(path));
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Deletes everything inside the directory and keeps the directory. */
	public static void clearDirectory(File dir) throws IOException {
		File[] children = dir.listFiles();
		if(children == null) return;
		for(File f : children) {
			FileUtils.forceDelete(f);
		}
	}

	public static String inputStreamToString(InputStream in) throws IOException {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	public static void inputStreamToFile(InputStream in, File file) throws IOException {
		Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Writes data to dir/name (creating dir) and returns the file's path. */
	public static String saveFileAs(byte[] data, String dir, String name) throws IOException {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
		return f.getAbsolutePath();
	}

	//------------------------------------------------------------ xml

	public static Document stringToXml(String xml) throws Exception {
		return new SAXBuilder().build(new StringReader(xml));
	}

	public static void xmlToFile(File file, Document doc) throws IOException {
		try(Writer w = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			new XMLOutputter(Format.getPrettyFormat()).output(doc, w);
		}
	}

	// Attribute readers: a missing attribute gives the default.

	public static int getInt(Element el, String name, int def) {
		String v = el.getAttributeValue(name);
		return v == null ? def : Integer.parseInt(v.trim());
	}

	public static long getLong(Element el, String name, long def) {
		String v = el.getAttributeValue(name);
		return v == null ? def : Long.parseLong(v.trim());
	}

	public static float getFloat(Element el, String name, float def) {
		String v = el.getAttributeValue(name);
		return v == null ? def : Float.parseFloat(v.trim());
	}

	public static boolean getBool(Element el, String name, boolean def) {
		String v = el.getAttributeValue(name);
		return v == null ? def : Boolean.parseBoolean(v.trim());
	}

	public static byte getByte(Element el, String name, int def) {
		String v = el.getAttributeValue(name);
		return v == null ? (byte)def : Byte.parseByte(v.trim());
	}

	/** Older files write these values as ints. */
	public static byte getByteFromInt(Element el, String name, int def) {
		return (byte)getInt(el, name, def);
	}

	public static short getShort(Element el, String name, int def) {
		String v = el.getAttributeValue(name);
		return v == null ? (short)def : Short.parseShort(v.trim());
	}

	public static short getShortFromInt(Element el, String name, int def) {
		return (short)getInt(el, name, def);
	}

	//------------------------------------------------------------ objects

	/**
	 * Deep copy through serialization. Classes are resolved with the loader that defined them, so
	 * snippet classes from their own class loaders clone too.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T deepClone(T o) {
		try {
			final Map<String, Class<?>> classes = new HashMap<>();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try(ObjectOutputStream out = new ObjectOutputStream(bos) {
				@Override
				protected void annotateClass(Class<?> cl) {
					classes.put(cl.getName(), cl);
				}
			}) {
				out.writeObject(o);
			}
			try(ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					Class<?> cl = classes.get(desc.getName());
					return cl != null ? cl : super.resolveClass(desc);
				}
			}) {
				return (T)in.readObject();
			}
		} catch(IOException | ClassNotFoundException e) {
			throw new IllegalStateException("Unable to clone " + o.getClass().getName(), e);
		}
	}

	/** {first open time, last close time} in ms; {0, 0} for no orders. */
	public static long[] getTimeRangeOfOrders(SQOrderList orders) {
		long from = 0, to = 0;
		for(SQOrder o : orders) {
			if(from == 0 || o.OpenTime < from) from = o.OpenTime;
			if(o.CloseTime > to) to = o.CloseTime;
		}
		return new long[] {from, to};
	}

	//------------------------------------------------------------ gui

	public static void addSeparator(JToolBar toolBar) {
		toolBar.addSeparator();
	}

	/** The menu with this text, or null. */
	public static JMenu getMenuByName(JMenuBar menuBar, String name) {
		for(int i = 0; i < menuBar.getMenuCount(); i++) {
			JMenu menu = menuBar.getMenu(i);
			if(menu != null && name.equals(menu.getText())) return menu;
		}
		return null;
	}

	public static void showExceptionDialog(Exception e) {
		showExceptionDialog(e, L.t("Error"));
	}

	public static void showExceptionDialog(Exception e, String title) {
		showExceptionDialog(e, title, MainApp.getFrame());
	}

	public static void showExceptionDialog(Exception e, String title, Component parent) {
		Log.error(title, e);
		showMessage(e.getMessage() != null ? e.getMessage() : e.toString(), title, parent);
	}

	public static void showExceptionDialog(String message) {
		showExceptionDialog(message, L.t("Error"));
	}

	public static void showExceptionDialog(String message, String title) {
		Log.error(title + ": " + message);
		showMessage(message, title, MainApp.getFrame());
	}

	private static void showMessage(String message, String title, Component parent) {
		if(GraphicsEnvironment.isHeadless()) return;
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
	}

	/** A url without a scheme gets "http://". */
	public static void openUrlInDefaultWebBrowser(String url, Component parent) {
		String u = url.contains("://") ? url : "http://" + url;
		try {
			Desktop.getDesktop().browse(new URI(u));
		} catch(Exception e) {
			Log.error("Unable to open " + u, e);
			showMessage(L.t("Unable to open the web browser. Please open this address:") + "\n" + u, L.t("Error"), parent);
		}
	}

	//------------------------------------------------------------ http

	public static byte[] loadDataFromServer(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
		try(InputStream in = conn.getInputStream()) {
			return in.readAllBytes();
		} finally {
			conn.disconnect();
		}
	}

	/** With strict, a status other than 200 throws; otherwise the error body is returned too. */
	public static String getUrlContent(String url, boolean strict) throws Exception {
		HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
		try {
			int code = conn.getResponseCode();
			if(strict && code != 200) throw new Exception("HTML status code - " + code);
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if(in == null) return "";
			try(in) {
				return inputStreamToString(in);
			}
		} finally {
			conn.disconnect();
		}
	}
}
