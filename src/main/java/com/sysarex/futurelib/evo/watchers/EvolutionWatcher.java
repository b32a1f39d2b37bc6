package com.sysarex.futurelib.evo.watchers;

/**
 * Observes an evolution (a type only here).
 */
public interface EvolutionWatcher {
}
