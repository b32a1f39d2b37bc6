<definition>
<name>Operator</name>
<description>Comparison of a custom condition</description>
<dirname>Operators</dirname>
<extension>java</extension>
</definition>
package com.sysarex.snippets.Operators;

import com.sysarex.core.customConditions.operators.Operator;

public class [class_name] extends Operator {

	public [class_name]() {
		symbol = "?";
	}

	@Override
	public Boolean compare(double val1, double val2) {
		return val1 == val2;
	}
}
