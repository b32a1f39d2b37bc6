/*
 * Builds a strategy report from a results group by assembling a JDOM XML tree of general info,
 * portfolio stats, an equity chart image, per-strategy rows, monthly performance, analysis chart
 * images and, if enabled, a trade list, then rendering it through a template file into HTML. toPdf
 * renders that HTML into a fresh temporary folder, converts it with PD4ML and then deletes the
 * folder. Settings are loaded once in the constructor, while plType is set by each toHtml call and
 * read by every element builder, so it must be set before generateXml runs. Chart images are
 * written as JPEG files beside the destination file and named from its stem.
 */
package com.sysarex.lib.webReport;

import com.sysarex.core.compilation.SQStructure;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.charts.common.SQChartLibs;
import com.sysarex.lib.computers.MonthlyPerformanceComputer;
import com.sysarex.lib.databank.TradeListColumn;
import com.sysarex.lib.results.SQData;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.results.SQStats;
import com.sysarex.lib.scripter.Program;
import com.sysarex.lib.settings.SQConst;
import com.sysarex.lib.settings.SQSettings;
import com.sysarex.lib.snippets.TradeAnalysisPane;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zefer.pd4ml.PD4ML;

public class WebReport
{
    public static final Logger Log = LoggerFactory.getLogger("WebReport");

    /**
     * The renderer reads this template afresh on each toHtml call.
     */
    private String templatePath;
    /**
     * Stamped onto each analysis chart and handed to the equity chart script.
     */
    private ImageIcon watermark;
    /**
     * Read once at construction, so later changes to the settings file are not seen by this
     * instance.
     */
    private WebReportSettings settings;
    /**
     * P/L unit that selects which stats set most values come from; each toHtml call overwrites it,
     * and getStats tests it against "$".
     */
    private String plType = "$";

    public WebReport() {
        templatePath = MainApp.getDataPath() + "/settings/webReport/htmReportTemplate.ftl";
        watermark = new ImageIcon(WebReport.class.getResource("/com/sysarex/watermark.jpg"));
        settings = loadSettings();
    }

    private WebReportSettings loadSettings() {
        WebReportSettingsFile wrs = new WebReportSettingsFile();
        return wrs.loadFromFile();
    }

    /**
     * Writes the HTML to destPath and, as a side effect of generateXml, the chart images next to
     * it.
     */
    public void toHtml(SQResultsGroup strategyResult, String destPath, String plType) throws Exception {
        this.plType = plType;
        File f = new File(destPath);
        // A bare file name has no parent folder to make.
        if( f.getParentFile() != null && ! f.getParentFile().exists() ) {
            f.getParentFile().mkdirs();
        }

        // Builds the XML before rendering because building it also writes the image files the HTML
        // will point to.
        Document xml = generateXml(strategyResult, destPath);
        WebReportRenderer renderer = new WebReportRenderer(new File(templatePath));

        renderer.toHtml(xml, new File(destPath));
    }

    /**
     * destPath receives only the PDF; the HTML and its images exist only in the temporary folder.
     */
    public void toPdf(SQResultsGroup strategyResult, String destPath, String plType) throws Exception {

        File fDest = new File(destPath);
        // The millisecond timestamp gives each call its own folder, so all images written beside
        // the temporary HTML land in it and are removed together; for destPath "out/report.pdf"
        // the HTML becomes "<temp>/webreport<millis>/report.html".
        String tempDir = SQStructure.TEMP_DIR_PATH + "webreport"+System.currentTimeMillis()+"/";
        String tempPath = tempDir + SQUtils.stripExtension(fDest.getName())+".html";

        // toHtml also creates the temporary folder, since its parent does not exist yet.
        toHtml(strategyResult, tempPath, plType);

        PD4ML pd4ml = new PD4ML();

        Log.info("htmlToPdf: " + tempPath + " -> " + destPath);

        InputStreamReader reader = null;
        FileOutputStream fop = null;
        try {
            reader = new InputStreamReader(new FileInputStream(tempPath), "UTF8");
            fop = new FileOutputStream(new File(destPath));

            // Relative image names in the HTML resolve against this folder; the trailing slash
            // makes the URL name a directory.
            URL base = new URL("file:" + tempDir);

            pd4ml.adjustHtmlWidth();
            // With image splitting off, an image is kept whole instead of being cut across a page
            // break.
            pd4ml.enableImgSplit(false);

            pd4ml.render(reader, fop, base);
        } finally {
            if( reader != null ) {
                try { reader.close(); } catch( Exception e ) { Log.error("Exc.", e); }
            }
            if( fop != null ) {
                try { fop.close(); } catch( Exception e ) { Log.error("Exc.", e); }
            }

            // Runs even when rendering fails, so the temporary folder never outlives the call,
            // though destPath may be left partly written.
            SQUtils.deleteDirectory(tempDir);
        }
    }

