package com.sysarex.gui.charts.equitychart.renderers;

import java.awt.Color;

import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;

/**
 * Shapes (points) without lines, every series in one colour.
 */
public class SQChartShapeRenderer extends XYLineAndShapeRenderer {

	public SQChartShapeRenderer(Color color) {
		super(false, true);
		setAutoPopulateSeriesPaint(false);
		setBasePaint(color);
	}
}
