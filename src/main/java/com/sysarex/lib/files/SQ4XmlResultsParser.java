package com.sysarex.lib.files;

import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQSettings;

import org.jdom2.Element;

/**
 * Adds the results of a Results element, as SQFileSaver writes them, to a group: one per Result,
 * keyed by its Symbol, with its settings. The group needs its symbols table.
 */
public class SQ4XmlResultsParser {

	public void addResultsFromElement(SQResultsGroup sr, Element elResults) throws Exception {
		for (Element elResult : elResults.getChildren("Result")) {
			SQResult result = null;
			if ("1".equals(elResult.getAttributeValue("NotNull"))) {
				result = new SQResult();
				if ("1".equals(elResult.getAttributeValue("SettingsNotNull"))) {
					SQSettings settings = new SQSettings();
					settings.parseFromXml(elResult.getChild("Settings"));
					result.setSettings(settings);
				}
			}
			sr.addResult(elResult.getAttributeValue("Symbol"), result);
		}
	}
}
