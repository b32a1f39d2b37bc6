package com.sysarex.lib.language;

import com.sysarex.core.language.LanguageFilesGenerator;
import com.sysarex.lib.app.MainApp;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Translations of user-visible texts. The dictionary lang/&lt;language&gt;.lng under the data path
 * is written by LanguageFilesGenerator: UTF-8 lines "source literal=translation", where the
 * source literal is the text as written between the quotes in the Java source (escapes included).
 */
public class L {

	private static String language = "en";

	private static volatile Map<String, String> translations = null;

	/**
	 * @return translation of s, or s itself when there is none
	 */
	public static String t(String s) {
		if (translations == null) {
			load();
		}
		String tr = translations.get(s);
		return tr != null ? tr : s;
	}

	public static String tHtml(String s) {
		return "<html>" + t(s) + "</html>";
	}

	private static synchronized void load() {
		if (translations != null) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		File f = new File(MainApp.getDataPath() + "lang/" + language + ".lng");
		if (f.exists()) {
			// read the same way the generator reads the files it keeps up to date; a dictionary
			// that can't be read leaves the texts untranslated
			try {
				for (Map.Entry<String, String> e : new LanguageFilesGenerator().loadTranslations(f.getPath()).entrySet()) {
					map.put(unescape(e.getKey()), unescape(e.getValue()));
				}
			} catch (RuntimeException e) {
			}
		}
		translations = map;
	}

	/**
	 * Turns a Java source literal into the text it stands for (\n, \r, \t, \" ...).
	 */
	private static String unescape(String s) {
		if (s.indexOf('\\') < 0) {
			return s;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				c = s.charAt(++i);
				if (c == 'n') c = '\n';
				else if (c == 'r') c = '\r';
				else if (c == 't') c = '\t';
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
