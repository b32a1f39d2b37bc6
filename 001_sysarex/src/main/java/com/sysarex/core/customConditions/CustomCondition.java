package com.sysarex.core.customConditions;

import com.sysarex.core.customConditions.operators.Operator;
import com.sysarex.core.customConditions.operators.Operators;
import com.sysarex.core.settings.XMLSettings;
import com.sysarex.lib.customcondition.CustomConditionValue;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.utils.SQUtils;

import java.util.List;

import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomCondition implements XMLSettings {
	
	public static final Logger Log = LoggerFactory.getLogger("CustomCondition");
	
	public CustomConditionValue value1;
	public CustomConditionValue value2;
	public Operator operator;
	
	public boolean used = false;
	
	/**
	 * Random per instance and not written by toXml, so a reloaded condition gets a new hash.
	 */
	public String hash = SQUtils.randomString();
	
	public int allowed = 0;
	public int rejected = 0;
	
	
	/**
	 * A null or differently named element leaves every field unset, so toXml later returns null.
	 * Otherwise at least two Value children are required: the first is the left operand, the
	 * second the right.
	 */
	public CustomCondition(Element el) throws Exception {
		if (el == null || !el.getName().equals("CustomCondition")) {
			return;
		}
		
		// A missing "used" child reads as false.
		used = Boolean.valueOf(el.getChildText("used"));

		List<Element> elList = el.getChildren("Value");
		Element value1El = elList.get(0);
		Element value2El = elList.get(1);
		Element operatorEl = el.getChild("Operator");
		
		
		if (value1El.getAttributeValue("Class").equals(CustomConditionNumberValue.class.getSimpleName())) {
			value1 = new CustomConditionNumberValue(Double.valueOf(value1El.getText()));
		} else {
			// Any class other than a plain number is looked up by its simple name. Missing
			// direction, plType or sampleType attributes become null.
			value1 = CustomConditionValues.getInstance().findClassByName(value1El.getAttributeValue("Class"));					
		}
		value1.direction = value1El.getAttributeValue("direction"); 
		value1.plType = value1El.getAttributeValue("plType"); 
		value1.sampleType = value1El.getAttributeValue("sampleType"); 
		
		if (value2El.getAttributeValue("Class").equals(CustomConditionNumberValue.class.getSimpleName())) {
			value2 = new CustomConditionNumberValue(Double.valueOf(value2El.getText()));
		} else {
			value2 = CustomConditionValues.getInstance().findClassByName(value2El.getAttributeValue("Class"));					
		}
		value2.direction = value2El.getAttributeValue("direction");
		value2.plType = value2El.getAttributeValue("plType");
		value2.sampleType = value2El.getAttributeValue("sampleType");
		
		operator = Operators.getInstance().findClassByName(operatorEl.getAttributeValue("Class"));
	}
	
	public CustomCondition(CustomConditionValue value1, Operator operator, CustomConditionValue value2) {
		
		this.value1 = value1;
		this.value2 = value2;
		this.operator = operator;
		
		
	}
	
	// a matching comparison rejects the result and describes why
	public String evaluate(SQResultsGroup result) {
		double d1 = value1.getValue(result);
		double d2 = value2.getValue(result);
		
		if (operator.compare(d1, d2)) {
			// The counters accumulate across calls until resetStatistics.
			rejected++;
			return value1.getFormatedStringValue(d1) + " " + operator.toString() + " " + value2.getFormatedStringValue(d2);
		} else {
			allowed++;
			return "ok";
		}
	}
	
	public void resetStatistics() {
		allowed = 0;
		rejected = 0;
	}
	
	
	@Override
	public String toString() {
		return value1.toString() + " " + operator.toString() + " "
		+ value2.toString();
	}

	@Override
	public Element toXml() {
		// An incomplete condition produces no element rather than a partial one.
		if (value1 == null || value2 == null || operator == null) {
			return null;
		}
		
		Element customConditionEl = new Element("CustomCondition");
		customConditionEl.addContent(new Element("used").setText(Boolean.valueOf(used).toString()));
		
		Element value1El = value1.toXml();
		Element value2El = value2.toXml();

		Element operatorEl = operator.toXml();
		
		if (value1El == null || value2El == null || operatorEl == null) {
			return null;
		}

		// Values must be added in this order, because the XML constructor reads them by position.
		customConditionEl.addContent(value1El);
		customConditionEl.addContent(value2El);


		customConditionEl.addContent(operatorEl);
		
		return customConditionEl;
	}
	
	
}
