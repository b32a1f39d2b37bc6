/*
 * A plain list of conditions, handed whole to CustomConditionsDatabank.setCustomConditions, which
 * keeps only the complete, used ones.
 */
package com.sysarex.core.customConditions;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomConditions extends ArrayList<CustomCondition> {
	public static final Logger Log = LoggerFactory.getLogger(CustomConditions.class.getSimpleName());
	
}
