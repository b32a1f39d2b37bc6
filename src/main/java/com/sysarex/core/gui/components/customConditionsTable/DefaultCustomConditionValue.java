/*
 * Subclass of CustomConditionValue that adds no fields or methods.
 */
package com.sysarex.core.gui.components.customConditionsTable;

import com.sysarex.lib.customcondition.CustomConditionValue;

public class DefaultCustomConditionValue extends CustomConditionValue {
			
}
