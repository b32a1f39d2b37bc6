/*
 * Holds one lazily created set of trade list column classes loaded from the "TradeListColumns"
 * directory, and keeps their plType in step with global "ResultTypeChange" events.
 */
package com.sysarex.core.gui.tables.tradelist;

import com.sysarex.core.customClasses.CustomClasses;
import com.sysarex.lib.databank.TradeListColumn;
import com.sysarex.lib.plugin.SQChangeListener;
import com.sysarex.lib.plugins.SQGlobalEvents;

/**
 * 
 * All available columns for the Trade List.
 * 
 *
 */
public class TradeListColumns extends CustomClasses<TradeListColumn> implements SQChangeListener {
	
	private static TradeListColumns instance;
	
	public static TradeListColumns getInstance() { 
		if(instance == null) instance = new TradeListColumns();
		return instance;
	}
	
	
	private TradeListColumns() {
		setDirName("TradeListColumns");
		
		loadAvailableClasses();
		
		// Because it registers in the constructor, every column's plType follows result type
		// changes from the moment the instance exists.
		SQGlobalEvents.getInstance().addChangeListener(this);
	}
	
	@Override
	public void changeEvent(String key, Object value) {
		if(key.equals("ResultTypeChange")) {
			
			for(TradeListColumn column : getAvailableClasses()) {
				// The event value is cast to String, so a value of another type throws
				// ClassCastException here.
				column.setPlType((String)value);
			}
			
		}
		
	}

	@Override
	public String registerForChangeEvents() { return "ResultTypeChange"; }
	
}
