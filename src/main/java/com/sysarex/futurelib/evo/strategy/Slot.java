package com.sysarex.futurelib.evo.strategy;

import com.sysarex.futurelib.evo.block.program.ProgramBlock;

/**
 * One part of a condition: the series it reads and the tree that evaluates them.
 */
public class Slot {

	public final PrecomputedBlocks precomputedBlocks;
	public final ProgramBlock program;

	public Slot(PrecomputedBlocks precomputedBlocks, ProgramBlock program) {
		this.precomputedBlocks = precomputedBlocks;
		this.program = program;
	}
}
