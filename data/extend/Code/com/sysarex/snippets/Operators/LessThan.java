/*
 * Operator "<": true only when val1 is strictly below val2; equal values give false.
 */
package com.sysarex.snippets.Operators;

import com.sysarex.core.customConditions.operators.Operator;

public class LessThan extends Operator {

	public LessThan() {
		symbol = "<";
	}

	@Override
	public Boolean compare(double val1, double val2) {
		return val1 < val2;
	}
}
