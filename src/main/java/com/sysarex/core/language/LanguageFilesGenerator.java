/*
 * Command-line tool that rebuilds the language files from the source tree. main reads
 * lang_sources.txt from the working directory and walks each listed path for .java files. It
 * collects the string arguments of L.t( and L.tHtml( calls into availableTranslations, without
 * duplicates and in the order found. It then rewrites each .lng file in the lang folder to hold
 * exactly those sentences, keeping existing translations, filling new ones with the sentence
 * itself and dropping entries no longer found. Failures are counted in errors and reported at the
 * end rather than stopping the run.
 */
package com.sysarex.core.language;

import com.sysarex.lib.files.LineByLineFileReader;
import com.sysarex.lib.utils.SQUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LanguageFilesGenerator {
	
	/**
	 * Shared between the scan and the write phase: every sentence found, in discovery order, which
	 * also fixes the line order of each generated file.
	 */
	public ArrayList<String> availableTranslations = new ArrayList<String>();
	public int errors=0;
	public int processed=0;
	/**
	 * Keyed by absolute .lng path; main puts 0 for a file before generateLangFile, which
	 * increments by unboxing get() and would throw on a missing key.
	 */
	Map<String, Integer> newTranslationsCount = new HashMap<String, Integer>();
	
	public static String appPath = null;

	public static void main(String[] args) {
		try {
			setAppPath();
			
			System.out.println("App path: " + appPath);
			
			LanguageFilesGenerator generator = new LanguageFilesGenerator();
			
			String path = "lang_sources.txt";
			ArrayList<String> files = generator.loadAvailableFiles(path);
			for (String f : files) {
				// Listed paths are taken relative to the working directory; an empty line leaves
				// just appPath, so the whole working directory is then scanned.
				generator.extractAllTranslationsFromFiles(appPath + f);
			}
			
			// load existing translations from each language file and regenerate it
			ArrayList<String> langFiles = generator.loadAvailableLangFiles(appPath + "lang");
			for (String langFile : langFiles) {
				generator.newTranslationsCount.put(langFile, 0);
				
				Map<String, String> translationMap = generator.loadTranslations(langFile);
				
				generator.generateLangFile(langFile, translationMap);
			}
			
			System.out.println("\n************************************************************************************************");
			System.out.println("Done");
			System.out.println("Files processed:" + generator.processed);
			System.out.println("Translations found:" + generator.availableTranslations.size());
			System.out.println("\nLang files generated:" + langFiles.size());
			for (String langFile : langFiles) {
				File f = new File(langFile);
				// Every listed file ends with .lng, so lastIndexOf finds it and name is the file
				// name without that extension.
				String name = f.getName().substring(0, f.getName().lastIndexOf(".lng"));
				System.out.println(name + " - new translations added: " + generator.newTranslationsCount.get(langFile));
			}
			System.out.println("\nErrors:" + generator.errors);
			System.out.println("************************************************************************************************");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void setAppPath() {
		File currentDir = new File(""); // for current directory
		// Ends with "/", so entries from lang_sources.txt are joined as paths below the working directory.
		appPath = currentDir.getAbsolutePath() + "/";
	}

	/**
	 * Loads list of source paths to scan, one per line.
	 * @throws Exception 
	 */
	private ArrayList<String> loadAvailableFiles(String path)
			throws Exception {
		ArrayList<String> files = new ArrayList<String>();
		try {
			LineByLineFileReader r = new LineByLineFileReader(new File(path));
			try {
				while (r.hasNextLine()) {
					// Lines are trimmed, so spaces around a path do not change the file it points
					// to.
					files.add(r.getNextLine().trim());
				}
			} finally {
				r.close();
			}
			return files;
		} catch (Exception e) {
			throw new Exception("Exc. loadDirectories(). Reason: "
					+ e.getMessage());
		}
	}

	
	private void extractAllTranslationsFromFiles(String path) 
	{
		File f = new File(path);
				
		if (!f.exists()) return;
		
		if (f.isDirectory()) {
			File files[] = f.listFiles();
			// listFiles returns null when the directory cannot be read; that directory is then
			// skipped.
			if (null==files) return;
			for (File file : files) {
				if (file.isDirectory()) {
					extractAllTranslationsFromFiles(file.getAbsolutePath());
				} else {
					parseFile(file);
				}
			}
		} else {
			parseFile(f);
		}
	}
	
	private void parseFile(File file) {
		String ext = SQUtils.getExtension(file.getName());
		// Only .java files, in any letter case, are read and counted in processed.
		if (!ext.toLowerCase().equals("java")) return;
		
		System.out.println(file.getAbsolutePath());
		processed++;
		
		try {
			// loads file contents to string
			String content = SQUtils.fileToString(file);

			// The two patterns never match the same call, because in L.tHtml( the character after
			// L.t is H, not the opening bracket.
			parseContent(content, "L.t(");
			parseContent(content, "L.tHtml(");
		}catch (Exception e) {
			errors++;
			System.out.println("************************************************************************************************");
			System.out.println("Error!!! Exc." + e.getMessage());
			System.out.println("************************************************************************************************");
		}
	}

	/**
	 * Adds the text between the opening quote and the matching closing bracket of each pattern
	 * occurrence to availableTranslations. Example: for L.t("OK") the start moves past L.t( and
	 * the quote, the loop collects OK") and stops at the bracket that brings brackets to 0, and
	 * dropping the last two characters leaves OK.
	 */
	private void parseContent(String content, String pattern) {
		int from=0, to=0;
		String s = null;
		int brackets = 0;
		
		try {
    		// After a call is handled, the next search starts at its closing bracket; if the text
    		// ends before the bracket closes, from is past the end, indexOf returns -1 and the
    		// scan ends.
    		while (true) 
    		{
    			from = content.indexOf(pattern, from);
    			if (from == -1) return; // no other translation found
    			
    			// skip the pattern and the opening quote
    			from += pattern.length()+1;
    			s = "";
    			
    			brackets = 1; // to prevent conflict with nested translation like: L.t("Select &Report Classes Syntax", L.t("Select &Report Classes"))
    			
    			// get text until the matching closing bracket
    			while(from < content.length()) {
    				char c = content.charAt(from);
    				s += c;
    				
    				if (c=='(') brackets++;
    				else if (c==')') {
    					brackets--;
    					
    					if (0==brackets) {
	        				// An argument without any quote, such as a variable, is skipped;
	        				// otherwise the closing quote and bracket are cut off.
	        				if (!s.contains("\"")) break;
	        				else s = s.substring(0, s.length()-2);
	
	        				if (!availableTranslations.contains(s)) {
	        					availableTranslations.add(s);
	        				}
	        				break;
    					}
    				}
    				
    				from++;
    			}
    		}
		}catch (Exception e) {
			errors++;
			System.out.println("************************************************************************************************");
			System.out.println("Error!!! Exc." + e.getMessage());
			System.out.println("************************************************************************************************");
		}
	}
	
	/**
	 * Generates '.lng' file
	 * @param langFilePath - path of the language file to be rewritten
	 * @param translationMap - existing translations
	 */
	private void generateLangFile(String langFilePath, Map<String, String> translationMap)
	{
		try {
			BufferedWriter out = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(langFilePath), "UTF-8"));
			try {
			
			// Only sentences found in the scan are written, each as key=value with CRLF in UTF-8;
			// a sentence missing from the map is written as its own translation and counted as
			// new.
			for (String sentence: availableTranslations) {
				if (translationMap.containsKey(sentence)) {
					out.write(sentence + "=" + translationMap.get(sentence) + "\r\n");
				} else {
					newTranslationsCount.put(langFilePath, newTranslationsCount.get(langFilePath)+1);
					out.write(sentence + "=" + sentence + "\r\n");
				}
			}
			} finally {
				out.close();
			}
		} catch (Exception e) {
			errors++;
			System.out.println("************************************************************************************************");
			System.out.println("Generate new language file failed! Exc." + e);
			System.out.println("************************************************************************************************");
		}
	}


	/**
	 * Loads list of translations from file
	 */
	public Map<String, String> loadTranslations(String fPath) {
		Map<String, String> map = new LinkedHashMap<String, String>();

		try {
			String line = "";
			String value = "";
			File file = new File(fPath);

			// A missing file yields an empty map, so every sentence would then count as new.
			if (!file.exists())
				return map;
			// load language as utf
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), "UTF8"));
			try {
			String[] strArray = new String[2];
			int i = 1;
			while ((line = br.readLine()) != null) {
				value = "";
				try {
					// A line without = is counted as an error and reported with its 1-based line
					// number, and reading continues with the next line.
					if (!line.contains("=")) {
						throw new Exception("Incorrect line definition!");
					}

					strArray = line.split("=");

					// A value is kept only when the line splits into exactly two parts and the
					// right part is not blank. Example: Cancel=Abbrechen maps Cancel to Abbrechen,
					// while Cancel= splits into one part and maps Cancel to itself, as a=b=c does
					// for key a.
					if (strArray.length == 2 && !strArray[1].trim().equals("")) {
						value = strArray[1];
					} else {
						value = strArray[0];
					}
					map.put(strArray[0], value);
				} catch (Exception e) {
					errors++;
					System.out.println("************************************************************************************************");
					System.out.println("Error!!! Load language file. Line " + i + ": "+ line + "\n");
					System.out.println("************************************************************************************************");
				}
				i++;
			}
			} finally {
				br.close();
			}
		} catch (Exception e) {
			throw new RuntimeException("Load language file failed! Exc. " + e, e);
		}
		return map;
	}

	/**
	 * List all available language files
	 */
	private ArrayList<String> loadAvailableLangFiles(String fPath) {
		ArrayList<String> langFiles = new ArrayList<String>();

		File f;
		File fDir = new File(fPath);

		if (!(fDir.exists() && fDir.isDirectory()))
			return langFiles;

		File[] list = fDir.listFiles();
		if (null == list)
			return langFiles;

		for (int i = 0; i < list.length; i++) {
			f = list[i];
			// Only plain files directly in the folder are listed; subfolders are not searched.
			if (f.isFile() && f.getName().endsWith(".lng")) {
				langFiles.add(f.getAbsolutePath());
			}
		}

		return langFiles;
	}
}
