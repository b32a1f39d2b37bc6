package com.sysarex.lib.files;

import com.sysarex.lib.results.SQResultsGroup;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Sets the strategy of a Strategy element on a group; FileHandler builds the strategy tree.
 */
public class SQ4XmlStrategyParser {

	public void addStrategyFromElement(SQResultsGroup sr, Element elStrategy) throws Exception {
		Document document = new Document(new Element("StrategyFile").addContent(elStrategy.clone()));
		sr.setStrategy(FileHandler.getInstance().loadStrategyDoc(document).getStrategy());
	}
}
