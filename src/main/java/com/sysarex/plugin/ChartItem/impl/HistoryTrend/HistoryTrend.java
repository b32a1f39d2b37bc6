/*
 * Draws a symbol's daily close history as a grey background line on the equity chart and,
 * optionally, a volatility subchart taken either from the ^VIX history or from a 14-period average
 * true range of the symbol. A toolbar button toggles a popup that holds the symbol and display
 * choices. draw reads those choices, checks the symbol's file through the reader, and turns only
 * rows inside the equity plot's visible dates into points. Settings pass through the popup, so
 * addControlComponents must run before the settings hooks or draw.
 */
package com.sysarex.plugin.ChartItem.impl.HistoryTrend;

import com.sysarex.gui.charts.equitychart.ChartData;
import com.sysarex.gui.charts.equitychart.SQEquityChart;
import com.sysarex.gui.charts.equitychart.renderers.SQChartLineRenderer;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.time.SQTime;
import com.sysarex.plugin.Analyzer.AnalyzerToolbarPanel;
import com.sysarex.plugin.ChartItem.EquityChartItem;
import com.sysarex.plugin.ChartItem.impl.HistoryTrend.historyData.Dukascopy.DukascopyDataDownloader;
import com.sysarex.plugin.ChartItem.impl.HistoryTrend.historyData.YahooFinance.YahooFinanceDataDownloader;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Name;
import com.sysarex.plugin.annotations.ShortDesc;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.Range;
import org.jfree.ui.Layer;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;

@Author(name = "Alex Example")
@Name(name = "History trend")
@Category(name = "Equity Chart addons")
@License(text = "Starter + Pro")
@ShortDesc(text = "Displays History trend chart in equity chart")

@PluginImplementation
public class HistoryTrend extends EquityChartItem {

	public static final String ACTION = "HistoryTrend";
	/**
	 * The reader and both downloaders share this directory, and it ends with a slash so that file
	 * names can be appended.
	 */
	public static final String DATA_DIR_PATH = MainApp.getDataPath() + "settings/plugins/" + "ChartItemHistoryTrend/";
	public static final String DATE_FORMAT = "yyyy.MM.dd";
	public static final String SYMBOL_VIX = "^VIX";
	
	public HistoryDataReader reader = new HistoryDataReader(DATA_DIR_PATH);
	public YahooFinanceDataDownloader downloaderYahooFinance = new YahooFinanceDataDownloader(DATA_DIR_PATH);
	public DukascopyDataDownloader downloaderDukascopy = new DukascopyDataDownloader(DATA_DIR_PATH);
	
	// ---------------------------------------------
	// history trend control component
	// ---------------------------------------------
	JButton btn;
	/**
	 * This is created in addControlComponents, and loadSettings, applySettings and draw all use
	 * it, so they fail if called before that.
	 */
	HistoryTrendPopupPanel popup;
	
	@Override
	public void loadSettings() {
		popup.loadSettings();
	}

	@Override
	public void applySettings() {
		popup.applySettings();
	}
	
	@Override
	public void addControlComponents(AnalyzerToolbarPanel toolbarPanel) {
		toolbarPanel.addSeparator();

		popup = new HistoryTrendPopupPanel(this);
		
		// The action reads btn only when clicked, which is after btn has been assigned below, and
		// it anchors the popup to that button.
		AbstractAction action = new AbstractAction(L.t("History Trend")) {
			
			public void actionPerformed(ActionEvent e) {
				popup.setOwner(btn);
				popup.setResizable(true);
				popup.setMovable(false);
				if (popup.isPopupVisible()) {
					popup.hidePopup();
				} else {
					popup.showPopup();
				}
			}
		};
		
		btn = new JButton(action);
		btn.setPreferredSize(new Dimension(33, 33));
		btn.setHorizontalTextPosition(SwingConstants.CENTER);
		btn.setCursor(new Cursor(12));
		btn.setIcon(new ImageIcon(HistoryTrend.class.getResource("/com/sysarex/plugin/ChartItem/impl/HistoryTrend/history_trend.png")));
		
		toolbarPanel.add(btn);
	}
	
	public String xAxisType = "?";
	
