package com.sysarex.lib.plugins;

import com.sysarex.lib.plugin.SQChangeListener;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Global events sender.<br/>
 * To add new event add listener to changeListeners list. See SQPluginListener class for detailed description.
 * @see {@link SQPluginListener}
 */
public class SQGlobalEvents {
	public static final Logger Log = LoggerFactory.getLogger("SQGlobalEvents");
	private static SQGlobalEvents instance = null;

	private ArrayList<SQChangeListener> changeListeners = new ArrayList<SQChangeListener>();

	public static SQGlobalEvents getInstance() {
		if(instance == null)
			instance = new SQGlobalEvents();
		return instance;
	}
	
	public void addChangeListener(SQChangeListener changeListener) {
		if(changeListener != null) {
			// Duplicates are not filtered, so a listener added twice receives each event twice.
			changeListeners.add(changeListener);
			Log.debug("SQGlobalEvents Adding Listener " + changeListener.getClass().toString());
		}
	}

	public void callChangeEvent(String changeEvent) {
		callChangeEvent(changeEvent, null);
	}

	public void callChangeEvent(String changeEvent, Object value) {
		// size() is read on every pass, so a listener added during dispatch still receives the
		// current event.
		for(int i = 0; i < changeListeners.size(); i++) {
			SQChangeListener listener = changeListeners.get(i);
			// The registration string is read on every event, so a listener can change its
			// subscriptions at any time. A null string subscribes to nothing.
			String currentListeners = listener.registerForChangeEvents();
			
			if(currentListeners != null) {
				// Only the exact string "all" is the wildcard; "all,TaskRun" is treated as a plain
				// list.
				if(currentListeners.equals(SQGlobalEventMsg.ALL)) {
					listener.changeEvent(changeEvent, value);
				} else {
					// "TaskRun, TaskStopped" becomes ",TaskRun,TaskStopped,", so event "Task" does
					// not match.
					currentListeners = "," + currentListeners.replace(" ", "") + ","; //eliminates spaces
					if(currentListeners.contains("," + changeEvent + ",")) { //match whole event names only, not events sharing the same first characters
						listener.changeEvent(changeEvent, value);
					}
				}
			}
		}
	}
}
