package com.sysarex.futurelib.evo.strategy;

/**
 * Configuration of one condition slot (a type only here).
 */
public interface SlotConfiguration {
}
