/*
 * Pairs a time with an open balance and a position count. The object can be copied with clone and
 * turned into or read back from an XML element with time and value children.
 */
package com.sysarex.lib.openBalances;

import org.jdom2.Element;

public class OpenBalance {
	public long time;
	public double openBalance = 0.0;
	public int openPositions = 0;
	
	public OpenBalance(long time) {
		this.time = time;
	}
	
	public OpenBalance clone() {
		OpenBalance clone = new OpenBalance(this.time);
		clone.openBalance = this.openBalance;
		clone.openPositions = this.openPositions;
		return clone;
	}
	
	public Element toXml() {
		Element elOpenBalance = new Element("OpenBalance");
		elOpenBalance.addContent(new Element("time").setText(this.time + ""));
		elOpenBalance.addContent(new Element("value").setText(this.openBalance + ""));
		return elOpenBalance;
	}
	
	/**
	 * Reads only time and value, so openPositions keeps its default of 0; a missing or non-numeric
	 * child makes parsing throw.
	 */
	public OpenBalance(Element el) {
		time = Long.parseLong(el.getChildText("time"));
		openBalance = Double.parseDouble(el.getChildText("value"));
	}
}
