package com.sysarex.futurelib.evo.block.exit;

import com.sysarex.futurelib.evo.block.Param;

import java.util.HashMap;

/**
 * An exit with parameters (e.g. a stop distance).
 */
public abstract class ParametrizedExitBlock extends ExitBlock {

	public HashMap<String, Param> params = null;

	public void setParams(HashMap<String, Param> params) {
		this.params = params;
	}
}
