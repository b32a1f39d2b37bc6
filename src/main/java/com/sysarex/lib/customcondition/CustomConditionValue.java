/*
 * Describes one operand of a custom condition: either a fixed number, or a statistic read by
 * statsName from the Portfolio result's stats for the chosen direction, PL type and sample type.
 * getValue resolves the operand against a results group, toString and getFormatedStringValue
 * render it for display, and toXml stores it. The number field decides which mode applies: any
 * value other than its sentinel makes the operand a fixed number.
 */
package com.sysarex.lib.customcondition;

import com.sysarex.core.customConditions.CustomConditionNumberValue;
import com.sysarex.core.settings.XMLSettings;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.results.SQStats;
import com.sysarex.lib.utils.SQUtils;

import org.jdom2.Element;

public abstract class CustomConditionValue implements XMLSettings {
	public String name = "?";
	public String statsName = null;
	public String category = "Main";
	public String dataType = null;
	public String direction = null;
	public String plType = null;
	public String sampleType = null;
	
	/**
	 * Sentinel meaning no fixed number is set; getValue and toString compare against this exact
	 * literal, so the field and both checks must keep the identical value.
	 */
	public double number = -9.99999999E08;

	public double getValue(SQResultsGroup res) {
		if ( number != -9.99999999E08 ) {
			return number;
		}
		SQResult portfolio = res.getResult("Portfolio");
		SQStats stats = portfolio.getStats(direction, plType, sampleType);
		Object value = stats.get(statsName);
		if ( value instanceof Double )
			return (Double)value;
		if ( value instanceof Integer )
			return ((Integer)value).doubleValue();
		if ( value instanceof Float )
			return ((Float)value).doubleValue();
		// Reached when the statistic is missing (null) or has any type other than Double, Integer
		// or Float.
		return -1;
	}
	
	/** @return Return names of supported data types or * for all data types. */
	public String[] getAllowedDataTypes() {
		return new String[] {"*"};
	}

	/**@return Return names of supported directions or * for all directions. */
	public String[] getAllowedDirectionTypes() {
		return new String[] {"*"};
	}
	
	/**@return Return names of supported PL types or * for all PL types. */
	public String[] getAllowedPLTypes() {
		return new String[] {"*"};
	}

	/**@return Return names of supported sample types or * for all sample types. */
	public String[] getAllowedSampleTypes() {
		return new String[] {"*"};
	}

	public String getFormatedStringValue(double value) {
		String dStr = SQUtils.toDoubleString(value, 2);
		// A number value's toString already prints the number, so the formatted value is not
		// appended a second time.
		if ( this instanceof CustomConditionNumberValue)
			return toString();
		else
			return toString() + " " + dStr;
	}
	
	@Override
	public String toString() {
		if ( number != -9.99999999E08 ) {
			return String.valueOf(number);
		}
		return name + " (" + dataType + ", " + direction + ", " + plType + ", " + sampleType + ")";
	}
		
	@Override
	public Element toXml() {
		Element el = new Element("Value").setAttribute("Class", getClass().getSimpleName());
		if ( this instanceof CustomConditionNumberValue ) {
			el.setText(Double.valueOf(number).toString());
		}
		else {
			// A statistic-based value needs all three keys; if any is null no element is built and
			// null is returned, which callers must handle.
			if ( direction == null || plType == null || sampleType == null) {
				return null;
			}
			el.setAttribute("direction", direction);
			el.setAttribute("plType", plType);
			el.setAttribute("sampleType", sampleType);
		}
		return el;
	}

}
