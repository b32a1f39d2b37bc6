package com.sysarex.core.gui.windows.common;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class JTBorderFactory {

	/** Etched frame with the title at its top left. */
	public static Border createTitleBorder(String title) {
		return BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title,
				TitledBorder.LEADING, TitledBorder.TOP, new Font("Arial Unicode MS", Font.BOLD, 11));
	}
}
