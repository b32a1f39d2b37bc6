package com.sysarex.futurelib.evo.random;

/**
 * Random number source of an evolution (a type only here).
 */
public interface RandomGenerator {
}
