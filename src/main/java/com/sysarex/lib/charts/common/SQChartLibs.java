package com.sysarex.lib.charts.common;

import javax.swing.ImageIcon;

import org.jfree.chart.plot.Plot;
import org.jfree.ui.Align;

/**
 * Helpers shared by the charts.
 */
public class SQChartLibs {

	/**
	 * Draws the image centred behind the plot's data.
	 */
	public static void addWatermark(Plot plot, ImageIcon watermark) {
		plot.setBackgroundImage(watermark.getImage());
		plot.setBackgroundImageAlignment(Align.CENTER);
	}
}
