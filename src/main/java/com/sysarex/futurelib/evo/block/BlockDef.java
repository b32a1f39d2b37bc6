package com.sysarex.futurelib.evo.block;

/**
 * A block with its weight in random choice and whether every strategy must use it.
 */
public class BlockDef {

	public final Object block;
	public final int weight;
	public final boolean required;

	public BlockDef(Object block, int weight, boolean required) {
		this.block = block;
		this.weight = weight;
		this.required = required;
	}
}
