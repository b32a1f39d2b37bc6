/*
 * Adds red MAE and green MFE lines to the equity chart, shown only while the plugin's switch is
 * on. addControlComponents creates that switch and must run before draw, which reads it on every
 * call. draw exits unless the currency is "$" and at least one order has a nonzero MAE or MFE. It
 * then builds one point per order, or one per close date when the x axis is time. Each point is
 * the running equity before the order plus its MAE or MFE.
 */
package com.sysarex.plugin.ChartItem.impl.MAE_MFE;

import com.sysarex.gui.charts.equitychart.ChartData;
import com.sysarex.gui.charts.equitychart.SQEquityChart;
import com.sysarex.gui.components.controls.SQSwitch;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.time.SQTime;
import com.sysarex.plugin.Analyzer.AnalyzerToolbarPanel;
import com.sysarex.plugin.ChartItem.EquityChartItem;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Name;
import com.sysarex.plugin.annotations.ShortDesc;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

@Author(name = "Sample Author")
@Name(name = "Draw MAE/MFE")
@Category(name = "Equity Chart addons")
@License(text = "Starter + Pro")
@ShortDesc(text = "Displays MAE/MFE in equity chart")
@PluginImplementation
public class MAE_MFE extends EquityChartItem {

    /**
     * Action name passed to the switch.
     */
    public static final String ACTION = "MAE_MFE";

    SQSwitch toggle;

    @Override
    public void addControlComponents(AnalyzerToolbarPanel p) {

        // pouzit to ako toggle
        toggle = new SQSwitch(ACTION, null, L.t("MAE/MFE"), this,
                              new ImageIcon(MAE_MFE.class.getResource("/com/sysarex/plugin/ChartItem/impl/MAE_MFE/MAE_MFE.png")),
                              new ImageIcon(MAE_MFE.class.getResource("/com/sysarex/plugin/ChartItem/impl/MAE_MFE/MAE_MFE.png")));
        toggle.render(p);
    }

    @Override
    public void draw(SQResultsGroup results, SQOrderList orders, String currency, String xAxisId, String eqId, String xAxisType, SQEquityChart chart) {

        // toggle is null until addControlComponents has run.
        if (!toggle.isSelected()) {
            return;
        }

        // MAE/MFE is drawn only for the "$" currency
        if (!currency.equals("$")) {
            return;
        }

        if (!containMaeMfe(orders, currency)) {      // required fields are not in list
            return;
        }

        // data sets
        ArrayList<ChartData> maeData = new ArrayList<>();
        ArrayList<ChartData> mfeData = new ArrayList<>();

        // calculate values (in order or daily)
        if (xAxisType.equals("xAxisTime")) {
            calculateDailyMAE_MFE(maeData, mfeData, orders, currency);
        }
        else {
            calculateMAE_MFE(maeData, mfeData, orders, currency);
        }

        // draw values
        chart.addLineData("MAE", maeData);
        chart.setLineColor("MAE", Color.RED);

        chart.addLineData("MFE", mfeData);
        chart.setLineColor("MFE", Color.GREEN);

        String series = chart.getEquitySeriesName();
        // Only the equity series is thickened, and only when the chart gives its name.
        if (series != null) {
            chart.setLineThickness(series, 2f);
        }
    }

    private boolean containMaeMfe(SQOrderList orders, String currency) {

        for (SQOrder order : orders) {

            // Exact zero checks, so an empty order list returns false and nothing is drawn.
            if (order.getMAE(currency) != 0 || order.getMFE(currency) != 0) {
                return true;
            }
        }

        return false;
    }

    private void calculateDailyMAE_MFE(ArrayList<ChartData> maeData, ArrayList<ChartData> mfeData, SQOrderList orders, String currency) {

        HashMap<Long, Double> dailyMAE = new HashMap<Long, Double>();
        HashMap<Long, Double> dailyMFE = new HashMap<Long, Double>();

        SQTime time = new SQTime();

        for (SQOrder order : orders) {

            // One SQTime is reused for every order; getDateInMs gives the key that groups orders
            // closing on the same date.
            long ms;
            time.set(order.CloseTime);
            ms = time.getDateInMs();

            double pl = order.getPL(currency);
            // Subtracting pl undoes the order's own profit, which calculateDailyEquity includes,
            // so the plotted value starts from equity before the order.
            double dailyMAE_Value = -pl + order.getMAE(currency);
            double dailyMFE_Value = -pl + order.getMFE(currency);

            // Both maps get a key together, so they always hold the same dates.
            if (!dailyMAE.containsKey(ms)) {
                dailyMAE.put(ms, 0d);
                dailyMFE.put(ms, 0d);
            }

            dailyMAE.put(ms, dailyMAE.get(ms) + dailyMAE_Value);
            dailyMFE.put(ms, dailyMFE.get(ms) + dailyMFE_Value);
        }

        HashMap<Long, Double> dailyEquity = calculateDailyEquity(orders, currency);

        for (Map.Entry<Long, Double> entry : dailyEquity.entrySet()) {
            // Both maps are keyed by dates from the same orders, so get never misses here; point =
            // equity at the date's last order minus that day's summed pl plus summed MAE.
            maeData.add(new ChartData(entry.getKey(), entry.getValue() + dailyMAE.get(entry.getKey())));
            mfeData.add(new ChartData(entry.getKey(), entry.getValue() + dailyMFE.get(entry.getKey())));
        }
    }

    private HashMap<Long, Double> calculateDailyEquity(SQOrderList orders, String currency) {

        HashMap<Long, Double> daliyEquity = new HashMap<Long, Double>();
        SQTime time = new SQTime();

        double equity = 0;

        for (SQOrder order : orders) {

            equity += order.getPL(currency);
            time.set(order.CloseTime);
            // A later order on the same date overwrites the value, leaving the equity after the
            // last order seen for that date.
            daliyEquity.put(time.getDateInMs(), equity);
        }

        return daliyEquity;
    }

    private void calculateMAE_MFE(ArrayList<ChartData> maeData, ArrayList<ChartData> mfeData, SQOrderList orders, String currency) {

        // X values are order positions 1, 2, 3 and so on, not times.
        int index = 1;
        double equity = 0;

        for (SQOrder order : orders) {

            double pl = order.getPL(currency);
            // Example: equity 100 before the order, pl 20, MAE 5 gives equity 120 and point 120 +
            // (-20 + 5) = 105, which is 100 + 5.
            double mae = -pl + order.getMAE(currency);
            double mfe = -pl + order.getMFE(currency);

            equity += pl;
            maeData.add(new ChartData(index, equity + mae));
            mfeData.add(new ChartData(index, equity + mfe));

            index++;
        }
    }


    public int getPreferredPosition() {
        return 150;
    }
}
