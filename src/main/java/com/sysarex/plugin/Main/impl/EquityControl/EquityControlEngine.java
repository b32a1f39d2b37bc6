/*
 * Entry points for equity control. run checks the settings and hands the "Result" group and
 * "ResultType" (default "$") to an EquityControlComputer. getSettings builds default settings from
 * each available control type.
 */
package com.sysarex.plugin.Main.impl.EquityControl;

import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.EquityControlSim.EquityControl;
import com.sysarex.lib.snippets.EquityControlSim.EquityControlResult;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Main.impl.EquityControl.computer.EquityControlComputer;

import java.util.ArrayList;

public class EquityControlEngine {
	/**
	 * Throws IllegalArgumentException for null settings and a plain Exception when "Result" is
	 * missing.
	 */
	public static EquityControlResult run(FlexibleSettings p) throws Exception {
		if(p==null)
			throw new IllegalArgumentException("Null is not allowed.");
		
		SQResultsGroup result = (SQResultsGroup)p.get("Result");
		if(result==null)
			throw new Exception("No result defined.");
		String resultType = p.getString("ResultType", "$");
		EquityControlComputer computer = new EquityControlComputer(resultType);
		return computer.compute(result, p);
	}
	
	public static FlexibleSettings getSettings() {
		FlexibleSettings s = new FlexibleSettings();
		
		ArrayList<EquityControl> list = (ArrayList<EquityControl>)(ArrayList)EquityControlTypes.getInstance().getAvailableClasses();		
		ArrayList<String> listStr = new ArrayList<String>();
		for(EquityControl ec : list) {
			// Each type loads its own defaults into the one shared settings object.
			ec.loadSettings(s);
			listStr.add(ec.getClassName());
		}	

		s.set("Types", SQUtils.listToStringArray(listStr));
		s.set("Type", "EquityControlName");
		// "Result" starts as null, so a caller must set it before passing these settings to run.
		s.set("Result", null);
		s.set("ResultType", "$");
		
		return s;
	}
}
