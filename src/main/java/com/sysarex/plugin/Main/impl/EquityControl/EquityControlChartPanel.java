/*
 * Draws the result of an equity-control run as a JFreeChart view. drawChart reads the "Portfolio"
 * orders, the "BoundaryLine" array and the "SizeLine" periods from a results group. It plots
 * original equity, controlled equity and the control curve in a large upper plot, and marks each
 * controlled period as a segment in a thin lower plot. Both plots share one date axis. The inner
 * tool-tip generators format y by result type ("%", "pips", otherwise dollars) and pass x,
 * converted from milliseconds to seconds, to SQTime. With a null group or no boundary line, only
 * an empty equity plot is shown.
 */
package com.sysarex.plugin.Main.impl.EquityControl;

import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.time.TimePeriod;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Ellipse2D;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class EquityControlChartPanel {
	/**
	 * Wraps the chart from drawChart in a panel. A minimum draw size of 0 and a maximum of
	 * 2000x1600 bound the sizes at which the chart is drawn at the panel's real size rather than
	 * scaled.
	 */
	public ChartPanel draw(SQResultsGroup result, String resultType) {
		JFreeChart chart = drawChart(result, resultType);
		ChartPanel chartPanel = new ChartPanel(chart);
		chartPanel.setMinimumDrawWidth(0);
		chartPanel.setMinimumDrawHeight(0);
		chartPanel.setMaximumDrawWidth(2000);
		chartPanel.setMaximumDrawHeight(1600);
		return chartPanel;
	}

	public JFreeChart drawChart(SQResultsGroup result, String resultType) {
		NumberAxis rangeAxis = new NumberAxis();

		XYSeriesCollection chartData = new XYSeriesCollection();
		XYPlot plot = null;
		XYPlot plotSizeLine = null;
		if(result==null) {
			plot = this.createPricePlot(chartData, resultType);
		} else {
			// When "BoundaryLine" is present, "SizeLine" is iterated further down without a null
			// check, so the two keys are expected together.
			SQOrderList newOrders = result.getOrdersForResultKey("Portfolio");
			double oldcurve[] = (double[])result.get("BoundaryLine");
			ArrayList oldecsize = (ArrayList)result.get("SizeLine");
			if(oldcurve==null) {
				plot = this.createPricePlot(chartData, resultType);
				plot.setNoDataMessage(L.t("Run Some Equity Control Type"));
			} else {
				XYSeries s0 = new XYSeries( L.t("Original equity") );
				// Series 0 comes from the original orders; x is each order's open time and y its
				// balance in the chosen result type.
				Iterator<SQOrder> i0 = result.getResult("Portfolio").getOriginalOrders().iterator();
				while(i0.hasNext()) {
					SQOrder order = (SQOrder)i0.next();
					s0.add(order.OpenTime, order.getBalance(resultType));
				}

				XYSeries s1 = new XYSeries( L.t("Controlled equity") );
				XYSeries s2 = new XYSeries( L.t("Control curve") );
				// the control curve starts at the first point that is not -1E9
				boolean line = true;
				// oldcurve is indexed by the position of each controlled order, so it must hold at
				// least newOrders.size() values.
				for (int i = 0; i < newOrders.size(); i++) {
					SQOrder order = (SQOrder)newOrders.get(i);
					s1.add(order.OpenTime, order.getBalance(resultType));
					// Once the first real value is seen, every later point is kept, even -1E9. For
					// example, oldcurve = [-1E9, -1E9, 500, -1E9] adds points for i = 2 and i = 3.
					if ((oldcurve[i] != -1E9) || !line) {
						line = false;
						s2.add(order.OpenTime, oldcurve[i]);
					}
				}
				// Series order 0, 1, 2 is relied on by the per-index renderer settings below and
				// by the switch in ECPointToolTip.
				XYSeriesCollection dataset = new XYSeriesCollection(s0);
				dataset.addSeries(s1);
				dataset.addSeries(s2);
				plot = createPricePlot(dataset, resultType);
				
				Color colorVA = new Color(87, 160, 195);
				Color colorEC = new Color(0, 0, 255);
				
				// Replaces the renderer set in createPricePlot, so ECPointToolTip takes the place
				// of PointToolTip on this plot.
				XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
				renderer.setSeriesLinesVisible(0, true);
				renderer.setSeriesShapesVisible(0, true);

				renderer.setSeriesLinesVisible(1, true);
				renderer.setSeriesShapesVisible(1, true);

				renderer.setSeriesLinesVisible(2, true);
				renderer.setSeriesShapesVisible(2, false);
				
				renderer.setToolTipGenerator( new ECPointToolTip(resultType) );

				renderer.setSeriesShape(0, new Ellipse2D.Double(-1.5, -1.5, 3.0, 3.0));
				renderer.setUseFillPaint(true);
				renderer.setUseOutlinePaint(true);
				renderer.setSeriesFillPaint(0, Color.white);
				renderer.setSeriesOutlinePaint(0, colorVA);

				renderer.setSeriesShape(1, new Ellipse2D.Double(-1.5, -1.5, 3.0, 3.0));
				renderer.setSeriesFillPaint(1, Color.white);
				renderer.setSeriesOutlinePaint(1, Color.gray);
				plot.setRenderer(renderer);

				plot.getRenderer().setSeriesPaint(0, colorVA);
				plot.getRenderer().setSeriesPaint(1, colorEC);
				plot.getRenderer().setSeriesPaint(2, new Color(255, 60, 60) );
				// Stroke arguments 1 and 2 are BasicStroke.CAP_ROUND and JOIN_BEVEL.
				plot.getRenderer().setSeriesStroke(0, new BasicStroke(1.7F, 1, 2));
				plot.getRenderer().setSeriesStroke(1, new BasicStroke(1.7F, 1, 2));
				plot.getRenderer().setSeriesStroke(2, new BasicStroke(0.8F, 1, 2));

				// Highest y over all three series, used as the vertical position of the
				// strategy-name label; it is null when the dataset has no values.
				Double maxValue = (Double)DatasetUtilities.findMaximumRangeValue(dataset);
				Long middleDay = null; 
				// The label is centred between the first and last controlled order. Open times
				// 1000 and 3000 give 2000.
				if (newOrders.isEmpty() == false) {
					middleDay = findTheMiddleTime(
							((SQOrder)newOrders.get(0)).OpenTime, 
							((SQOrder)newOrders.get(newOrders.size() - 1)).OpenTime);
				}

				if ((maxValue != null) && (middleDay != null)) {
					XYTextAnnotation title = new XYTextAnnotation(result.getString("StrategyName"), middleDay.longValue(), maxValue);
					title.setFont(new Font("SansSerif", 0, 14));
					plot.addAnnotation(title);
				}
				// Each TimePeriod becomes its own two-point series at y = 0, so it is drawn as a
				// separate segment from tp.from to tp.to. The series key carries the label that
				// SizeLineToolTip shows.
				XYSeriesCollection chartDataSize = new XYSeriesCollection();
				for(int cnt=0; cnt<oldecsize.size(); cnt++) {
					TimePeriod tp = (TimePeriod)oldecsize.get(cnt);
					XYSeries s = new XYSeries(L.t("Equity controlled:")+" "+SQTime.toString(tp.from)+" - "+SQTime.toString(tp.to));
					s.add(tp.from, 0.0D);					
					s.add(tp.to, 0.0D);
					chartDataSize.addSeries(s);
				}
				
				plotSizeLine = new XYPlot(chartDataSize, new NumberAxis(), new NumberAxis(), new StandardXYItemRenderer());
				plotSizeLine.setNoDataMessage("N/A");
				plotSizeLine.setBackgroundPaint(Color.WHITE);
				plotSizeLine.setDomainGridlinesVisible(false);
				plotSizeLine.setDomainMinorGridlinesVisible(false);
				plotSizeLine.setRangeGridlinesVisible(false);
				plotSizeLine.setRangeMinorGridlinesVisible(false);

				plotSizeLine.getRenderer().setToolTipGenerator( new SizeLineToolTip() );
				// All controlled periods are drawn red and kept out of the legend, so the legend
				// lists only the equity series.
				for(int i=0;i<plotSizeLine.getSeriesCount();i++) {
					plotSizeLine.getRenderer().setSeriesPaint(i, Color.RED );
					plotSizeLine.getRenderer().setSeriesStroke(i, new BasicStroke(1.7F, 1, 2) );
					plotSizeLine.getRenderer().setSeriesVisibleInLegend(i, false);
				}

				plotSizeLine.getRangeAxis().setVisible(false);
			}
		}

		CombinedDomainXYPlot combinedPlot = new CombinedDomainXYPlot();
		combinedPlot.setOrientation(PlotOrientation.VERTICAL);

		DateAxis domainAxis = new DateAxis();
		// DateAxis reads x values as epoch milliseconds, matching the division by 1000 in the tool
		// tips.
		domainAxis.setDateFormatOverride(new SimpleDateFormat("MMM-yyyy"));
		domainAxis.setUpperMargin(0.0D);
		domainAxis.setLowerMargin(0.0D);
		combinedPlot.setDomainAxis(domainAxis);

		// Weights 100 and 5 give the equity plot about 100/105 of the height, and the period strip
		// the rest.
		combinedPlot.add(plot, 100);
		if(plotSizeLine!=null) {
			combinedPlot.add(plotSizeLine, 5);
		}

		// Passing true creates a legend; the empty string leaves the chart title blank.
		JFreeChart chart = new JFreeChart("", JFreeChart.DEFAULT_TITLE_FONT, combinedPlot, true);
		chart.setBackgroundPaint( Color.WHITE );

		return chart;
	}

	/**
	 * Builds the equity plot with a range-axis label chosen from resultType, which must be
	 * non-null because equals is called on it.
	 */
	private XYPlot createPricePlot(XYSeriesCollection chartData, String resultType) {
		NumberAxis rangeAxis = null;
		if(resultType.equals("%"))
			rangeAxis = new NumberAxis(L.t("Equity")+" (%)");
		else if(resultType.equals("pips"))
			rangeAxis = new NumberAxis(L.t("Equity")+" ("+L.t("pips")+")");
		else
			rangeAxis = new NumberAxis(L.t("Equity")+" ($)");

		XYPlot plot = new XYPlot(chartData, new NumberAxis(), rangeAxis, new StandardXYItemRenderer());
		plot.setNoDataMessage("N/A");
		plot.setBackgroundPaint(Color.WHITE);
		plot.getRenderer().setToolTipGenerator( new PointToolTip(resultType) );		
		return plot;
	}

	/**
	 * Tool tips for the three-series equity plot. Series 0 and 1 are labelled as opening balance
	 * because their y is the balance at each order's open time.
	 */
	public class ECPointToolTip implements XYToolTipGenerator {
		private String resultType;
		
		public ECPointToolTip(String resultType) {
			this.resultType = resultType;
		}
		
		@Override
		public String generateToolTip( XYDataset dataset, int series, int item ) {
			double xval = dataset.getXValue(series, item);
			double yval = dataset.getYValue(series, item);
			try {
				// "#.##" keeps at most two decimals, so 1234.567 shows as "1234.57" and 5.0 as
				// "5".
				DecimalFormat c = new DecimalFormat("#.##");
				String sval = c.format(yval);
				String key = dataset.getSeriesKey(series).toString();
				String value = "";
				if(resultType.equals("%"))
					value = sval+" %";
				else if(resultType.equals("pips"))
					value = sval+" "+L.t("pips");
				else
					value = "$ "+sval;
				String detail = "";
				switch(series) {
				case 0:
					detail = L.t("Opening balance");					
					break;
				case 1: 
					detail = L.t("Opening balance");					
					break;
				case 2: 
					detail = L.t("Value");					
					break;
				default:
					detail = L.t("Value");					
					break;
				}
				// x is in milliseconds; it is divided by 1000 and cast to int seconds for SQTime.
				String date = SQTime.toDateMinuteString((int)(xval/1000));
				return key+": "+date+" - "+detail+": "+value;
			} catch(Exception e) {
				return L.t("Value")+": "+xval+", "+yval;
			}
		}
	}
	
	/**
	 * Same value and date formatting as ECPointToolTip, but every series gets the generic "Value"
	 * label.
	 */
	public class PointToolTip implements XYToolTipGenerator {
		private String resultType;
		
		public PointToolTip(String resultType) {
			this.resultType = resultType;
		}
		
		@Override
		public String generateToolTip( XYDataset dataset, int series, int item ) {
			double xval = dataset.getXValue(series, item);
			double yval = dataset.getYValue(series, item);
			try {
				DecimalFormat c = new DecimalFormat("#.##");
				String sval = c.format(yval);
				String key = dataset.getSeriesKey(series).toString();
				String value = "";
				if(resultType.equals("%"))
					value = sval+" %";
				else if(resultType.equals("pips"))
					value = sval+" "+L.t("pips");
				else
					value = "$ "+sval;				
				String date = SQTime.toDateMinuteString((int)(xval/1000));
				return key+": "+date+" - "+L.t("Value")+": "+value;
			} catch(Exception e) {
				return L.t("Value")+": "+xval+", "+yval;
			}
		}
	}
	
	/**
	 * Shows the series key, which for the period strip is the "Equity controlled: from - to" label
	 * built in drawChart.
	 */
	public class SizeLineToolTip implements XYToolTipGenerator {
		@Override
		public String generateToolTip( XYDataset dataset, int series, int item ) {
			try {
				return dataset.getSeriesKey(series).toString();
			} catch(Exception e) {
				return L.t("Equity controlled: n/a");
			}
		}
	}
	/**
	 * Steps back from end by half the span, so odd spans round toward end: start 1000 and end 3001
	 * give 2001.
	 */
	private Long findTheMiddleTime(long start, long end) {
		if(start==end) return start;
		return end-(end-start)/2L;
	}
}
