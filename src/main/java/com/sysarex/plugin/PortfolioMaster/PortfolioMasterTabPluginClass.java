/*
 * Base for Portfolio Master tabs: it subscribes to five global event names and routes each
 * matching event to one call on the shared panel, which subclasses assign. Events other than these
 * five fall through every branch and are ignored.
 */
package com.sysarex.plugin.PortfolioMaster;

import com.sysarex.core.databanks.DatabankResults;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.plugins.SQGlobalEventMsg;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PortfolioMasterTabPluginClass implements PortfolioMasterTabPlugin {
	
	public static final Logger Log = LoggerFactory.getLogger("PortfolioMasterTabPluginClass");	

	/**
	 * Set by subclasses. changeEvent uses it directly, so it must be assigned before any
	 * subscribed event arrives.
	 */
	protected PortfolioMasterTabPanel panel = null;
	protected MainApp mainApp = null;
	protected String taskName = null;
	
	// events handled in changeEvent
	public String registerForChangeEvents() {
		final String ChangeEvents[] = new String[] {
				"DatabankSelectionChanged", 
				"DatabankResultsDeleted",
				"ReloadCustomClasses",
				"ApplicationStart",
				"ApplicationQuit",
	    };
		return SQGlobalEventMsg.getListOfEvents(ChangeEvents);
	}

	// forwards global events to the panel
	public void changeEvent(String eventName, Object eventData) {
		if (eventName.equals("DatabankSelectionChanged")) {
			panel.databankSelectionChanged((String) eventData);
		} else if (eventName.equals("DatabankResultsDeleted")) {
			// Other payload types are ignored. A deleted result set is handled as a selection
			// change of its own databank.
			if (eventData instanceof DatabankResults)
				panel.databankSelectionChanged(((DatabankResults) eventData).databankName);
		} else if (eventName.equals("ReloadCustomClasses")) {
			panel.reloadCustomClasses();
		} else if(eventName.equals("ApplicationStart")) {
			panel.applySettings();
		} else if(eventName.equals("ApplicationQuit")) {
			panel.loadSettings();
		}
	
	}
	
	public String getProduct() {
		return("EAA");
	}
}
