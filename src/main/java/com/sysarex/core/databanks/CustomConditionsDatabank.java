/*
 * Keeps the active conditions and uses them to filter results groups. setCustomConditions replaces
 * the list and keeps only used conditions whose value, number and operator are all set, which
 * evaluate needs in order to unbox value2. checkCustomConditions runs evaluate on each condition
 * in list order and logs each failure it reaches. The checkEveryCondition flag decides whether
 * checking stops at the first failure.
 */
package com.sysarex.core.databanks;

import com.sysarex.core.customConditions.CustomCondition;
import com.sysarex.core.customConditions.CustomConditions;
import com.sysarex.futurelib.engine.RunController;
import com.sysarex.lib.results.SQResultsGroup;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomConditionsDatabank {

	public static final Logger Log = LoggerFactory.getLogger(CustomConditionsDatabank.class.getSimpleName());
	
	protected RunController runController;
	protected ArrayList<CustomCondition> customConditions = new ArrayList<CustomCondition>();
	/**
	 * When false, checking stops at the first failing condition, so only that one is logged.
	 */
	private boolean checkEveryCondition = false;

	public void checkEveryCondition(boolean value) {
		checkEveryCondition = value;
	}
	
	/**
	 * Adds without the used and non-null checks that setCustomConditions applies.
	 */
	public void addCustomCondition(CustomCondition customCondition) {
		customConditions.add(customCondition);
	}
	
	public void clearCustomConditions() {
		customConditions.clear();
	}
	
	public boolean removeCustomCondition(CustomCondition customCondition) {
		// indexOf compares with equals, which CustomCondition does not override, so only the same
		// instance is found.
		int index = customConditions.indexOf(customCondition);
		if (index == -1) return false;
		return removeCustomCondition(index);
	}
	
	public boolean removeCustomCondition(int index) {
		if (index < 0 || index >= customConditions.size()) return false;
		customConditions.remove(index);
		return true;
	}
	
	/**
	 * Returns the live list, so changes made by the caller alter what is checked.
	 */
	public ArrayList<CustomCondition> getCustomConditions() {
		return customConditions;
	}
	
	public boolean checkCustomConditions(SQResultsGroup data) {
		// An empty list lets every group pass.
		boolean ok = true;
		
		for (CustomCondition cond : customConditions) {
			String evaluation = cond.evaluate(data);
			if (!evaluation.equals("ok")) {
				Log.info(data.getString("StrategyName") + " - dismissed, reason: "+evaluation);
				ok = false;
				
				if (!checkEveryCondition) break;
			}
		}
		return ok;
	}
	
	/**
	 * Set new custom conditions, dismissing old ones. Dismiss used == false.
	 * @param customConditions
	 */
	public void setCustomConditions(CustomConditions customConditions) {
		clearCustomConditions();
		
		if (customConditions == null) return;
		
		for (CustomCondition cond : customConditions) {
			if (cond.used 
					&& cond.value1 != null 
					&& cond.value2 != null
					&& cond.operator != null
					)
				addCustomCondition(cond);
		}			
	}

	public void setRunController(RunController runController) {
		this.runController = runController;
	}
}
