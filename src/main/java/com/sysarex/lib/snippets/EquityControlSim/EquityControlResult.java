package com.sysarex.lib.snippets.EquityControlSim;

import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.utils.FlexibleSettings;

import java.io.Serializable;

/**
 * The controlled strategy with the settings that made it; limitation is the free-version notice,
 * null when the whole strategy was used.
 */
public class EquityControlResult implements Serializable {

	private static final long serialVersionUID = 1L;

	public FlexibleSettings settings;
	public SQResultsGroup result;
	private String limitation = null;

	public void set(SQResultsGroup result) {
		this.result = result;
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
