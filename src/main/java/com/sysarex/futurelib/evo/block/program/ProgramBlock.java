package com.sysarex.futurelib.evo.block.program;

import java.util.Map;

/**
 * A node of a slot's condition tree (e.g. a comparison), with its child nodes as inputs.
 * Subclasses have a no-argument constructor and, if they take inputs, one taking the inputs.
 */
public abstract class ProgramBlock {

	public ProgramBlock[] inputs = null;
	public Map<String, String> attributes = null;

	public ProgramBlock() {
	}

	public ProgramBlock(ProgramBlock[] inputs) {
		this.inputs = inputs;
	}

	/**
	 * Attributes of the node by name; null when it has none.
	 */
	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}
}
