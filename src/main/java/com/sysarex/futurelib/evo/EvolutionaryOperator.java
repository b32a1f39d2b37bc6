package com.sysarex.futurelib.evo;

/**
 * Operator applied to candidates in an evolution (a type only here).
 */
public interface EvolutionaryOperator {
}
