// Stand-in for de.javasoft.plaf.synthetica.SyntheticaLookAndFeel (no registry serves it), written from this
// program's calls: a look and feel over Swing's Metal, with setFont for every font of the look and feel.
package de.javasoft.plaf.synthetica;

import java.awt.Font;
import java.util.ArrayList;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class SyntheticaLookAndFeel extends MetalLookAndFeel {

	/** Sets the installed look and feel's fonts to the given name and size, keeping each font's style. */
	public static void setFont(String name, int size) {
		for (Object key : new ArrayList<Object>(UIManager.getLookAndFeelDefaults().keySet())) {
			Object value = UIManager.get(key);
			if (value instanceof Font) {
				UIManager.put(key, new FontUIResource(name, ((Font) value).getStyle(), size));
			}
		}
	}
}