    /**
     * Sections appear under Report in the order added here; destPath is used only to name image
     * files.
     */
    private Document generateXml(SQResultsGroup strategyResult, String destPath) throws Exception {

        Element elRoot = new Element("Report");
        Document doc = new Document(elRoot);

        elRoot.addContent(getGeneral(strategyResult));
        elRoot.addContent(getStats(strategyResult));
        elRoot.addContent(getEquityChart(strategyResult, destPath));
        elRoot.addContent(getStrategies(strategyResult));
        elRoot.addContent(getMonthlyPerformance(strategyResult));
        elRoot.addContent(getCharts(strategyResult, destPath));

        // The trade list is the only optional section.
        if( settings.generateTrades ) {
            elRoot.addContent(getTrades(strategyResult));
        }

        return doc;
    }

    /**
     * Emits one chart element per slot in settings.charts; an empty slot yields NONE so template
     * positions stay aligned, while a pane that fails or does not produce a ChartPanel yields no
     * element.
     */
    private Element getCharts(SQResultsGroup strategyResult, String destPath) {

        Element elCharts = new Element("Charts");
        JComponent panel;
        File f;
        ChartPanel chartPanel;
        JFreeChart chart;

        for (TradeAnalysisPane pane : settings.charts) {

            try {

                if (pane == null) {
                    elCharts.addContent( new Element("chart").setText(WebReportSettings.NONE) );
                    continue;
                }

                // Each pane draws from the results with a new, empty SQData.
                panel = pane.draw(strategyResult, new SQData());

                if( !(panel instanceof ChartPanel) ) {
                    continue;
                }

                // For destPath "out/report.html" and a pane class named EquityPane this gives
                // "out/report_EquityPane.jpg"; slots holding the same pane class share one file
                // name.
                f = new File(SQUtils.stripExtension(destPath) + "_" + pane.getClass().getSimpleName() + ".jpg");

                chartPanel = (ChartPanel) panel;
                chart = chartPanel.getChart();

                // The watermark goes onto the plot before saving so it is part of the JPEG.
                SQChartLibs.addWatermark(chart.getPlot(), watermark);

                // Fixed 800 by 500 pixel image.
                ChartUtilities.saveChartAsJPEG(f, chart, 800, 500);

                // Only the file name is stored, so the HTML finds the image relative to its own
                // folder.
                elCharts.addContent( new Element("chart").setText(f.getName()).setAttribute("name", pane.toString()) );

            } catch( Exception e ) {
                // A failing pane is logged and skipped so the other charts still render.
                Log.error("Exc.", e);
            }
        }

        return elCharts;
    }

    /**
     * Header names and per-trade values use the same non-null columns in the same order, so each
     * value lines up with its header.
     */
    private Element getTrades(SQResultsGroup strategyResult) {

        Element elTrades = new Element("Trades");
        Element elColums = new Element("Colums");
        Element elTrade;

        elTrades.addContent(elColums);

        for( TradeListColumn column: settings.tradeColumns) {

            if( column == null ) { continue; }

            elColums.addContent( new Element("column").setText(column.getColumnName()));
        }

        // Trades come only from the "Portfolio" result key.
        SQOrderList orders = strategyResult.getOrdersForResultKey("Portfolio");

        for( SQOrder order: orders ) {

            elTrade = new Element("Trade");

            for( TradeListColumn column: settings.tradeColumns) {

                if( column == null ) { continue; }

                // Each column formats its own value from the order, using the chosen P/L unit.
                elTrade.addContent( new Element("value").setText( column.displayString(order, plType)) );
            }

            elTrades.addContent(elTrade);
        }

        return elTrades;
    }

