/*
 * Reads a strategy jar's lastSettings.xml and settings.xml into an SQSettings map of display
 * values: data setup, timeframe, commission, money and risk management, trading option params,
 * per-symbol instrument info and a note. parseSettings seeds defaults, strips the Blocks section
 * from the XML text, parses it with JDOM and passes the root to four section parsers in turn. Each
 * section parser catches and logs its own failures, so one broken section leaves the other
 * sections' values in place. Later writes win, so a BuildTradingOptions Param whose key matches an
 * earlier setting replaces it.
 */
package com.sysarex.plugin.Loader.impl.SQXStrategy;

import com.sysarex.futurelib.backtester.SymbolInfo;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.settings.SQSettings;
import com.sysarex.lib.utils.SQUtils;

import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.lang3.StringUtils;
import org.jdom2.Document;
import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQXSettingsLoader {
	
	public static final Logger Log = LoggerFactory.getLogger("SQXSettingsLoader");
	public final static String TF_UNKNOWN = "unknown";
	public final static String TF_INTRADAY = "Intraday";
	public final static int TF_INT_UNKNOWN = -2;
	public final static String TF_TICK = "TICK";
	
	public SQSettings parseSettings(JarFile file) {
		
		SQSettings settings = new SQSettings();
		
		// set some defaults
		settings.set("Timeframe", SQXSettingsLoader.TF_UNKNOWN);
		// Defaults survive when the matching section fails: Timeframe stays this string unless
		// parseData reaches the Chart element, and InitialDeposit stays 10000 unless
		// InitialCapital parses.
		settings.set("InitialDeposit", 10000);
		
		try {
			
			// A failure reading or parsing lastSettings.xml skips every section parser and the
			// note, so the catch below returns only the defaults.
			JarEntry settingsEntry = file.getJarEntry("lastSettings.xml");
			String settingsXML = SQUtils.inputStreamToString(file.getInputStream(settingsEntry));

			settingsXML = optimizeLastSettings(settingsXML);
			
			Document doc = SQUtils.stringToXml(settingsXML);
			Element root = doc.getRootElement();
			
			parseData(settings, root);
			parseRiskMoneyManagement(settings, root);
			parseTradingOptions(settings, root);
			parseResources(settings, root);

			// the note is read from settings.xml
			String note = parseNote(file);
			if(note != null)
				settings.set("Note", note);
		} catch (Exception e) {
			Log.error("Cannot load settings. Exc.", e);
		}
		
		return settings;
	}

	@SuppressWarnings("unchecked")
	private void parseResources(SQSettings settings, Element root) {

		// Resources is stored even when empty, since the set call is outside the try. A missing
		// Resources element yields an empty table; after a failing Symbol, the symbols already
		// added stay and later ones are skipped.
		SymbolsTable resources = new SymbolsTable(); 
		
		try {

			Element resElement = root.getChild("Resources");
			
			if(resElement != null) {
				
				Element symbolsElement = resElement.getChild("Symbols");
				List<Element> symbolElements = symbolsElement.getChildren("Symbol");
				for(Element symbolElement : symbolElements) {
					
					SymbolInfo si = new SymbolInfo();
					
					si.symbol = symbolElement.getAttributeValue("name");
					
					Element instrumentEl = symbolElement.getChild("InstrumentInfo");
					
					// A missing attribute makes Double.valueOf throw, which ends the loop through
					// the catch below.
					si.pointValue = Double.valueOf(instrumentEl.getAttributeValue("pointValue"));
					si.tickSize = Double.valueOf(instrumentEl.getAttributeValue("tickSize"));
					si.tickStep = Double.valueOf(instrumentEl.getAttributeValue("tickStep"));					
					
					resources.addToSymbolInfo(si.symbol, si);
				}
				
			}
		} catch(Exception e) {
			Log.error("Cannot parse Resources. Exc.", e);
		}
		
		settings.set("Resources", resources);
	}
	
	private String parseNote(JarFile file) {
		
		String note = null;
		
		try {
			JarEntry infoEntry = file.getJarEntry("settings.xml");
			String infoXML = SQUtils.inputStreamToString(file.getInputStream(infoEntry));
			infoXML = optimizeLastSettings(infoXML);
			
			Document doc = SQUtils.stringToXml(infoXML);
			Element root = doc.getRootElement();
			// Any missing element in this chain throws and is swallowed, returning null so no Note
			// is set; a missing Note child also gives null.
			note = root.getChild("SpecialValuesMap").getChild("SettingsMap").getChildText("Note");
		} catch (Exception e) {
			// do nothing
		}
		
		return note;
	}

	@SuppressWarnings("unchecked")
	private void parseTradingOptions(SQSettings settings, Element root) {
		try {
			Element optionsElement = root.getChild("Options").getChild("BuildTradingOptions");

			List<Element> params = optionsElement.getChild("Params").getChildren("Param");
			
			// Values are stored as raw text, and a repeated key keeps the last Param's text.
			for(Element param : params) {
				settings.set(param.getAttributeValue("key"), param.getText());
			}
			
		} catch(Exception e) {
			Log.error("Cannot parse setting element BuildTradingOptions. Exc.", e);
		}
		
	}

	private void parseRiskMoneyManagement(SQSettings settings, Element root) {
		try {
			Element mgmtElement = root.getChild("RiskMoneyManagement");
			Element mmElement = mgmtElement.getChild("MoneyManagement");
			Element rmElement = mgmtElement.getChild("RiskManagement");

			// A missing InitialCapital throws here, leaving the 10000 default and both method
			// names unset. A missing RiskManagement element throws only in the last step, so
			// MoneyManagement is still stored.
			settings.set("InitialDeposit", Double.valueOf(mmElement.getChildText("InitialCapital")));
			settings.set("MoneyManagement", printMoneyManagement(mmElement));
			settings.set("RiskManagement", printRiskManagement(rmElement));
			
			
		} catch(Exception e) {
			Log.error("Cannot parse setting element RiskMoneyManagement. Exc.", e);
		}
	}

	@SuppressWarnings("unchecked")
	private String printRiskManagement(Element rmElement) {

		List<Element> methods = rmElement.getChildren("Method");
		
		// The first Method whose use attribute is exactly "true" wins; with none, the result is
		// N/A.
		for(Element method : methods) {
			if(elementIs(method, "use"))
				return method.getAttributeValue("type");
		}
		return "N/A";
	}

	@SuppressWarnings("unchecked")
	private String printMoneyManagement(Element mmElement) {

		List<Element> methods = mmElement.getChildren("Method");
		
		for(Element method : methods) {
			// Same rule as printRiskManagement: the first Method marked use="true" wins, otherwise
			// N/A.
			if(elementIs(method, "use"))
				return method.getAttributeValue("type");
		}
		
		return "N/A";
	}

	private void parseData(SQSettings settings, Element root) {
		
		try {
			// Attributes are stored as raw strings, null where absent. Steps run in order, so a
			// missing Commissions element throws and leaves Symbol and TestPrecision unset and
			// Timeframe at its default.
			Element setupElement = root.getChild("Data").getChild("Setups").getChild("Setup");

			settings.set("Slippage", setupElement.getAttributeValue("slippage"));
			settings.set("MinimumDistance", setupElement.getAttributeValue("minDist"));
			settings.set("DateFrom", setupElement.getAttributeValue("dateFrom"));
			settings.set("DateTo", setupElement.getAttributeValue("dateTo"));
			settings.set("Engine", setupElement.getAttributeValue("engine"));
			settings.set("Session", setupElement.getAttributeValue("session"));

			settings.set("Commission", printCommission(setupElement));

			Element chartElement = setupElement.getChild("Chart");
			settings.set("Timeframe", translateSQ4TFToInt(chartElement.getAttributeValue("timeframe")));
			settings.set("Symbol", chartElement.getAttributeValue("symbol"));

			// A missing testPrecision throws in precisionToString, because a switch on a null
			// String throws; the catch below logs it.
			settings.set("TestPrecision", precisionToString(setupElement.getAttributeValue("testPrecision")));
		} catch(Exception e) {
			Log.error("Cannot parse setting element Data. Exc.", e);
		}
	}

	@SuppressWarnings("unchecked")
	private String printCommission(Element setupElement) {

		Element commissionsElement = setupElement.getChild("Commissions");
		List<Element> methods = commissionsElement.getChildren("Method");
		
		// A lone Method is returned whatever its use flag says; with several, only the first
		// marked use="true" is returned. For example, two unmarked methods give N/A.
		for(int i=0; i<methods.size();i++) {
			Element method = methods.get(i);
			
			// Each Method visited gets an empty Params child if it lacks one, which edits the
			// parsed tree in place.
			if(method.getChild("Params") == null)
				method.addContent(new Element("Params"));
			
			if(methods.size() > 1 && elementIsNot(method, "use"))
				continue;
			
			return method.getAttributeValue("type");
		}
		
		return "N/A";
	}
	
	private boolean elementIsNot(Element element, String attr) {
		String valStr = element.getAttributeValue(attr);
		// The comparison is exact and case-sensitive, so "TRUE" or a missing attribute both count
		// as not set.
		return (valStr == null || !valStr.equals("true"));
	}
	
	private boolean elementIs(Element element, String attr) {
		return !elementIsNot(element, attr);
	}
	
	/**
	 * Returns the timeframe in minutes, as SQConst.translateTFToInt: "TICK" gives 0, "Intraday"
	 * gives -10, "M15" gives 15, "H4" gives 240 and "D1" gives 1440. Null, less than a minute, an
	 * unknown unit letter or a non-numeric count gives -2.
	 */
	private static int translateSQ4TFToInt(String tfString) {
		if(tfString == null)
			return TF_INT_UNKNOWN;
		
		if(tfString.equals(SQXSettingsLoader.TF_TICK))
			return 0;
		
		if(tfString.equals(SQXSettingsLoader.TF_INTRADAY))
			return -10;
		
		try {
			// first char defines the time unit
			String scaleType = tfString.substring(0, 1);
			// rest defines the time units count
			int timeUnitsCount = Integer.parseInt(tfString.substring(1));
			
			switch (scaleType) {
			case "S": // seconds
				// Integer division: S90 gives 1, S120 gives 2 and S59 gives -2.
				return timeUnitsCount >= 60 ? timeUnitsCount / 60 : TF_INT_UNKNOWN;
			case "M": // minutes
				return timeUnitsCount;
			case "H": // hours
				return timeUnitsCount * 60;
			case "D": // days
				// For example, D1 gives 1 * 24 * 60 = 1440 and D7 gives 10080.
				return timeUnitsCount * 24 * 60;
			}
		} catch (Exception e) {
			Log.error("Invalid timeframe format. Cannot parse time units count."); 
		}
		
		return TF_INT_UNKNOWN;		
	}
	
	// strip the Blocks element and the indentation before the document is parsed
	private String optimizeLastSettings(String settingsXML) {
		
		// Only the first opening tag and the first closing tag are used. If either is missing, the
		// text is returned untouched, indentation included.
		int blocksStart = StringUtils.indexOf(settingsXML, "<Blocks ");
		if(blocksStart == -1)
			return settingsXML;
		
		int blocksEnd = StringUtils.indexOf(settingsXML, "</Blocks>");
		if(blocksEnd == -1)
			return settingsXML;
		
		StringBuilder result = new StringBuilder();
		result.append(StringUtils.substring(settingsXML, 0, blocksStart));
		// 9 is the length of "</Blocks>", so the closing tag is dropped together with the block
		// content.
		result.append(StringUtils.substring(settingsXML, blocksEnd+9));
		
		// Removes a newline plus at least one whitespace character before each tag, so indentation
		// text between elements disappears; a newline directly followed by "<" stays.
		String res = StringUtils.replaceAll(result.toString(), "\n\\s+<", "<");
		
		return res;
	}

	private String precisionToString(String precision) {
		
		// Codes other than 1 to 5, such as "0" or "6", give N/A.
		switch (precision) {
		case "1": return "Selected timeframe only (fastest)";
		case "2": return "1 minute data tick simulation (slow)";
		case "3": return "Real Tick - custom spread (slowest)";
		case "4": return "Real Tick - real spread (slowest)";
		case "5": return "Trade On Bar Open";
		default: 
			return "N/A";
		}
	}
}
