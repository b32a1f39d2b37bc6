package com.sysarex.futurelib.evo.termintion;

/**
 * Ends an evolution (a type only here).
 */
public interface TerminationCondition {
}
