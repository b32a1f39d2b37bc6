// Stand-in for com.jidesoft.tooltip.shapes.RoundedRectangularBalloonShape (no registry serves it), written from
// this program's calls: a rounded rectangle with an arrow pointing back at the owner.
package com.jidesoft.tooltip.shapes;

import com.jidesoft.tooltip.BalloonShape;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;

import javax.swing.SwingConstants;

public class RoundedRectangularBalloonShape extends BalloonShape {

	private static final int ARROW = 16;
	private static final int ARC = 12;

	private double arrowLeftRatio = 0.5;
	private double arrowRightRatio = 0.5;
	private double vertexPosition = 0.5;
	private double balloonSizeRatio = 1.0;
	private int position = SwingConstants.BOTTOM;

	/** Arrow base reaches this share of the arrow's height before the tip (left or above). */
	public void setArrowLeftRatio(double ratio) {
		arrowLeftRatio = ratio;
	}

	/** Arrow base reaches this share of the arrow's height after the tip (right or below). */
	public void setArrowRightRatio(double ratio) {
		arrowRightRatio = ratio;
	}

	/** Where the tip sits along the body's edge, 0 (left/top) to 1 (right/bottom). */
	public void setVertexPosition(double position) {
		vertexPosition = position;
	}

	/** Body size as a share of the balloon's preferred size. */
	public void setBalloonSizeRatio(double ratio) {
		balloonSizeRatio = ratio;
	}

	/** Side of the owner the balloon shows on (SwingConstants TOP, LEFT, BOTTOM, RIGHT). */
	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public Dimension getBodySize(Dimension preferred) {
		return new Dimension((int) (preferred.width * balloonSizeRatio), (int) (preferred.height * balloonSizeRatio));
	}

	@Override
	public Insets getInsets() {
		switch (position) {
			case SwingConstants.TOP: return new Insets(0, 0, ARROW, 0);
			case SwingConstants.LEFT: return new Insets(0, 0, 0, ARROW);
			case SwingConstants.RIGHT: return new Insets(0, ARROW, 0, 0);
			default: return new Insets(ARROW, 0, 0, 0);
		}
	}

	@Override
	public Point getVertex(Dimension body) {
		int x = (int) Math.round(body.width * vertexPosition);
		int y = (int) Math.round(body.height * vertexPosition);
		switch (position) {
			case SwingConstants.TOP: return new Point(x, body.height + ARROW);
			case SwingConstants.LEFT: return new Point(body.width + ARROW, y);
			case SwingConstants.RIGHT: return new Point(0, y);
			default: return new Point(x, 0);
		}
	}

	@Override
	public Point getAnchor(Component owner) {
		switch (position) {
			case SwingConstants.TOP: return new Point(owner.getWidth() / 2, 0);
			case SwingConstants.LEFT: return new Point(0, owner.getHeight() / 2);
			case SwingConstants.RIGHT: return new Point(owner.getWidth(), owner.getHeight() / 2);
			default: return new Point(owner.getWidth() / 2, owner.getHeight());
		}
	}

	@Override
	public Shape createShape(Dimension body) {
		Insets in = getInsets();
		Point v = getVertex(body);
		Area area = new Area(new RoundRectangle2D.Double(in.left, in.top, body.width - 1, body.height - 1, ARC, ARC));
		int before = (int) (ARROW * arrowLeftRatio), after = (int) (ARROW * arrowRightRatio);
		Polygon arrow = new Polygon();
		arrow.addPoint(v.x, v.y);
		// the base lies 2 px inside the body so the two join without a seam
		switch (position) {
			case SwingConstants.TOP:
				arrow.addPoint(v.x + after, body.height - 2);
				arrow.addPoint(v.x - before, body.height - 2);
				break;
			case SwingConstants.LEFT:
				arrow.addPoint(body.width - 2, v.y + after);
				arrow.addPoint(body.width - 2, v.y - before);
				break;
			case SwingConstants.RIGHT:
				arrow.addPoint(ARROW + 2, v.y + after);
				arrow.addPoint(ARROW + 2, v.y - before);
				break;
			default:
				arrow.addPoint(v.x + after, ARROW + 2);
				arrow.addPoint(v.x - before, ARROW + 2);
		}
		area.add(new Area(arrow));
		return area;
	}
}
