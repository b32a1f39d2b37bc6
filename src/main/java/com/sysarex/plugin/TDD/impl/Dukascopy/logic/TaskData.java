package com.sysarex.plugin.TDD.impl.Dukascopy.logic;

import java.util.ArrayList;

/**
 * We need to use data from data modal in Thread classes, so we pass all useful information inside objects of this class.
 */
public class TaskData {

	// type of data
	public int type = Executor.DOWNLOAD;
	
	// start timestamp
	public int timestamp = -1;

	// related Currency - this is the connection between our figures and GUI
	public Currency currency = null;	
	
	// tick data filled in by the task
	public ArrayList<TDDTickData> tickDataList = new ArrayList<TDDTickData>();
	
	// text representation of this task data
	public String text = "";
	
	/**
	 * Export tasks fill tickDataList, and Executor clears it after writing. text stays empty
	 * unless a task sets it.
	 */
	@Override
	public String toString() {
		return(text);
	}
}
