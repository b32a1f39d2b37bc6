package com.sysarex.futurelib.evo.population;

import com.sysarex.futurelib.evo.strategy.Rules;

/**
 * One candidate strategy of an evolution: its rules.
 */
public class Individual {

	public final Rules rules;

	public Individual(Rules rules) {
		this.rules = rules;
	}
}
