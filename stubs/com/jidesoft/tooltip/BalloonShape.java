// Stand-in for com.jidesoft.tooltip.BalloonShape (no registry serves it), written from this program's calls:
// only the type is used; BalloonTip asks it for the outline it draws.
package com.jidesoft.tooltip;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Shape;

public abstract class BalloonShape {

	/** Size of the balloon's body for the given preferred size. */
	public abstract Dimension getBodySize(Dimension preferred);

	/** Room the arrow takes around the body. */
	public abstract Insets getInsets();

	/** Outline of body and arrow; the body starts at (insets.left, insets.top). */
	public abstract Shape createShape(Dimension body);

	/** The arrow's tip, in balloon coordinates. */
	public abstract Point getVertex(Dimension body);

	/** The point of the owner the tip points at, in owner coordinates. */
	public abstract Point getAnchor(Component owner);
}