    private Element getMonthlyPerformance(SQResultsGroup strategyResult) {

        Element elMonthlyPerformance = new Element("MonthlyPerformance");
        // The computer returns an array of values for each year, keyed by year.
        TreeMap<Integer,Double[]> mpMap = MonthlyPerformanceComputer.compute( strategyResult.getOrdersForResultKey("Portfolio"), plType );

        // Descending order lists the newest year first.
        for( Map.Entry<Integer, Double[]> entry: mpMap.descendingMap().entrySet() ) {

            Element yearEl = new Element("stats").setAttribute("year", entry.getKey().toString());
            elMonthlyPerformance.addContent(yearEl);
            Double[] months = entry.getValue();

            // Reads 13 values per year, so each array from the computer must hold at least 13
            // entries.
            for (int i = 0; i < 13; i++) {
                yearEl.addContent(new Element("stat").setText(SQUtils.d2(months[i])));
            }
        }

        return elMonthlyPerformance;
    }

    /**
     * Emits one strategy element per result key except "Portfolio"; net profit always appears in
     * both pips and $, while the other stats use plType.
     */
    private Element getStrategies(SQResultsGroup strategyResult) {

        Element elStrategies = new Element("Strategies");

        for( int i=0; i<strategyResult.getResultKeysList().size(); i++ ) {

            String symbol = strategyResult.getResultKeysList().get(i);

            if( symbol.equals("Portfolio") ) { // skip portfolio stats

                continue;
            }

            SQResult result = strategyResult.getResult(symbol);
            Element elStrategy = new Element("strategy");

            SQStats statsPips = null;
            statsPips = result.getStats("All", "pips", "All");
            elStrategy.addContent(new Element("netProfitPips").setText( SQUtils.d2(statsPips.getDouble("NetProfit")) ));

            SQStats statsMoney = null;
            statsMoney = result.getStats("All", "$", "All");
            elStrategy.addContent(new Element("netProfitMoney").setText( SQUtils.d2(statsMoney.getDouble("NetProfit")) ));

            SQStats stats = result.getStats("All", plType, "All");
            // The short name counts positions in the full key list, Portfolio included, so if
            // Portfolio comes first the first strategy is S2.
            elStrategy.addContent(new Element("shortName").setText("S"+(i+1)));
            elStrategy.addContent(new Element("strategyName").setText(symbol));
            elStrategy.addContent(new Element("symbol").setText(symbol));
            // A missing timeframe falls back to the code for "unknown".
            int tf = result.getInt("Timeframe", SQConst.translateTFToInt("unknown"));
            elStrategy.addContent(new Element("timeframe").setText(SQConst.translateTFToString(tf)));
            elStrategy.addContent(new Element("numberOfTrades").setText(stats.getInt("NumberOfTrades")+""));
            elStrategy.addContent(new Element("sharpRatio").setText(SQUtils.d2(stats.getDouble("SharpeRatio"))));
            elStrategy.addContent(new Element("profitFactor").setText(SQUtils.d2(stats.getDouble("ProfitFactor"))));
            elStrategy.addContent(new Element("retDDRatio").setText(SQUtils.d2(stats.getDouble("ReturnDDRatio"))));
            elStrategy.addContent(new Element("pctWins").setText(SQUtils.d2(stats.getDouble("WinningPct"))));
            elStrategy.addContent(new Element("drawdown").setText(SQUtils.d2(stats.getDouble("Drawdown"))));
            elStrategy.addContent(new Element("pctDrawdown").setText(SQUtils.d2(stats.getDouble("PctDrawdown"))));
            elStrategy.addContent(new Element("avgProfitByYear").setText(SQUtils.d2(stats.getDouble("AvgProfitByYear"))));
            elStrategy.addContent(new Element("avgProfitByMonth").setText(SQUtils.d2(stats.getDouble("AvgProfitByMonth"))));
            elStrategy.addContent(new Element("avgProfitByDay").setText(SQUtils.d2(stats.getDouble("AvgProfitByDay"))));

            elStrategies.addContent(elStrategy);
        }

        return elStrategies;
    }

