package com.sysarex.futurelib.evo.strategy;

/**
 * Creates candidate strategies (a type only here).
 */
public interface StrategyFactory {
}
