/*
 * Holds the data series of one chart. Slot 0 is the main trading definition, and any further slots
 * are extra symbols or timeframes. Definitions are built in code or read from a "ChartDefinition"
 * XML element, and toXml writes them in array order together with the use flag. On reading, the
 * first DataDefinition becomes the main one again and the others are rebuilt from its settings.
 */
package com.sysarex.futurelib.backtester;

import com.sysarex.core.settings.XMLSettings;
import com.sysarex.lib.utils.SQUtils;

import java.util.Arrays;
import java.util.List;

import org.jdom2.Element;

public class ChartDefinition implements XMLSettings {

	/**
	 * Starts with one slot for the main definition; each added definition grows the array by one.
	 */
	private DataDefinition[] tradingDataDef = new DataDefinition[1];
	public boolean use = false;
	
	public ChartDefinition(DataDefinition dataDef) {
		this.tradingDataDef[0] = dataDef;
	}
	
	public ChartDefinition(Element el) {
    // An element with another name leaves use false and the main slot null.
    if (el == null || !el.getName().equals("ChartDefinition")) return;

    String useStr = el.getChildText("use");
    if (useStr != null) use = Boolean.valueOf(useStr);
    
    
		int chart = 0;
    List<Element> dataDefinitionList = el.getChild("DataDefinitions").getChildren("DataDefinition");
    for (Element dataDefinitionEl : dataDefinitionList) {
      DataDefinition dataDefinition = new DataDefinition(dataDefinitionEl);
      // Only the first child is kept as read. Later children contribute just their symbol and
      // timeframe, and every other setting comes from a clone of the main definition.
      if (chart == 0) {
      	tradingDataDef[0] = dataDefinition;
      } else {
      	addAdditionalData(dataDefinition.symbol, dataDefinition.tf);
      }
      chart++;
    }		
	}

	public void addAdditionalData(String symbol, String tf) {
		// clone main definition and override symbol and timeframe
    DataDefinition dataDef = SQUtils.deepClone(tradingDataDef[0]);          
    dataDef.symbol = symbol;
    dataDef.tf = tf;
    // The hash names symbol and tf, so it is built again for them; definitions read from XML
    // have none.
    if (dataDef.getHash() != null) dataDef.setBacktestingPrecision(dataDef.getBacktestPrecision());
    tradingDataDef = Arrays.copyOf(tradingDataDef, tradingDataDef.length + 1);
    tradingDataDef[tradingDataDef.length - 1] = dataDef;
	}
	
	/**
	 * Appends the given definition as is, without cloning it or rebuilding its hash.
	 */
	public void addAdditionalData(DataDefinition dataDef) {
		tradingDataDef = Arrays.copyOf(tradingDataDef, tradingDataDef.length + 1);
    tradingDataDef[tradingDataDef.length - 1] = dataDef;
	}
	
	public DataDefinition getDefinition(int index) {
		return tradingDataDef[index];
	}

	public DataDefinition[] getDefinitions() {
    // Returns the backing array itself, not a copy.
    return tradingDataDef;
  }
	
	public void setBacktestingPrecision(int backtestingPrecision) {
	  for (DataDefinition dataDef : tradingDataDef) {
	    // Each definition rebuilds its hash with the new precision.
	    dataDef.setBacktestingPrecision(backtestingPrecision);
	  }
	}

	@Override
	public Element toXml() {
		Element chartDefinitionEl = new Element("ChartDefinition").setAttribute("Class", this.getClass().getName());

		chartDefinitionEl.addContent(new Element("use").setText(Boolean.valueOf(use).toString()));
    
    Element dataDefinitionsEl = new Element("DataDefinitions").setAttribute("Class", this.getClass().getName());
		chartDefinitionEl.addContent(dataDefinitionsEl);

		for (DataDefinition data : tradingDataDef) {
      dataDefinitionsEl.addContent(data.toXml());
    }
		
		return chartDefinitionEl;
	}

	public int getReservedBars() {
	  // Only the main definition's reserved bar count is used for the whole chart.
	  return tradingDataDef[0].reserveBars;
	}

  public int getDataCount() {
    return tradingDataDef.length;
  }
	
}
