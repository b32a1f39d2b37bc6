/*
 * Draws a JFreeChart line chart of the original cumulative equity per trade, then lays a
 * prediction or verification band over it. draw() builds the chart and stores its XYPlot in plot,
 * so it must run before drawPredict or drawVerify, which both use plot. Those two read arrays
 * filled by PredictVerifyComputer.compute. Each puts a red band into dataset slot 1, so whichever
 * runs later replaces the other's band. drawVerify also marks the verify start trade with a red
 * vertical line and its date.
 */
package com.sysarex.plugin.MonteCarlo.impl.PredictVerify;

import com.sysarex.lib.language.L;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloSimulationResults;
import com.sysarex.lib.time.SQTime;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.DeviationRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.data.xy.YIntervalSeries;
import org.jfree.data.xy.YIntervalSeriesCollection;
import org.jfree.ui.Layer;
import org.jfree.ui.LengthAdjustmentType;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;

public class PredictVerifyChartPanel {

  private XYPlot plot;
  /**
   * Its original simulation supplies the per-trade profits; null gives an original series with no
   * points.
   */
  private MonteCarloSimulationResults mcSimulationResults;

  public PredictVerifyChartPanel(MonteCarloSimulationResults mcSimulationResults) {
    this.mcSimulationResults = mcSimulationResults;
  }

  public ChartPanel draw() {

    XYDataset originalDataset = createOriginalDataset();
    JFreeChart chart =
        ChartFactory.createXYLineChart("", L.t("Trades"), L.t("Equity ($)"), originalDataset,
            PlotOrientation.VERTICAL, false, true, false);
    plot = (XYPlot) chart.getPlot();
    plot.setNoDataMessage("N/A");
    plot.setBackgroundPaint(Color.white);

    plot.getRenderer().setToolTipGenerator(new PointToolTip());
    plot.getRenderer().setSeriesPaint(0, Color.blue);

    // X values are trade indexes, so integer tick units avoid fractional labels, and zero margins
    // let the line reach both plot edges.
    NumberAxis domainAxis = new NumberAxis();
    domainAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
    domainAxis.setUpperMargin(0);// set margin at the top
    domainAxis.setLowerMargin(0);// set margin at bottom
    plot.setDomainAxis(domainAxis);

    ChartPanel chartPanel = new ChartPanel(chart);
    // With no minimum, a panel smaller than 2000x1600 is drawn at its real size rather than scaled
    // down from a larger buffer.
    chartPanel.setMinimumDrawWidth(0);
    chartPanel.setMinimumDrawHeight(0);
    chartPanel.setMaximumDrawWidth(2000);
    chartPanel.setMaximumDrawHeight(1600);

    return chartPanel;
  }

  private XYDataset createOriginalDataset() {

    // series of equity values for points on X Axis
    XYSeries series = new XYSeries(L.t("Original"));

    // X is the trade index and Y the running profit sum, e.g. profits 100, -50, 30 give (0,100),
    // (1,50), (2,80).
    if (mcSimulationResults != null) {
      double[] equity;

      double sum = 0;
      equity = mcSimulationResults.originalSimulation.moneyOrders;
      for (int i = 0; i < equity.length; i++) {
        sum += equity[i];
        series.add(i, sum);
      }
    }

    // add the series to your data set
    XYSeriesCollection dataset = new XYSeriesCollection(series);

    return dataset;
  }

  /**
   * Formats a point as series key, trade index and dollar value, e.g. Original: (2, $ 80.5), since
   * "#.##" keeps at most two decimals and drops trailing zeros; if formatting throws, it shows the
   * raw numbers instead.
   */
  public class PointToolTip implements XYToolTipGenerator {

    public String generateToolTip(XYDataset data, int series, int item) {
      String info = "";

      int x = (int) data.getXValue(series, item);
      double y = data.getYValue(series, item);

      // add dollar sign
      try {
        DecimalFormat df = new DecimalFormat("#.##");
        String priceStr = df.format(y);

        String pricing = "$ " + priceStr;

        info = data.getSeriesKey(series) + ": (" + x + ", " + pricing + ")";
      } catch (Exception e) {
        info = L.t("Value") + ": " + x + ", " + y;
      }
      return info;
    }
  }

  /**
   * One interval per predicted trade runs from predictionWorst to predictionBest, with the worst
   * value as the line; x starts at originalLine.length - 1, the last historical trade index.
   */
  public void drawPredict(PredictVerifyComputer computer) {
    int i = 0;
    YIntervalSeries yintervalseries = new YIntervalSeries(L.t("Predict"));

    for (int j = computer.originalLine.length; j < computer.originalLine.length + computer.predictSize; j++) {
      yintervalseries.add(j - 1, computer.predictionWorst[i], computer.predictionWorst[i],
          computer.predictionBest[i]);
      i++;
    }

    addDeviationSeries(yintervalseries);
  }

  public void drawVerify(PredictVerifyComputer computer) {
    int i = 0;
    YIntervalSeries yintervalseries = new YIntervalSeries(L.t("Verify"));
    // Reads deviations and verificationLine from index 0 in step with j; only a compute run that
    // found a verify index of at least 1 fills verificationLine.
    for (int j = computer.verifyFromRealIndex; j < computer.originalMoneyOrders.length; j++) {

      PredictVerifyDeviation deviation = computer.deviations[i];
      double lineValue = computer.verificationLine[i];
      yintervalseries.add(j, lineValue + deviation.min, lineValue - deviation.min, lineValue + deviation.max);
      i++;
    }
    addDeviationSeries(yintervalseries);

    // add vertical time marker
    addVerifyTimeMarker(computer.verifyFromRealIndex, computer.verifyFromRealDate);
  }

  private void addVerifyTimeMarker(int verifyFromRealIndex, long verifyFromTime) {
    // Equal start and end give this marker no width, so it only carries the date label at the
    // bottom; the ValueMarker below draws the visible line, both behind the data.
    IntervalMarker verifyMarker = new IntervalMarker(verifyFromRealIndex, verifyFromRealIndex, Color.WHITE);
    verifyMarker.setLabel(" " + SQTime.toDateString(verifyFromTime));
    verifyMarker.setLabelPaint(Color.RED);
    verifyMarker.setLabelOffsetType(LengthAdjustmentType.EXPAND);
    verifyMarker.setLabelAnchor(RectangleAnchor.BOTTOM);
    verifyMarker.setLabelTextAnchor(TextAnchor.BOTTOM_LEFT);
    Font font = new java.awt.Font("Arial Unicode MS", Font.PLAIN, 11);
    verifyMarker.setLabelFont(font); // label here
    plot.addDomainMarker(verifyMarker, Layer.BACKGROUND);

    // vertical line at the verify index
    ValueMarker confidenceMarker = new ValueMarker(verifyFromRealIndex, Color.RED, new BasicStroke(0.5f));
    plot.addDomainMarker(confidenceMarker, Layer.BACKGROUND);
  }

  private void addDeviationSeries(YIntervalSeries series) {
    YIntervalSeriesCollection yintervalseriescollection = new YIntervalSeriesCollection();
    yintervalseriescollection.addSeries(series);

    // Slot 1 leaves the original series and its renderer in slot 0 untouched.
    plot.setDataset(1, yintervalseriescollection);
    // With both flags false it draws only the band between each point's low and high Y, filled
    // red.
    DeviationRenderer deviationRenderer = new DeviationRenderer(false, false);
    deviationRenderer.setSeriesStroke(0, new BasicStroke(3, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    deviationRenderer.setSeriesFillPaint(0, Color.red);

    plot.setRenderer(1, deviationRenderer);
  }
}
