package com.sysarex.core.compilation;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Messages of one compilation and whether it succeeded. A source's errors are kept in its error
 * file (SourceFile.compiledErrorFilePath), one message a line.
 */
public class CompilationResult {

	public static final Logger Log = LoggerFactory.getLogger("CompilationResult");

	public ArrayList<CompilationMessage> messageList = new ArrayList<CompilationMessage>();
	public boolean success = false;

	public void addCompilationMessage(int type, String text) {
		CompilationMessage message = new CompilationMessage();
		message.type = type;
		message.message = text;
		messageList.add(message);
	}

	/**
	 * Writes the messages tab-separated: type, line, column, source path and text (the last two
	 * URL-encoded, so they hold no tab or line break).
	 */
	public void writeCompilationInfoToFile(File f) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (CompilationMessage m : messageList) {
			sb.append(m.type).append('\t').append(m.line == null ? "" : m.line).append('\t').append(m.column == null ? "" : m.column)
					.append('\t').append(m.sourceCodePath == null ? "" : encode(m.sourceCodePath)).append('\t').append(encode(m.message)).append('\n');
		}
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), sb.toString(), StandardCharsets.UTF_8);
	}

	/**
	 * Adds the messages of a file written by writeCompilationInfoToFile; a missing file adds none.
	 */
	public void readCompilationInfoFromFile(File f) {
		if (!f.exists()) {
			return;
		}

		try {
			for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
				String[] data = line.split("\t", -1);
				if (data.length < 5) {
					continue;
				}
				CompilationMessage m = new CompilationMessage();
				m.type = Integer.parseInt(data[0]);
				m.line = data[1].isEmpty() ? null : Long.valueOf(data[1]);
				m.column = data[2].isEmpty() ? null : Long.valueOf(data[2]);
				m.sourceCodePath = data[3].isEmpty() ? null : URLDecoder.decode(data[3], StandardCharsets.UTF_8);
				m.message = URLDecoder.decode(data[4], StandardCharsets.UTF_8);
				messageList.add(m);
			}
		} catch (Exception e) {
			Log.error("Cannot read compilation messages from " + f.getAbsolutePath(), e);
		}
	}

	private static String encode(String text) {
		return URLEncoder.encode(text == null ? "" : text, StandardCharsets.UTF_8);
	}
}
