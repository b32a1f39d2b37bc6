package com.sysarex.futurelib.engine;

/**
 * Told when the counts of a run change.
 */
public interface StatsUpdateListener {

	void update();
}
