// Stand-in for de.javasoft.synthetica.addons.SyntheticaAddonsUtilities (no registry serves it), written from this
// program's calls: an icon drawn with alpha.
package de.javasoft.synthetica.addons;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

public class SyntheticaAddonsUtilities {

	/** The icon painted with the given opacity (0 transparent, 1 opaque). */
	public static Icon createAlphaIcon(final Icon icon, final float alpha) {
		return new Icon() {
			public void paintIcon(Component c, Graphics g, int x, int y) {
				Graphics2D g2 = (Graphics2D) g.create();
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
				icon.paintIcon(c, g2, x, y);
				g2.dispose();
			}

			public int getIconWidth() {
				return icon.getIconWidth();
			}

			public int getIconHeight() {
				return icon.getIconHeight();
			}
		};
	}
}