    /**
     * Drawing is delegated to the scripted EquityChart program; unlike getCharts, a failure here
     * is not caught and aborts the whole report.
     */
    private Element getEquityChart(SQResultsGroup strategyResult, String destPath) throws Exception {

        Element elEquityChart = new Element("EquityChart");
        File f = new File(SQUtils.stripExtension(destPath)+"_equityChart.jpg");
        // This local shadows the settings field and carries only the arguments for the script
        // call.
        FlexibleSettings settings = new FlexibleSettings();

        settings.set("FilePath", f.getAbsolutePath());
        settings.set("Result", strategyResult);
        settings.set("WatermarkImageIcon", watermark);
        Program.get("EquityChart").call("saveAsImage", settings);

        elEquityChart.setText( f.getName() );

        return elEquityChart;
    }

    /**
     * Besides the plType stats, adds net profit in a second unit and two percentage-based figures.
     */
    private Element getStats(SQResultsGroup strategyResult) {

        Element elStats = new Element("Stats");
        SQResult result = strategyResult.getResult("Portfolio");
        double netProfitB;

        // netProfitB is net profit in the other unit: pips when plType is "$", and $ for any other
        // type such as "%".
        if( plType.equals("$") ) {
            SQStats statsPips = null;
            statsPips = result.getStats("All", "pips", "All");
            netProfitB = statsPips.getDouble("NetProfit");
        } else {
            SQStats statsMoney = null;
            statsMoney = result.getStats("All", "$", "All");
            netProfitB = statsMoney.getDouble("NetProfit");
        }

        elStats.addContent( new Element("netProfitB").setText(SQUtils.d2(netProfitB)) );

        // These two values always come from the percentage stats, whatever plType is.
        SQStats statsPct = result.getStats("All", "%", "All");

        elStats.addContent( new Element("avgPctProfitByYear").setText(SQUtils.d2(statsPct.getDouble("AvgProfitByYear"))) );
        elStats.addContent( new Element("CAGR").setText(SQUtils.d2(statsPct.getDouble("CAGR"))) );

        SQStats stats = result.getStats("All", plType, "All");

        elStats.addContent( new Element("netProfit").setText(SQUtils.d2(stats.getDouble("NetProfit"))) );
        elStats.addContent( new Element("profitFactor").setText(SQUtils.d2(stats.getDouble("ProfitFactor"))) );
        elStats.addContent( new Element("numberOfTrades").setText(stats.getInt("NumberOfTrades")+"") );
        elStats.addContent( new Element("pctWins").setText(SQUtils.d2(stats.getDouble("WinningPct"))) );
        elStats.addContent( new Element("avgTrade").setText(SQUtils.d2(stats.getDouble("AvgTrade"))) );
        elStats.addContent( new Element("payoutRatio").setText(SQUtils.d2(stats.getDouble("PayoutRatio"))) );
        elStats.addContent( new Element("avgBarsTrade").setText(SQUtils.d2(stats.getDouble("AvgBarsTrade"))) );
        elStats.addContent( new Element("winLossRatio").setText(SQUtils.d2(stats.getDouble("WinLossRatio"))) );
        elStats.addContent( new Element("drawdown").setText(SQUtils.d2(stats.getDouble("Drawdown"))) );
        elStats.addContent( new Element("pctDrawdown").setText(SQUtils.d2(stats.getDouble("PctDrawdown"))) );
        elStats.addContent( new Element("exposure").setText(SQUtils.d2(stats.getDouble("Exposure"))) );
        elStats.addContent( new Element("retDDRatio").setText(SQUtils.d2(stats.getDouble("ReturnDDRatio"))) );
        elStats.addContent( new Element("sharpRatio").setText(SQUtils.d2(stats.getDouble("SharpeRatio"))) );
        elStats.addContent( new Element("zScore").setText(SQUtils.d2(stats.getDouble("ZScore"))) );
        elStats.addContent( new Element("zProbability").setText(SQUtils.d2(stats.getDouble("ZProbability"))) );
        elStats.addContent( new Element("ahpr").setText(SQUtils.d2(stats.getDouble("Ahpr"))) );
        elStats.addContent( new Element("expectancy").setText(SQUtils.d2(stats.getDouble("Expectancy"))) );
        elStats.addContent( new Element("deviation").setText(SQUtils.d2(stats.getDouble("StandardDev"))) );
        elStats.addContent( new Element("avgProfitByDay").setText(SQUtils.d2(stats.getDouble("AvgProfitByDay"))) );
        elStats.addContent( new Element("avgProfitByMonth").setText(SQUtils.d2(stats.getDouble("AvgProfitByMonth"))) );
        elStats.addContent( new Element("avgProfitByYear").setText(SQUtils.d2(stats.getDouble("AvgProfitByYear"))) );
        elStats.addContent( new Element("numberOfCanceled").setText(stats.getInt("NumberOfCanceled")+"") );
        elStats.addContent( new Element("numberOfWins").setText(stats.getInt("NumberOfProfits")+"") );
        elStats.addContent( new Element("numberOfLoss").setText(stats.getInt("NumberOfLosses")+"") );
        elStats.addContent( new Element("grossProfit").setText(SQUtils.d2(stats.getDouble("GrossProfit"))) );
        elStats.addContent( new Element("grossLoss").setText(SQUtils.d2(stats.getDouble("GrossLoss"))) );
        elStats.addContent( new Element("avgWin").setText(SQUtils.d2(stats.getDouble("AvgWin"))) );
        elStats.addContent( new Element("avgLoss").setText(SQUtils.d2(stats.getDouble("AvgLoss"))) );
        elStats.addContent( new Element("largestWin").setText(SQUtils.d2(stats.getDouble("MaxProfit"))) );
        elStats.addContent( new Element("largestLoss").setText(SQUtils.d2(stats.getDouble("MaxLoss"))) );
        elStats.addContent( new Element("maxConsecWins").setText(stats.getInt("MaxConsecWins")+"") );
        elStats.addContent( new Element("maxConsecLoss").setText(stats.getInt("MaxConsecLoss")+"") );
        elStats.addContent( new Element("avgConsecWin").setText(SQUtils.d2(stats.getDouble("AvgConsecWin"))) );
        elStats.addContent( new Element("avgConsecLoss").setText(SQUtils.d2(stats.getDouble("AvgConsecLoss"))) );
        elStats.addContent( new Element("avgBarsWin").setText(SQUtils.d2(stats.getDouble("AvgBarsWin"))) );
        elStats.addContent( new Element("avgBarsLoss").setText(SQUtils.d2(stats.getDouble("AvgBarsLoss"))) );
        elStats.addContent( new Element("stagnationPeriod").setText(SQUtils.d2(stats.getDouble("StagnationPeriod"))) );
        elStats.addContent( new Element("stagnationPeriodPct").setText(SQUtils.d2(stats.getDouble("StagnationPeriodPct"))) );

        return elStats;
    }

