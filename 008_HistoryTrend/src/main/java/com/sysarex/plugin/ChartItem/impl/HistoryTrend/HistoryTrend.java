/*
 * Adds a history trend layer to the equity chart: a toolbar button toggles a settings popup, and
 * draw overlays data from downloaded daily CSV files onto the chart's time axis. The background
 * chart plots a symbol's daily close on its own range axis, and the volatility sub-chart plots
 * either the stored VIX closes or an ATR computed from the background symbol's bars. The popup is
 * created in addControlComponents, and loadSettings, applySettings and draw all rely on it, so
 * that call must come first. The reader and both downloaders are shared with the popup, which
 * downloads files that draw later reads.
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
import java.util.Calendar;
import java.util.Iterator;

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
@Name(name="History trend")
@Category(name="Equity Chart addons")
@License(text="Starter + Pro")
@ShortDesc(text="Displays History trend chart in equity chart")
@PluginImplementation
public class HistoryTrend extends EquityChartItem {

	public static final String ACTION = "HistoryTrend";
    /**
     * The path ends with a separator, which HistoryDataReader's path building needs.
     */
    public static final String DATA_DIR_PATH = MainApp.getDataPath() + "settings/plugins/ChartItemHistoryTrend/";
	public static final String DATE_FORMAT = "yyyy.MM.dd";
	public static final String SYMBOL_VIX = "^VIX";

    public HistoryDataReader reader = new HistoryDataReader(DATA_DIR_PATH);
    public YahooFinanceDataDownloader downloaderYahooFinance = new YahooFinanceDataDownloader(DATA_DIR_PATH);
    public DukascopyDataDownloader downloaderDukascopy = new DukascopyDataDownloader(DATA_DIR_PATH);


    JButton btn;
    HistoryTrendPopupPanel popup;

	// ---------------------------------------------------------------------------------------------


    @Override
    public void loadSettings(){
        popup.loadSettings();
    }

    @Override
    public void applySettings(){
        popup.applySettings();
    }

    @Override
	public void addControlComponents(AnalyzerToolbarPanel panel) {

        panel.addSeparator();

        // The popup exists only from this point on. Before this call, the settings methods and
        // draw would find it null.
        popup = new HistoryTrendPopupPanel(this);

        AbstractAction act = new AbstractAction(L.t("History Trend")) {

            @Override
            public void actionPerformed(ActionEvent e) {

                // The popup is re-anchored to the button on every click, and then its visibility
                // is toggled.
                HistoryTrend.this.popup.setOwner(btn);
                HistoryTrend.this.popup.setResizable(true);
                HistoryTrend.this.popup.setMovable(false);

                if (HistoryTrend.this.popup.isPopupVisible()) {
                    HistoryTrend.this.popup.hidePopup();
                } else {
                    HistoryTrend.this.popup.showPopup();
                }
            }
        };

        btn = new JButton(act);
        btn.setPreferredSize(new Dimension(33, 33));
        btn.setHorizontalTextPosition(SwingConstants.CENTER);
        btn.setCursor(new Cursor(Cursor.HAND_CURSOR));
        btn.setIcon(new ImageIcon( HistoryTrend.class.getResource("/com/sysarex/plugin/ChartItem/impl/HistoryTrend/history_trend.png")));

        panel.add(btn);
	}

    /**
     * Holds the axis type from the most recent draw, so the popup can tell the user after a
     * download that nothing shows on a trades axis. It stays "?" until the first draw.
     */
    public String xAxisType = "?";

    @Override
    public void draw(SQResultsGroup group, SQOrderList orders, String symbol, String ticketList, String equityCurve, String xAxisType, SQEquityChart equityChart) throws Exception{

        this.xAxisType = xAxisType;

        // The old axis is removed before the early returns, so switching the layer off or to a
        // trades axis also clears what was drawn before.
        equityChart.removeRangeAxis(ACTION); // remove range axis stored in chart obj

        if( xAxisType.equals("xAxisTrades"))
            return;

		String sym = popup.getSymbol();
		if( sym == null)
		    return;

		DateRange range = reader.dataExists(sym);
		if( range == null)
			return;

        XYPlot equityPlot = equityChart.getEquityPlot();
        Range rng = equityPlot.getDomainAxis().getRange();
        // The domain bounds are used as millisecond timestamps and compared with the row times, so
        // only the visible date span of each file is plotted.
        long from = (long)rng.getLowerBound();
        long to = (long)rng.getUpperBound();

        // background chart
        if( popup.showBackgroundChart() ){

            ArrayList<ChartData> dataList = createDataList(sym, from, to);
		    int idx = equityChart.addNewDataset("History trend (" + sym + ")", ACTION, dataList, new SQChartLineRenderer(Color.LIGHT_GRAY, 1.6f), true);

            // The loop finds the lowest and highest close. The axis is then padded by 2% of each:
            // min 100 and max 200 give a range of 98 to 204.
            double minVal = 999999999;
            double maxVal = 0;
            Iterator<ChartData> iter = dataList.iterator();
            while( iter.hasNext()){
                ChartData cd = iter.next();
                if( cd.yValue < minVal)
                    minVal = cd.yValue;
                if( cd.yValue > maxVal)
                    maxVal = cd.yValue;
            }
            if( !dataList.isEmpty())
                equityPlot.getRangeAxis(idx).setRange(minVal - minVal * 0.02, maxVal + maxVal * 0.02); // leave margins
        }

        // volatility
        if( popup.showVolatility() ){

            ArrayList<ChartData> dataList = null;
            String label = " Volatility: ";

            if( popup.showVolatilityUsingVix() ){

                dataList = createDataList(SYMBOL_VIX, from, to);
                label += "VIX index";

            } else { // ATR

                dataList = createATRDataList(sym,from, to);
                label += "ATR(" + ATR_PERIOD + ") of " + sym;
            }

            XYPlot plot = equityChart.addSubChart(20, "Volatility", new SQChartLineRenderer(Color.BLUE), dataList);

            // The marker sits at the first plotted x value and only carries the source label. An
            // empty list draws the sub-chart with no marker.
            if( !dataList.isEmpty()) {
                Marker m = new ValueMarker(dataList.get(0).xValue);
                m.setPaint(Color.BLACK);
                m.setLabel(label);
                m.setLabelAnchor(RectangleAnchor.TOP_RIGHT);
                m.setLabelTextAnchor(TextAnchor.TOP_LEFT);
                plot.addDomainMarker(m, Layer.BACKGROUND);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Compute AVG True Range. Default atrPeriod = 14.
     * */
    private static int ATR_PERIOD = 14;

    /**
     * Reads the symbol's bars once, in order. It starts 2*ATR_PERIOD calendar days before from, so
     * that enough true ranges exist to seed the average at the first visible bar. Returns one ATR
     * point per bar within [from, to].
     */
    private ArrayList<ChartData> createATRDataList(String symbol, long from, long to) throws Exception {

        ArrayList<ChartData> dataList = new ArrayList<>();

        SQTime t1 = new SQTime(from);
        t1.minus(Calendar.DAY_OF_MONTH, ATR_PERIOD * 2); // add some range for calculation

        long minTime = t1.getDateInMs();

        // True range for ATR period
        ArrayList<Double> trs = new ArrayList<>();
        double tr;
        double sumTR = 0;
        double lastATR = -1;
        HistoryTrendData d = null;

		reader.load(symbol);
        while( reader.hasNext() ){

            HistoryTrendData d2 = reader.getNext();

            if( d2.time < minTime)
            	continue;

            // The first bar in the window has no previous close, so it only becomes the reference
            // for the next bar's true range.
            if( d == null ){
                d = d2;
                continue;

            }
            else {
                // The true range is the largest of high-low, |high-prevClose| and |low-prevClose|.
                // With prevClose 10, high 12 and low 11 it is max(1, 2, 1) = 2.
                tr = Math.max(d2.high - d2.low, Math.max(Math.abs(d2.high - d.close), Math.abs(d2.low - d.close)));
                d = d2;
            }

            // populate trs
            if( lastATR == -1){ // first ATR

                // Until the seed is computed, the newest true ranges are kept newest first and
                // capped at ATR_PERIOD values. This runs before the visibility check, so the first
                // visible bar's own range is part of the seed.
                trs.add(0, tr);

                if( trs.size() > ATR_PERIOD) {
                    trs.remove(trs.size() - 1);
                }
            }

            // can draw
            if( d2.time < from)
                continue;

            // The rows are in date order, so the first bar after to ends the scan.
            if( d2.time > to)
                break;

            if( lastATR == -1){

                sumTR = 0;
                for( double x : trs){
                    sumTR += x;
                }
                // The seed is the summed true ranges divided by their count. For 14 values summing
                // to 28 it is 2.0.
                lastATR = sumTR / (double)trs.size();
                if( dataList.add(new ChartData(d2.time, lastATR))){ };

            } else { // all other
                // After seeding, each bar is smoothed with weight 1/ATR_PERIOD. A previous ATR of
                // 2.0 and a true range of 3.0 give (2.0*13 + 3.0)/14 ≈ 2.071.
                lastATR = ( lastATR * (ATR_PERIOD - 1) + tr ) / (double)ATR_PERIOD;
                if( dataList.add(new ChartData(d2.time, lastATR))){ };

            }
        }

        return dataList;
    }

    // ---------------------------------------------------------------------------------------------

    private ArrayList<ChartData> createDataList(String symbol, long from, long to) throws Exception{

    	// Plots the close of each row within [from, to]. Rows are expected in ascending date
    	// order, because the scan stops at the first row after to.
    	ArrayList<ChartData> dataList = new ArrayList<>();

		reader.load(symbol);
        while( reader.hasNext() ){

            HistoryTrendData d = reader.getNext();

            if( d.time < from)
                continue;

            if( d.time > to)
                break;

            dataList.add( new ChartData( d.time, d.close ));
        }

        return dataList;
    }

    // ---------------------------------------------------------------------------------------------

	public int getPreferredPosition(){
    	return 70;
    }

    // ---------------------------------------------------------------------------------------------

}
