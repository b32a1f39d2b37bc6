package com.sysarex.futurelib.evo.block.action;

import com.sysarex.futurelib.evo.block.Param;
import com.sysarex.futurelib.evo.block.precomputed.PrecomputedBlock;

import java.util.HashMap;

/**
 * What a rule does when its condition holds (e.g. enter at market); subclasses are the actions.
 */
public abstract class ActionBlock {

	public HashMap<String, Param> params = null;
	public PrecomputedBlock[] inputs = null;

	public void setParams(HashMap<String, Param> params) {
		this.params = params;
	}

	public void setInputs(PrecomputedBlock[] inputs) {
		this.inputs = inputs;
	}
}
