/*
 * Describes one backtest data set: symbol, timeframe, date range, reserved warm-up bars, trading
 * costs and backtest precision, plus a hash string built from these. The code constructors store
 * the timeframe in SQConst's string form and move the end date to 23:59:59. They also keep
 * millisecond copies of both dates and build the hash. The XML constructor restores only the
 * fields toXml writes, so such an object has no SQTime dates, no hash and zero reserved bars.
 */
package com.sysarex.futurelib.backtester;

import com.sysarex.core.data.SymbolNotFoundException;
import com.sysarex.core.settings.XMLSettings;
import com.sysarex.lib.settings.SQConst;
import com.sysarex.lib.time.SQTime;

import java.io.Serializable;

import org.jdom2.Element;

/**
 * The hash identifies the loaded data. DataSource uses it as its cache key. It is Serializable so
 * that ChartDefinition can deep-clone it.
 */
public class DataDefinition implements XMLSettings, Serializable {

	public String symbol;
	public String tf;
	public double spread;
	public double slippage;
	public double minDistance;
	public int testPrecision;
	
	private String hash;
	// date range for backtesting
	private SQTime dateFrom, dateTo;
	
	/**
	 * Millisecond copies of the date range. These, not the SQTime fields, are what toXml writes
	 * and the XML constructor reads.
	 */
	public long lDateFrom, lDateTo;
	
	/**
	 * No constructor here sets it, so it stays null until assigned from outside.
	 */
	public SymbolInfo SymbolInfo = null;
	
	// is part where we don't trade - for initializing MAs etc
	public int reserveBars;
	
	// backtesting precision
	private int backtestingPrecision = 1;
	
	public DataDefinition(String symbol, String tf, SQTime dateFrom, SQTime dateTo, int reserveBars, double spread, double slippage, double minDistance) throws SymbolNotFoundException {
		// Converts the timeframe name to its int code and delegates; the other constructor
		// converts it back, so tf ends up in the string form either way.
		this(symbol, SQConst.translateTFToInt(tf), dateFrom, dateTo, reserveBars, spread, slippage, minDistance);
	}
	
	public DataDefinition(String symbol, int tf, SQTime dateFrom, SQTime dateTo, int reserveBars, double spread, double slippage, double minDistance) throws SymbolNotFoundException {
		this.symbol = symbol;
		this.tf = SQConst.translateTFToString(tf);
		
		this.dateFrom = dateFrom;
		lDateFrom = dateFrom.getMilis();
		
		// Moves the end to the last second of its day so the whole day is in range. This changes
		// the SQTime object the caller passed in.
		dateTo.setHour(23);
		dateTo.setMinute(59);
		dateTo.setSecond(59);
		
		this.dateTo = dateTo;
		lDateTo = dateTo.getMilis();
		
		this.reserveBars = reserveBars;
		this.spread = spread;
		this.slippage = slippage;
		this.minDistance = minDistance;

				
		// Built last because createHash reads every field set above.
		this.hash = createHash();
	}
	
	public DataDefinition(Element dataDefinitionEl) {
		if (dataDefinitionEl == null || !dataDefinitionEl.getName().equals("DataDefinition")) return;

    symbol = dataDefinitionEl.getChildText("symbol");
    // XML stores the timeframe as its int code, matching toXml.
    tf = SQConst.translateTFToString(Integer.valueOf(dataDefinitionEl.getChildText("tf")));
    spread = Double.valueOf(dataDefinitionEl.getChildText("spread"));
    slippage = Double.valueOf(dataDefinitionEl.getChildText("slippage"));
    minDistance = Double.valueOf(dataDefinitionEl.getChildText("minDistance"));
    lDateFrom = Long.valueOf(dataDefinitionEl.getChildText("lDateFrom"));
    lDateTo = Long.valueOf(dataDefinitionEl.getChildText("lDateTo"));
	}

  private String createHash() {
		// Joins symbol, tf, both dates to the minute and reserveBars, with the precision in
		// brackets. Definitions that differ only in precision therefore get separate entries in
		// DataSource's cache.
		return symbol + "_" + tf + "_" + dateFrom.toDateMinuteString() + "_" + dateTo.toDateMinuteString() + "_" + reserveBars + "[" + backtestingPrecision + "]";
	}
	
	public String getHash() {
		return hash;
	}
	
	public SQTime getDateFrom() {
		return dateFrom;
	}
	
	public SQTime getDateTo() {
		return dateTo;
	}
	
	public void setBacktestingPrecision(int backtestingPrecision) {
		this.backtestingPrecision = backtestingPrecision;
		// The hash includes the precision, so it is rebuilt here; this needs dateFrom and dateTo
		// to be set.
		this.hash = createHash();
	}
	
	public int getBacktestPrecision() {
		return backtestingPrecision;
	}

  @Override
  public Element toXml() {
    Element dataDefinitionEl = new Element("DataDefinition").setAttribute("Class", this.getClass().getName());

		dataDefinitionEl.addContent(new Element("symbol").setText(symbol));
		dataDefinitionEl.addContent(new Element("tf").setText(Integer.toString(SQConst.translateTFToInt(tf))));
		dataDefinitionEl.addContent(new Element("spread").setText(Double.valueOf(spread).toString()));
		dataDefinitionEl.addContent(new Element("slippage").setText(Double.valueOf(slippage).toString()));
		dataDefinitionEl.addContent(new Element("minDistance").setText(Double.valueOf(minDistance).toString()));
		dataDefinitionEl.addContent(new Element("lDateFrom").setText(Long.valueOf(lDateFrom).toString()));
		dataDefinitionEl.addContent(new Element("lDateTo").setText(Long.valueOf(lDateTo).toString()));
		
    return dataDefinitionEl;
  }

	public SymbolInfo getSymbolInfo() {
		return SymbolInfo;
	}

}
