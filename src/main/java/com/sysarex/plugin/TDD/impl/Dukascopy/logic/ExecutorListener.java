/*
 * Callback that Executor's done() calls once its background run has ended.
 */
package com.sysarex.plugin.TDD.impl.Dukascopy.logic;

public interface ExecutorListener {
	public void finished();
}
