package com.sysarex.plugin.ChartItem.impl.YearMarkers;

import com.sysarex.gui.charts.equitychart.SQEquityChart;
import com.sysarex.gui.components.controls.SQSwitch;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.time.TimePeriod;
import com.sysarex.plugin.Analyzer.AnalyzerToolbarPanel;
import com.sysarex.plugin.ChartItem.EquityChartItem;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Name;
import com.sysarex.plugin.annotations.ShortDesc;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.ImageIcon;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.ui.Layer;
import org.jfree.ui.LengthAdjustmentType;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;

/**
 * Plugin to show & draw year markers in EquityChart panel.
 */
@Author(name = "Alex Sample")
@Name(name = "Year markers")
@Category(name = "Equity Chart addons")
@License(text = "Starter + Pro")
@ShortDesc(text = "Displays years in equity chart")
@PluginImplementation
public class YearMarkers extends EquityChartItem {

    public final static Color GRAY_COLOR_LIGHT_GRAY = new Color(208,208,208);
    public final static String ACTION = "YearMarkers";
    SQSwitch toggle;

    @Override
	public void addControlComponents(AnalyzerToolbarPanel p) {
        p.addSeparator();

        toggle = new SQSwitch(ACTION, null, L.t("Show Year Markers"), this, new ImageIcon(YearMarkers.class.getResource("/com/sysarex/plugin/ChartItem/impl/YearMarkers/year_markers.png")));
        toggle.render(p);
    }

    @Override
	public void draw(SQResultsGroup resultsGroup, SQOrderList filteredOrderList, String symbol, String tf, String direction, String xAxisMode, SQEquityChart chart) {

        // toggle is only assigned in addControlComponents, so that has to run before the first
        // draw.
        if (!toggle.isSelected()) return;

        ArrayList<TimePeriod> ranges = getAvailablePeriods(filteredOrderList, xAxisMode);
        if (ranges.isEmpty()) return;

        IntervalMarker intervalMarker = null;
        XYPlot plot = chart.getEquityPlot();
        for(TimePeriod range : ranges) {
            // The 10 and 30 bounds are placeholders that setStartValue and setEndValue overwrite
            // below.
            intervalMarker = new IntervalMarker(10, 30, Color.WHITE);
            intervalMarker.setLabel(range.name);
            intervalMarker.setLabelPaint(Color.BLACK);
            intervalMarker.setLabelOffsetType(LengthAdjustmentType.EXPAND);
            intervalMarker.setLabelAnchor(RectangleAnchor.BOTTOM);
            intervalMarker.setLabelTextAnchor(TextAnchor.BOTTOM_CENTER);
            intervalMarker.setAlpha(0.4f);

            // vertical
            intervalMarker.setStartValue(range.from);
            intervalMarker.setEndValue(range.to);
            plot.addDomainMarker(intervalMarker, Layer.BACKGROUND);

            // mark begin & end of year
            ValueMarker begin = new ValueMarker(range.from, GRAY_COLOR_LIGHT_GRAY, new BasicStroke(0.5f));
            ValueMarker end = new ValueMarker(range.to, GRAY_COLOR_LIGHT_GRAY, new BasicStroke(0.5f));

            plot.addDomainMarker(begin, Layer.BACKGROUND);
            plot.addDomainMarker(end, Layer.BACKGROUND);
        }
    }

    /**
     * Splits the orders into one period per run of consecutive orders closing in the same year.
     * The order list is expected to be sorted by close time; otherwise a year that reappears later
     * gets a second period. Bounds are close times when xAxisMode is "xAxisTime" and trade numbers
     * (1-based, as on the equity line) for any other mode. With closes in 2019, 2019, 2020 in index
     * mode, the result is "2019" from 1 to 3 and "2020" from 3 to 3. An empty list gives an empty
     * result.
     */
    private ArrayList<TimePeriod> getAvailablePeriods(SQOrderList orderList, String xAxisMode) {

        ArrayList<TimePeriod> ranges = new ArrayList<TimePeriod>();

        SQOrder order;
        int currentYear = -1;
        int year = -1;
        for (int i=0; i < orderList.size(); i++) {
            order = orderList.get(i);
            year = new SQTime(order.CloseTime).getFullYear();

            if (ranges.isEmpty()) {

                TimePeriod p = new TimePeriod();
                p.name = year + "";
                p.from = xAxisMode.equals("xAxisTime") ? order.CloseTime : i + 1;
                // A to of 0 marks a period that is still open.
                p.to = 0;

                ranges.add(p);
            } else {
                // test if its the same year
                if (currentYear != year) {

                    // add new item
                    ranges.get(ranges.size()-1).to = xAxisMode.equals("xAxisTime") ? order.CloseTime : i + 1;

                    // The previous period has just been closed at this order, so adjacent bands
                    // share an edge.
                    TimePeriod p = new TimePeriod();
                    p.name = year + "";
                    p.from = xAxisMode.equals("xAxisTime") ? order.CloseTime : i + 1;
                    p.to = 0;

                    ranges.add(p);
                }
            }

            currentYear = year;
        }

        if (!ranges.isEmpty()) {
            // Only the last period can still be open here. It ends at the last order, so a final
            // year with a single order in index mode has zero width.
            if (ranges.get(ranges.size()-1).to == 0) {
                ranges.get(ranges.size()-1).to = xAxisMode.equals("xAxisTime") ? orderList.get(orderList.size()-1).CloseTime : orderList.size();
            }
        }


        return ranges;
    }

	public int getPreferredPosition() {
        return 40;
    }
}
