package com.sysarex.core.customConditions;

import com.sysarex.lib.customcondition.CustomConditionValue;

/**
 * A fixed number a custom condition compares with.
 */
public class CustomConditionNumberValue extends CustomConditionValue {

	public CustomConditionNumberValue(double number) {
		this.number = number;
	}
}
