package com.sysarex.futurelib.evo.strategy;

/**
 * The slots of a rule's condition.
 */
public class Condition {

	public final Slots slots;

	public Condition(Slots slots) {
		this.slots = slots;
	}
}
