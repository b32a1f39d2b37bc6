package com.sysarex.futurelib.evo.selection;

/**
 * Chooses the candidates that breed (a type only here).
 */
public interface SelectionStrategy {
}