    /**
     * Missing deposit or dates are written as "N/A" rather than failing.
     */
    private Element getGeneral(SQResultsGroup strategyResult) {

        List<String> symbols = strategyResult.getResultKeysList();

        SQResult resultP = strategyResult.getResult("Portfolio");
        SQSettings settingsP = resultP.getSettings();

        Element elGeneral = new Element("General");
        elGeneral.addContent( new Element("strategyName").setText(strategyResult.getString("StrategyName", "N/A")) );
        // "1" when the group has more than one result key, "0" otherwise.
        elGeneral.addContent( new Element("strategyType").setText(symbols.size() > 1 ? "1" : "0") );
        elGeneral.addContent( new Element("resultsType").setText(plType) );
        elGeneral.addContent( new Element("sourceType").setText(strategyResult.getString("SourceType", "N/A")) );
        // Lists every result key, Portfolio included if it is in the list.
        elGeneral.addContent( new Element("symbol").setText(SQUtils.joinStringList(symbols, ",")) );

        String timeframe = SQConst.translateTFToString(settingsP.getInt("Timeframe", SQConst.translateTFToInt("unknown")));
        elGeneral.addContent( new Element("timeframe").setText(timeframe) );

        Double deposit = settingsP.getDouble("InitialDeposit");
        elGeneral.addContent( new Element("initialDeposit").setText(deposit == null ? "N/A" : deposit + "") );
        elGeneral.addContent( new Element("parameters").setText("-") );

        // The stored value must be an SQTime or the cast throws.
        SQTime dateFrom = (SQTime) settingsP.get("DateFrom");
        elGeneral.addContent( new Element("dateFrom").setText(dateFrom == null ? "N/A" : dateFrom.toDateString()) );

        SQTime dateTo = (SQTime) settingsP.get("DateTo");
        elGeneral.addContent( new Element("dateTo").setText(dateTo == null ? "N/A" : dateTo.toDateString()) );

        return elGeneral;
    }
}
