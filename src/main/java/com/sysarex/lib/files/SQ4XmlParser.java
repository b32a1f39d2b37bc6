/*
 * Fills an existing result group from a document. The Strategy element goes to the strategy parser
 * and the Results element to the results parser, and each child of OpenBalances becomes an
 * OpenBalance. Each section is optional and is skipped when its element is absent.
 */
package com.sysarex.lib.files;

import com.sysarex.lib.openBalances.OpenBalance;
import com.sysarex.lib.results.SQResultsGroup;

import java.util.ArrayList;

import org.jdom2.Document;
import org.jdom2.Element;

public class SQ4XmlParser {

    private SQ4XmlStrategyParser strategyParser = new SQ4XmlStrategyParser();
    private SQ4XmlResultsParser resultsParser = new SQ4XmlResultsParser();

    public void createStrategyFromXml(Document document, SQResultsGroup sr) throws Exception {
        // parse root node
        Element rootNode = document.getRootElement();

        Element topStrategy = rootNode.getChild("Strategy");
        Element topResults = rootNode.getChild("Results");
        Element topOpenBalances = rootNode.getChild("OpenBalances");

        if (topStrategy != null) {
            strategyParser.addStrategyFromElement(sr, topStrategy);

            if (topStrategy.getAttributeValue("note") != null) {
            }
        }

        if (topResults != null) {
            resultsParser.addResultsFromElement(sr, topResults);
        }

        if (topOpenBalances != null) {
            ArrayList<OpenBalance> openBalanceList = new ArrayList<OpenBalance>();

            // Every child is converted, in document order, whatever its element name.
            for (Element elOpenBalance : topOpenBalances.getChildren()) {
                openBalanceList.add(new OpenBalance(elOpenBalance));
            }

            // The list is stored under the key "OpenBalances", and is stored even when empty if
            // the element has no children.
            sr.set("OpenBalances", openBalanceList);
        }
    }
}
