package com.sysarex.lib.snippets.MoneyManagementSim;

import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.utils.FlexibleSettings;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One strategy per simulated money management method (the original first), with the settings that
 * made them; limitation is the free-version notice, null when all orders were used.
 */
public class MoneyManagementSimResults implements Serializable {

	private static final long serialVersionUID = 1L;

	public FlexibleSettings settings;
	public ArrayList<SQResultsGroup> results = new ArrayList<SQResultsGroup>();
	private String limitation = null;

	public void add(SQResultsGroup result) {
		results.add(result);
	}

	public void setLimitation(String limitation) {
		this.limitation = limitation;
	}

	public String getLimitation() {
		return limitation;
	}

	public boolean isComputationLimited() {
		return limitation != null;
	}
}
