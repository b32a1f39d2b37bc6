package com.sysarex.futurelib.evo;

/**
 * Gives a candidate its fitness (a type only here).
 */
public interface FitnessEvaluator {
}
