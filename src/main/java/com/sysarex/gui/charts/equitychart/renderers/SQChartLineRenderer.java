/*
 * Renders all series as plain lines of one colour and width.
 */
package com.sysarex.gui.charts.equitychart.renderers;

import java.awt.BasicStroke;
import java.awt.Color;

import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;

/**
 * Lines without shapes, every series in one colour and width.
 */
public class SQChartLineRenderer extends XYLineAndShapeRenderer {

	public SQChartLineRenderer(Color color) {
		this(color, 1f);
	}

	public SQChartLineRenderer(Color color, float width) {
		super(true, false);
		// With auto-population off, each series falls back to the base paint rather than getting
		// its own colour.
		setAutoPopulateSeriesPaint(false);
		setBasePaint(color);
		setAutoPopulateSeriesStroke(false);
		setBaseStroke(new BasicStroke(width));
	}
}
