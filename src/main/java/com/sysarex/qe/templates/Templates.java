package com.sysarex.qe.templates;

import com.sysarex.core.compilation.SQStructure;
import com.sysarex.lib.files.FileLoader;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the templates parsed from the .tpl files in the internal templates directory.
 */
public class Templates {

	public final static Logger Log = LoggerFactory.getLogger("Templates");

	private static Templates instance;

	private ArrayList<Template> availableTemplates = new ArrayList<Template>();

	/**
	 * The first call parses every template file; later calls reuse the same list and the same
	 * Template objects.
	 */
	public static Templates getInstance() {

		if (instance == null) {
			instance = new Templates();
		}

		return instance;
	}

	public Templates() {
		// load all templates
		this.loadAvailableTypes();
	}

	/**
	 * Returns the live shared list, not a copy.
	 */
	public ArrayList<Template> getAvailableTypes() {
		return availableTemplates;
	}

	/**
	 * parse all template files (.tpl) in the internal templates directory
	 */
	private void loadAvailableTypes() {

		FileLoader fileLoader = new FileLoader(SQStructure.INTERNAL_DIR_PATH + "templates", "tpl");

		while (fileLoader.hasNext()) {
			File f = fileLoader.getNext();

			// A file whose header cannot be parsed is logged and skipped; the other templates
			// still load.
			try {
				Template strCodeType = this.parseCodeType(f);
				availableTemplates.add(strCodeType);

			} catch (Exception e) {
				Log.error("Exc. ", e);
			}
		}

	}

	/**
	 * Returns the first template whose dirName matches exactly, or null if none matches.
	 */
	public Template findTemplateByDirName(String dirName) {

		for (Template template : availableTemplates) {

			if (template.dirName.equals(dirName)) {
				return template;
			}
		}
		return null;
	}

	/**
	 * given template file, parse file header (name, description, dirname, extension)
	 */
	private Template parseCodeType(File f) throws Exception {

		Template ct = new Template();

		String content = SQUtils.fileToString(f);

		// check if this file has a template header
		int index = content.indexOf("</definition>");

		// A file without "</definition>" is rejected.
		if (index == -1) {
			throw new Exception("Expected template file header not found.");
		}

		// get only what's important - definition
		content = content.substring(0, index);

		// Tags are searched only before the first "</definition>", so the same tags in the
		// template body are never read.
		ct.file = f;
		ct.name = parseTextBetweenTags("name", content, true);
		ct.description = parseTextBetweenTags("description", content, true);
		ct.dirName = parseTextBetweenTags("dirname", content, true);
		ct.extension = parseTextBetweenTags("extension", content, true);

		return ct;
	}

	private String parseTextBetweenTags(String tag, String content, boolean isRequired) throws Exception {

		// "." does not match line breaks, so each tag must open and close on one line. The greedy
		// ".*" runs to the last closing tag on that line. Trim runs after the tags are stripped,
		// so "<name> A </name>" yields "A".
		Pattern pattern = Pattern.compile("<" + tag + ">.*</" + tag + ">");
		Matcher matcher = pattern.matcher(content);

		if (matcher.find()) {
			String text = matcher.group();
			text = text.replaceAll("<" + tag + ">", "");
			text = text.replaceAll("</" + tag + ">", "");
			return text.trim();
		}

		// All callers pass true, so one missing tag rejects the whole file.
		if (isRequired) {
			throw new Exception("Incorrect definition of template file header. Missin tag <" + tag + "></" + tag + ">");
		} else {
			return null;
		}
	}

	/**
	 * remove header of definition file so that it seems like a normal source
	 * code file this header is used only in dialogs of QE (to recognize target
	 * dir, name, ...)
	 */
	public static String removeTemplateHeader(String content) {

		final String endTag = "</definition>";
		// Drops everything up to and including the first end tag. Without a header, the whole
		// content is returned, trimmed.
		int index = content.indexOf(endTag);

		if (index != -1) {
			content = content.substring(index + endTag.length());
		}

		return content.trim();
	}

}
