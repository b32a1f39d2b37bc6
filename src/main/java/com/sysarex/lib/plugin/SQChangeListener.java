package com.sysarex.lib.plugin;

/**
 * Receiver of global events sent by SQGlobalEvents.
 */
public interface SQChangeListener {

	/**
	 * Comma separated names of the events to receive, SQGlobalEventMsg.ALL for every event, or null for none.
	 */
	String registerForChangeEvents();

	void changeEvent(String event, Object param);
}
