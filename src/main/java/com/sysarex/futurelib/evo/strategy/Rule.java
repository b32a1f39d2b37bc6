package com.sysarex.futurelib.evo.strategy;

import com.sysarex.futurelib.evo.block.action.ActionBlock;

/**
 * When the condition holds the action runs; the exits close the trade.
 */
public class Rule {

	public final Condition condition;
	public final ActionBlock action;
	public final Exits exits;

	public Rule(Condition condition, ActionBlock action, Exits exits) {
		this.condition = condition;
		this.action = action;
		this.exits = exits;
	}
}
