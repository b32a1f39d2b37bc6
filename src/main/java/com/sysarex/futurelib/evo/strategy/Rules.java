package com.sysarex.futurelib.evo.strategy;

/**
 * The entry rules of a strategy; a missing direction stays null.
 */
public class Rules {

	public Rule longEntryRule = null;
	public Rule shortEntryRule = null;

	public void setLongEntryRule(Rule rule) {
		longEntryRule = rule;
	}

	public void setShortEntryRule(Rule rule) {
		shortEntryRule = rule;
	}
}
