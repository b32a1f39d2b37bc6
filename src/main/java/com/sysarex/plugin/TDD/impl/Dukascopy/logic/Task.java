package com.sysarex.plugin.TDD.impl.Dukascopy.logic;

import java.util.concurrent.Callable;

/**
 * Base class for all tasks run by the Executor.
 */
public class Task implements Callable<TaskData> {

	protected TaskData data = null;
	
	/**
	 * This method should be overriden and called in extended class
	 */
	@Override
	public TaskData call() throws Exception {
		// Executor reads result.type from every future, so a subclass returning null makes that
		// result fail.
		return(null);
	}

	public void setData(TaskData data) {
		this.data = data;
	}

}
