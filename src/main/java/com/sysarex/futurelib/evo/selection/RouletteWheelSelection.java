package com.sysarex.futurelib.evo.selection;

/**
 * Fitness-proportionate selection, the default of SQSettings.
 */
public class RouletteWheelSelection implements SelectionStrategy {
}
