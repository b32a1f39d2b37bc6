package com.sysarex.futurelib.engine;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts of a generating run: strategies saved to and dismissed from the databank, and the hits
 * of each custom condition. The listener is told after each change.
 */
public class RunController {

	private int savedSystemsCount = 0;
	private int dismissedSystemsCount = 0;
	private final HashMap<String, Integer> customConditionHits = new HashMap<String, Integer>();
	private StatsUpdateListener updateListener = null;

	public void setUpdateListener(StatsUpdateListener updateListener) {
		this.updateListener = updateListener;
	}

	public synchronized void increaseSavedSystemsCount() {
		savedSystemsCount++;
		fireUpdate();
	}

	public synchronized void increaseDismissedSystemsCount() {
		dismissedSystemsCount++;
		fireUpdate();
	}

	/**
	 * A copy, keyed by condition.
	 */
	public synchronized Map<String, Integer> getCustomConditionHits() {
		return new HashMap<String, Integer>(customConditionHits);
	}

	public synchronized void resetCustomConditionHits() {
		customConditionHits.clear();
	}

	private void fireUpdate() {
		if (updateListener != null)
			updateListener.update();
	}
}