	@Override
	public void draw(SQResultsGroup results, SQOrderList trades, String equityChartYAxisTitle, String equityChartTitle,
			String xAxisTitle, String xAxisType, SQEquityChart equityChart) throws Exception {

		this.xAxisType = xAxisType;
		// The old history axis is removed before any early return, so a skipped draw, such as one
		// on a trade-count x-axis where dates don't apply, leaves no stale line.
		equityChart.removeRangeAxis(ACTION);
		
		if(xAxisType.equals("xAxisTrades")) {
			return;
		}
		
		String symbol = popup.getSymbol();

		if(symbol==null) {
			return;	// user didn't choose history data
		}

		DateRange range = reader.dataExists(symbol);
		if(range==null) {
			return;	// file doesn't exist
		}

		XYPlot plot = equityChart.getEquityPlot();
	    
		// The visible domain bounds are dates in milliseconds, cut to long, and they limit which
		// rows become points.
		Range r = plot.getDomainAxis().getRange();
		long fromTime = (long)r.getLowerBound();
		long toTime = (long)r.getUpperBound();

		if(popup.showBackgroundChart()) {
			ArrayList<ChartData> bckDataList = createDataList(symbol, fromTime, toTime);
			
			int datasetIdx = equityChart.addNewDataset("History trend (" + symbol + ")", ACTION, bckDataList, new SQChartLineRenderer(Color.LIGHT_GRAY, 1.6f), true);
			
			// Returning here also skips the volatility subchart when no close fell within the
			// visible dates.
			if(bckDataList.isEmpty()) {
				return;
			}
			
			double min = 999999999, max = 0;
			for(ChartData cd : bckDataList) {
				if(cd.yValue < min) {
					min = cd.yValue; 
				}
				if(cd.yValue > max) {
					max = cd.yValue; 
				}
			}

			// add little bit of positive/negative range
			min -= min*0.02;
			max += max*0.02;
	
			plot.getRangeAxis(datasetIdx).setRange(min, max);
		}
		
		if(popup.showVolatility()) {
			
			ArrayList<ChartData> volDataList = null;
			
			String volatilityName = " Volatility: ";
			
			if(popup.showVolatilityUsingVix()) {
				volDataList = createDataList(SYMBOL_VIX, fromTime, toTime);
				volatilityName += "VIX index";
			}
			else {
				volDataList = createATRDataList(symbol, fromTime, toTime);
				volatilityName += "ATR(14) of " + symbol;
			}
			
			// The subchart is added even when empty, and the label marker needs a first point for
			// its date, so it is added only when a point exists.
			XYPlot subplot = equityChart.addSubChart(20, "Volatility", new SQChartLineRenderer(Color.BLUE), volDataList);
	        
	        if(!volDataList.isEmpty()) {
		        Marker marker = new ValueMarker(volDataList.get(0).xValue);
		        marker.setPaint(Color.BLACK);
		        marker.setLabel(volatilityName);
		        marker.setLabelAnchor(RectangleAnchor.TOP_RIGHT);
		        marker.setLabelTextAnchor(TextAnchor.TOP_LEFT);
		        subplot.addDomainMarker(marker, Layer.BACKGROUND);
			}
		}
	}

	private static int ATR_PERIOD = 14;
	private ArrayList<ChartData> createATRDataList(String symbol, long fromTime, long toTime) throws Exception {
		ArrayList<ChartData> ret = new ArrayList<ChartData>();
//		atr(14) = (atr(14)prev * 13 + TR) : 14
//		TR = max( high - low, | high - closePrev |, | low - closePrev | )
		
		// start earlier so there is enough data for the first ATR
		SQTime startTime = new SQTime(fromTime);
		// The start moves back by ATR_PERIOD*2 units of the SQTime field passed as 5, so earlier
		// rows can fill the range list before fromTime.
		startTime.minus(5, ATR_PERIOD*2);
		long startDate = startTime.getDateInMs();
		ArrayList<Double> atrValues = new ArrayList<Double>();
		
		double high = 0;
		double low = 0;
		double TR = 0;

		// A value of -1 marks that no ATR exists yet: the first ATR is a simple average, and later
		// ones are smoothed.
		double lastATR = -1;
		double curATR = 0;
		
		HistoryTrendData lastData = null;
		HistoryTrendData curData = null;
		reader.load(symbol);
		while (reader.hasNext()) {
			curData = reader.getNext();
			
			if(curData.time < startDate) {
				continue;
			}
			
			// The first row in range only supplies a previous close, so true ranges start with the
			// second row.
			if(lastData==null) {
				lastData = curData;
				continue;
			}
			
			high = curData.high;
			low = curData.low;
			
			double highLow = high - low;
			double highLastClose = Math.abs(high - lastData.close);
			double lowLastClose = Math.abs(low - lastData.close);
			
			// For example, high 105, low 100 and previous close 108 give ranges of 5, 3 and 8, so
			// TR is 8.
			TR = Math.max(highLow, Math.max(highLastClose, lowLastClose));

			lastData = curData;
			
			// calculate first ATR
			if(lastATR==-1) {
				// The newest range goes in front and the oldest is dropped from the end, keeping
				// at most 14. Once the first ATR exists the list stops changing.
				atrValues.add(0, TR);
				
				if(atrValues.size()>ATR_PERIOD) {
					atrValues.remove(atrValues.size()-1);
				}
			}

			// Rows before fromTime still feed the range list but give no point, and the first row
			// after toTime ends the read.
			if(curData.time<fromTime) {
				continue;
			}
			if(curData.time>toTime) {
				break;
			}
			
			// for first calculated ATR use SMA
			if (lastATR == -1) {
				double sum = 0;
				for(double d : atrValues) {
					sum += d;
				}
				// Divides by the number of ranges collected, at most 14. Fourteen ranges
				// summing to 28 give 2.0.
				curATR = sum / atrValues.size();
				lastATR = curATR;
				
				if(ret.add(new ChartData(curData.time, curATR))) {
					;
				}
			}
			else {
				// for all other ATRs use regular ATR calculation
				curATR = (lastATR * (ATR_PERIOD-1) + TR) / ATR_PERIOD;
				lastATR = curATR;
				
				if(ret.add(new ChartData(curData.time, curATR))) {
					;
				}
			}

		}

		return ret;
	}
	
	/**
	 * Turns the close of each row dated from fromTime to toTime into a point, skipping rows that
	 * fail to parse. Stopping at the first later row assumes rows are in ascending date order.
	 */
	private ArrayList<ChartData> createDataList(String symbol, long fromTime, long toTime) throws Exception {

		ArrayList<ChartData> ret = new ArrayList<ChartData>();
		HistoryTrendData data;
		
		reader.load(symbol);
		while (reader.hasNext()) {
			
			try {
				data = reader.getNext();
				
				if(data.time<fromTime) {
					continue;
				}
				if(data.time>toTime) {
					break;
				}
				
				if(ret.add(new ChartData(data.time, data.close))) {
					;
				}
			}
			catch(Exception e) {
				// we will only continue here and eat exception
			}
		}
	
		return ret;
	}
	
	public int getPreferredPosition() {
		return 70;
	}

}
