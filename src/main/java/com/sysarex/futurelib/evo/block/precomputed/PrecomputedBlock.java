package com.sysarex.futurelib.evo.block.precomputed;

import com.sysarex.futurelib.evo.block.Param;

import java.util.HashMap;

/**
 * A series computed once per chart (e.g. an indicator), maybe from other such series (inputs).
 * Subclasses have a no-argument constructor and, if they take inputs, one taking the inputs.
 */
public abstract class PrecomputedBlock {

	public PrecomputedBlock[] inputs = null;
	public HashMap<String, Param> params = null;

	public PrecomputedBlock() {
	}

	public PrecomputedBlock(PrecomputedBlock[] inputs) {
		this.inputs = inputs;
	}

	public void setParams(HashMap<String, Param> params) {
		this.params = params;
	}
}
