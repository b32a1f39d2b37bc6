// Stand-in for com.jidesoft.tooltip.BalloonTip (no registry serves it), written from this program's calls:
// a window showing a component inside a balloon whose arrow points at an owner component.
package com.jidesoft.tooltip;

import com.jidesoft.tooltip.shapes.RoundedRectangularBalloonShape;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class BalloonTip {

	private static final int PAD = 8;

	private final JComponent content;
	private Dimension preferredSize;
	private BalloonShape balloonShape = new RoundedRectangularBalloonShape();
	private JWindow window;

	public BalloonTip(JComponent content) {
		this.content = content;
	}

	/** Size of the balloon's body (the callers always set it). */
	public void setPreferredSize(Dimension size) {
		preferredSize = size;
	}

	/** No shadow is drawn; kept for the callers that switch it off. */
	public void setShadowStyle(Object style) {
	}

	public BalloonShape getBalloonShape() {
		return balloonShape;
	}

	public void setBalloonShape(BalloonShape shape) {
		balloonShape = shape;
	}

	/** Shows the balloon with its tip at the owner's side facing it, moved by (x, y). */
	public void show(Component owner, int x, int y) {
		hide();
		final Dimension body = balloonShape.getBodySize(preferredSize);
		final Insets in = balloonShape.getInsets();
		final Shape outline = balloonShape.createShape(body);

		JPanel panel = new JPanel(new BorderLayout()) {
			@Override
			protected void paintComponent(Graphics g) {
				Graphics2D g2 = (Graphics2D) g.create();
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				Color bg = UIManager.getColor("ToolTip.background");
				g2.setColor(bg != null ? bg : new Color(255, 255, 225));
				g2.fill(outline);
				g2.setColor(Color.GRAY);
				g2.draw(outline);
				g2.dispose();
			}
		};
		panel.setOpaque(false);
		panel.setBorder(BorderFactory.createEmptyBorder(in.top + PAD, in.left + PAD, in.bottom + PAD, in.right + PAD));
		panel.add(content, BorderLayout.CENTER);

		window = new JWindow(SwingUtilities.getWindowAncestor(owner));
		GraphicsDevice device = window.getGraphicsConfiguration().getDevice();
		if (device.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT)) {
			window.setBackground(new Color(0, 0, 0, 0));
		} else if (device.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSPARENT)) {
			window.setShape(outline);
		}
		window.setContentPane(panel);

		Point anchor = balloonShape.getAnchor(owner);
		anchor.translate(x, y);
		SwingUtilities.convertPointToScreen(anchor, owner);
		Point vertex = balloonShape.getVertex(body);
		window.setBounds(anchor.x - vertex.x, anchor.y - vertex.y, body.width + in.left + in.right, body.height + in.top + in.bottom);
		window.setVisible(true);
	}

	public void hide() {
		if (window != null) {
			window.dispose();
			window = null;
		}
	}

	public boolean isVisible() {
		return window != null && window.isVisible();
	}
}
