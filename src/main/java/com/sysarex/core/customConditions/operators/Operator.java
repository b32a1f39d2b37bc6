/*
 * Base for comparison operators: subclasses set symbol for display and implement compare. toXml
 * writes only the simple class name, which CustomCondition's XML constructor resolves through
 * Operators.
 */
package com.sysarex.core.customConditions.operators;

import com.sysarex.core.settings.XMLSettings;

import org.jdom2.Element;

public abstract class Operator implements XMLSettings {

	/**
	 * Returned by toString and therefore shown inside CustomCondition's evaluate messages.
	 */
	public String symbol = "?";
	
	public abstract Boolean compare(double val1, double val2);
	
	@Override
	public String toString() {
		return symbol;
	}

	public Operator() {
	}

	/**
	 * Empty constructor used when deserializing from XML 
	 * @param xmlElement
	 */
	public Operator(Element xmlElement) {
	}

	@Override
	public Element toXml() {
		
		Element el = new Element("Operator")
			.setAttribute("Class", getClass().getSimpleName());
		return el;
	}
}
