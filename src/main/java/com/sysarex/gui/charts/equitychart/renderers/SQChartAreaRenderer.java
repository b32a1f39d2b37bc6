package com.sysarex.gui.charts.equitychart.renderers;

import java.awt.Color;

import org.jfree.chart.renderer.xy.XYAreaRenderer;

/**
 * Filled area, every series in one colour.
 */
public class SQChartAreaRenderer extends XYAreaRenderer {

	public SQChartAreaRenderer(Color color) {
		setAutoPopulateSeriesPaint(false);
		setBasePaint(color);
	}
}
