package com.sysarex.futurelib.evo;

import java.util.ArrayList;

/**
 * The operators of an evolution in the order they were added.
 */
public class EvolutionOperators extends ArrayList<EvolutionaryOperator> {
}
