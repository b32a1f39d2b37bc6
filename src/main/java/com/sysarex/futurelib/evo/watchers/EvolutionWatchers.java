package com.sysarex.futurelib.evo.watchers;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A copy of the watchers given.
 */
public class EvolutionWatchers extends ArrayList<EvolutionWatcher> {

	public EvolutionWatchers(Collection<EvolutionWatcher> watchers) {
		super(watchers);
	}
}
