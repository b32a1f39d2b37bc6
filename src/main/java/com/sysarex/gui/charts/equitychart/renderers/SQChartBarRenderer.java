package com.sysarex.gui.charts.equitychart.renderers;

import java.awt.Color;

import org.jfree.chart.renderer.xy.XYBarRenderer;

/**
 * Bars, every series in one colour (setColor).
 */
public class SQChartBarRenderer extends XYBarRenderer {

	public void setColor(Color color) {
		setAutoPopulateSeriesPaint(false);
		setBasePaint(color);
	}
}
