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

public class RoundedRectangularBalloonShape extends BalloonShape {

	private static final int ARROW = 16;
	private static final int ARC = 12;

	private double arrowLeftRatio = 0.5;
	private double arrowRightRatio = 0.5;
	private double vertexPosition = 0.5;
	private double balloonSizeRatio = 1.0;

	/** Arrow base reaches this share of the arrow's height left of the tip. */
	public void setArrowLeftRatio(double ratio) {
		arrowLeftRatio = ratio;
	}

	/** Arrow base reaches this share of the arrow's height right of the tip. */
	public void setArrowRightRatio(double ratio) {
		arrowRightRatio = ratio;
	}

	/** Where the tip sits along the body's top edge, 0 (left) to 1 (right). */
	public void setVertexPosition(double position) {
		vertexPosition = position;
	}

	/** Body size as a share of the balloon's preferred size. */
	public void setBalloonSizeRatio(double ratio) {
		balloonSizeRatio = ratio;
	}

	/** The balloon always shows below the owner, the one side (3, SwingConstants.BOTTOM) the program asks for. */
	public void setPosition(int position) {
	}

	@Override
	public Dimension getBodySize(Dimension preferred) {
		return new Dimension((int) (preferred.width * balloonSizeRatio), (int) (preferred.height * balloonSizeRatio));
	}

	@Override
	public Insets getInsets() {
		return new Insets(ARROW, 0, 0, 0);
	}

	@Override
	public Point getVertex(Dimension body) {
		return new Point((int) Math.round(body.width * vertexPosition), 0);
	}

	@Override
	public Point getAnchor(Component owner) {
		return new Point(owner.getWidth() / 2, owner.getHeight());
	}

	@Override
	public Shape createShape(Dimension body) {
		Point v = getVertex(body);
		Area area = new Area(new RoundRectangle2D.Double(0, ARROW, body.width - 1, body.height - 1, ARC, ARC));
		Polygon arrow = new Polygon();
		arrow.addPoint(v.x, v.y);
		// the base lies 2 px inside the body so the two join without a seam
		arrow.addPoint(v.x + (int) (ARROW * arrowRightRatio), ARROW + 2);
		arrow.addPoint(v.x - (int) (ARROW * arrowLeftRatio), ARROW + 2);
		area.add(new Area(arrow));
		return area;
	}
}
