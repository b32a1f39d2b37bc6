package com.sysarex.futurelib.evo.block.exit;

/**
 * A way a rule's trade is closed; subclasses are the exits.
 */
public abstract class ExitBlock {

	/** Whether this exit is a Stop Loss. */
	public abstract boolean isSL();

	/** Whether this exit is a Profit Target. */
	public abstract boolean isPT();
}
