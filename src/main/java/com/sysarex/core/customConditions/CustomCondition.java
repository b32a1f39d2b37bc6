/*
 * Holds one filter rule made of a statistic value, an operator and a number, and tells whether a
 * results group trips it. evaluate reads value1 from the group and passes it with value2 to
 * operator.compare. It returns a text reason when compare is true, and "ok" when compare is false
 * or when used is false. toXml and the Element constructor form a round trip: the written order is
 * used, the value element, the numeric Value element, then the Operator element. That order lets
 * the constructor take the first two Value children by position.
 */
package com.sysarex.core.customConditions;

import com.sysarex.core.customConditions.operators.Operator;
import com.sysarex.core.customConditions.operators.Operators;
import com.sysarex.core.databanks.DatabankColumns;
import com.sysarex.core.gui.components.customConditionsTable.DefaultCustomConditionValue;
import com.sysarex.core.settings.XMLSettings;
import com.sysarex.lib.customcondition.CustomConditionValue;
import com.sysarex.lib.databank.DatabankColumn;
import com.sysarex.lib.results.SQResultsGroup;

import java.util.List;

import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomCondition implements XMLSettings  {

	public static final Logger Log = LoggerFactory.getLogger(CustomCondition.class.getSimpleName());
	
	public CustomConditionValue value1;
	public Double 				value2;
	public Operator 			operator;
	/**
	 * Disabled conditions pass every group, and CustomConditionsDatabank.setCustomConditions skips
	 * them entirely.
	 */
	public boolean				used = false;
	
	/**
	 * Used with XML deserialization ONLY
	 * @param xmlElement
	 */
	public CustomCondition(Element xmlElement) throws Exception {
		
		// A null or differently named element leaves every field at its default, so value1, value2
		// and operator stay null and used stays false.
		if (xmlElement == null || !xmlElement.getName().equals("CustomCondition"))
			return;
			
		used = Boolean.valueOf(xmlElement.getChildText("used"));
		
		// Needs at least two Value children, the statistic first and the number second; with
		// fewer, get throws IndexOutOfBoundsException.
		List<Element> values = xmlElement.getChildren("Value");
		Element valueEl1 = values.get(0);
		Element valueEl2 = values.get(1);
		Element operatorEl = xmlElement.getChild("Operator");
		
		// The column is found by its Class attribute, and its column name and class name become
		// the value's name and statsName, the same pairing the popup panel uses in
		// getSelectedValue.
		DatabankColumn dbColumn = (DatabankColumn)DatabankColumns.getInstance().findClassByName( valueEl1.getAttributeValue("Class") );
		DefaultCustomConditionValue customConditionValue = new DefaultCustomConditionValue();
		customConditionValue.name = dbColumn.getColumnName();
		customConditionValue.statsName = dbColumn.getClassName();  
		customConditionValue.direction = valueEl1.getAttributeValue("direction");
		customConditionValue.plType = valueEl1.getAttributeValue("plType");
		customConditionValue.sampleType = valueEl1.getAttributeValue("sampleType");
		value1 = customConditionValue;
		
		value2 = Double.valueOf( valueEl2.getText() );
		operator = (Operator)Operators.getInstance().findClassByName( operatorEl.getAttributeValue("Class") );
	}
	
	public CustomCondition(CustomConditionValue val1, Operator op, Double val2, boolean used) {
		value1 = val1;
		value2 = val2;
		operator = op;
		this.used = used;
	}

	/**
	 * value2 is unboxed here, so a condition with null fields must not reach this method; a true
	 * compare means the group breaks the rule, and with symbol ">" and value2 2.0 the result is
	 * the formatted statistic, then ">", then "2.0".
	 */
	public String evaluate(SQResultsGroup sqResult) {
		
		if (!used)
			return "ok";
		
		double val1 = value1.getValue(sqResult);
		double val2 = value2;
		
		if (operator.compare(val1, val2)) {
			return value1.getFormatedStringValue(val1)+" "+operator.toString()+" "+val2;
		}
		else
			return "ok";
	}
	
	@Override
	public String toString() {
		
		return value1.toString()+" "+operator.toString()+" "+value2.toString();
	}

	@Override
	public Element toXml() {

		Element condEl = new Element("CustomCondition");
		
		condEl.addContent(new Element("used").setText( Boolean.valueOf(used).toString() ));
		
		Element el1 = value1.toXml();
		// value2 becomes text through string concatenation, and the XML constructor reads it back
		// with Double.valueOf.
		Element el2 = new Element("Value").setText(""+value2);

		Element opEl = operator.toXml();
		
		// If the value or the operator yields no element, null is returned instead of a partial
		// CustomCondition element.
		if (el1 == null || el2 == null || opEl == null) 
			return null;
		
		condEl.addContent( el1 );
		condEl.addContent( el2 );
		condEl.addContent( opEl );
		
		return condEl;
	}
}
