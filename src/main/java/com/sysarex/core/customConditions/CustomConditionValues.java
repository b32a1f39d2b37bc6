/*
 * Lazily created single registry of custom condition value prototypes, loaded from the
 * CustomConditionValues directory on first request; createNewValue hands out configured copies of
 * them.
 */
package com.sysarex.core.customConditions;

import com.sysarex.core.customClasses.CustomClasses;
import com.sysarex.core.customClasses.NonexistingCustomClassException;
import com.sysarex.lib.customcondition.CustomConditionValue;
import com.sysarex.lib.utils.SQUtils;

public class CustomConditionValues extends CustomClasses<CustomConditionValue> {
	
	private static CustomConditionValues instance;
	
	public static CustomConditionValues getInstance() {
		if (instance == null) 
			instance = new CustomConditionValues();
		
		return instance;
	}
	
	private CustomConditionValues() {
		setDirName("CustomConditionValues");
		loadAvailableClasses();
	}
	
	/**
	 * The prototype found by name is deep-cloned before direction, plType and sampleType are set,
	 * so the registered instance keeps its own settings; when lookup throws
	 * NonexistingCustomClassException the result stays null.
	 */
	public CustomConditionValue createNewValue(String className, String dataType, String direction, String plType, String sampleType) {

		CustomConditionValue result = null;
		
		try {
			result = findClassByName(className);
			result = (CustomConditionValue) SQUtils.deepClone(result);
			result.direction = direction;
			result.plType = plType;
			result.sampleType = sampleType;
		} catch (NonexistingCustomClassException e) {
		}
		
		return result;
	}
}
