package com.sysarex.lib.snippets;

import com.sysarex.core.customClasses.CustomClasses;

/**
 * All available trade analysis panes: the compiled snippets of folder "TradeAnalysisPanes".
 */
public class TradeAnalysisPanes extends CustomClasses<TradeAnalysisPane> {

	private static TradeAnalysisPanes instance;

	public static TradeAnalysisPanes getInstance() {
		if (instance == null) {
			instance = new TradeAnalysisPanes();
		}
		return instance;
	}

	private TradeAnalysisPanes() {
		setDirName("TradeAnalysisPanes");
		loadAvailableClasses();
	}
}
