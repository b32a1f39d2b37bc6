/*
 * Holds the values entered on the paste-report panel as named entries in the inherited
 * FlexibleSettings store. Each getter and setter pair reads and writes one fixed key, so a getter
 * returns whatever the matching setter stored under that key. Name is kept under "reportName", not
 * "name".
 */
package com.sysarex.plugin.PasteReport;

import com.sysarex.lib.utils.FlexibleSettings;

/**
 * 
 * Contains all data from GUI panel that are required by loader to
 * load test data to system
 *
 */
public class PasteReportData extends FlexibleSettings
{
	public String getName() {
		return getString("reportName");
	}

	public void setName(String name) {
		set("reportName", name);
	}
	
	public String getSymbol() {
		return getString("symbol");
	}

	public void setSymbol(String symbol) {
		set("symbol", symbol);
	}

	public int getTimeframe() {
		return getInt("timeframe");
	}

	public void setTimeframe(int timeframe) {
		set("timeframe", timeframe);
	}

	public String getDescription() {
		return getString("description");
	}

	public void setDescription(String description) {
		set("description", description);
	}

	public String getPastedData() {
		return getString("pastedData");
	}

	public void setPastedData(String pastedData) {
		set("pastedData", pastedData);
	}

	public double getInitialDeposit() {
		return getDouble("initialDeposit");
	}

	public void setInitialDeposit(double initialDeposit) {
		set("initialDeposit", initialDeposit);
	}
}
