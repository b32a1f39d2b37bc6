/*
 * Draws a drawdown bar subchart under an equity chart, in money, percent or pips. A toolbar combo
 * box picks the mode, and each call to draw reads that choice to decide whether to plot and which
 * value. addControlComponents must run before draw, because draw reads the combo box it creates.
 * draw runs DrawdownComputer.computeDrawdown on the order list with the initial deposit, then
 * reads each order's DD, PctDD or PipsDD field. It makes one point per order, on either a time or
 * an order-index x axis, and adds them as a red bar subchart.
 */
package com.sysarex.plugin.ChartItem.impl.DrawdownChart;

import com.sysarex.gui.charts.equitychart.ChartData;
import com.sysarex.gui.charts.equitychart.SQEquityChart;
import com.sysarex.gui.charts.equitychart.renderers.SQChartBarRenderer;
import com.sysarex.gui.components.controls.SQToolbarComboBox;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.DrawdownComputer;
import com.sysarex.plugin.Analyzer.AnalyzerToolbarPanel;
import com.sysarex.plugin.ChartItem.EquityChartItem;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Name;
import com.sysarex.plugin.annotations.ShortDesc;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ImageIcon;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

@PluginImplementation
@Author(name =  "Alex Sample")
@Name(name = "Drawdown")
@Category(name = "Equity Chart addons")
@License(text = "Starter + Pro")
@ShortDesc(text = "Displays Drawdown chart in equity")
public class DrawdownChart extends EquityChartItem {

    public static final String ACTION = "Drawdown";

    /**
     * Key of the None entry; when it is selected, draw returns before computing anything, so no
     * subchart is added.
     */
    public static final String DD_HIDDEN = "hidden";

    /**
     * Set only in addControlComponents; draw calls getSelected on it without a null check.
     */
    SQToolbarComboBox ddCmbx;

    public int getPreferredPosition() {
        return 10;
    }

    @Override
    public void addControlComponents(AnalyzerToolbarPanel panel) {

        panel.addSeparator();

        ddCmbx = new SQToolbarComboBox(ACTION, L.t("Drawdown"), this);
        ddCmbx.add(DD_HIDDEN, L.t("None"), new ImageIcon(DrawdownChart.class.getResource("/com/sysarex/plugin/ChartItem/impl/DrawdownChart/drawdown_none.png")), false);
        // The keys "$", "%" and "pips" must match the switch cases in draw; a key with no matching
        // case would plot a flat line of zeros.
        ddCmbx.add("$", L.t("In money"), new ImageIcon(DrawdownChart.class.getResource("/com/sysarex/plugin/ChartItem/impl/DrawdownChart/drawdown_money.png")));
        ddCmbx.add("%", L.t("In %"), new ImageIcon(DrawdownChart.class.getResource("/com/sysarex/plugin/ChartItem/impl/DrawdownChart/drawdown_pct.png")));
        ddCmbx.add("pips", L.t("In pips"), new ImageIcon(DrawdownChart.class.getResource("/com/sysarex/plugin/ChartItem/impl/DrawdownChart/drawdown_pips.png")));

        ddCmbx.render(panel);
    }

    @Override
    public void draw(SQResultsGroup resultsGroup, SQOrderList orders, String variable, String selectedSettings, String appliedFilters, String xAxisType, SQEquityChart chart) {
        String selected = ddCmbx.getSelected();

        if (selected.equals(DD_HIDDEN))
            return;

        // Passes 10000 as the default for when the selected result's settings hold no
        // InitialDeposit.
        double deposit = resultsGroup.getResult(selectedSettings).getSettings().getDouble("InitialDeposit", 10000d);

        ArrayList<ChartData> _data = new ArrayList<ChartData>();

        // compute drawdown values of the orders
        DrawdownComputer.computeDrawdown(deposit, orders);

        SQOrder order;
        // Used as the x value when the axis is not time-based, so the first order plots at x=1,
        // the second at x=2, and so on.
        int count = 1;
        double csum = 0d;
        for (Iterator iterator = orders.iterator(); iterator.hasNext(); ) {
            order = (SQOrder) iterator.next();

            // csum is replaced per order, not summed, so in "%" mode each bar is that order's own
            // PctDD.
            switch (selected) {
                case "$":
                    csum = order.DD;
                    break;
                case "%":
                    csum = order.PctDD;
                    break;
                case "pips":
                    csum = order.PipsDD;
                    break;
                default:
                    csum = 0d;
                    break;
            }

            // Any xAxisType other than exactly "xAxisTime" falls back to the order-index axis.
            if (xAxisType.equals("xAxisTime"))
                _data.add(new ChartData(order.CloseTime, csum));
            else
                _data.add(new ChartData(count, csum));

            count++;
        }

        // add subchart to chart
        String title = L.t("Drawdown") + " (" + selected +")";

        SQChartBarRenderer renderer = new SQChartBarRenderer();
        renderer.setColor(Color.RED);
        renderer.setMargin(0.2d);
        // An empty order list still adds a subchart, just with no bars.
        chart.addSubChart(20, title, renderer, _data);
    }
}
