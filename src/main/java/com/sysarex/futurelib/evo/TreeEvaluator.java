package com.sysarex.futurelib.evo;

/**
 * Fitness evaluator of tree strategies (a type only here).
 */
public interface TreeEvaluator extends FitnessEvaluator {
}
