package com.sysarex.lib.webReport;

import com.sysarex.lib.databank.TradeListColumn;
import com.sysarex.lib.snippets.TradeAnalysisPane;

import java.util.ArrayList;

/**
 * What a web report holds besides the fixed parts: the chart grid (row by row, null = empty slot),
 * the trade columns and whether the trades are listed.
 */
public class WebReportSettings {

	public static final int CHARTS_ROWS = 2;
	public static final int CHARTS_COLS = 3;
	public static final int TRADES_ROWS = 5;
	public static final int TRADES_COLS = 3;

	/** Stored and shown for an empty slot. */
	public static final String NONE = "NONE";

	public ArrayList<TradeAnalysisPane> charts = new ArrayList<TradeAnalysisPane>();
	public ArrayList<TradeListColumn> tradeColumns = new ArrayList<TradeListColumn>();
	public boolean generateTrades = false;
}
