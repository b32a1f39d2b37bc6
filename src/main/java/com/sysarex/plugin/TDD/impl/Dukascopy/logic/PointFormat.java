package com.sysarex.plugin.TDD.impl.Dukascopy.logic;

import java.text.DecimalFormat;

/**
 * Classa, ktora kontroluje formatovanie cien. Kazda mena ma svoj format,
 * odvodeny od ceny juhu meny.
 */
public class PointFormat {

	/**
	 * Price step, paired with a format of matching decimals, as built by Currency.getPointFormat.
	 */
	public double point;
	public DecimalFormat format;
}
