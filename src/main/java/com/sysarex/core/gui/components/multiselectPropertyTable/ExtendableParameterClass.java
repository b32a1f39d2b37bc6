package com.sysarex.core.gui.components.multiselectPropertyTable;

/**
 * Base of snippet classes listed in a property table: a ParametersTableItem known by its simple
 * class name and shown by its name.
 */
public abstract class ExtendableParameterClass extends ParametersTableItem {

	private String className = null;	// see getClassName()

	/**
	 * The simple class name is computed once and cached.
	 */
	public String getClassName() {
		if(className == null) {
			className = this.getClass().getSimpleName();
		}
		return className;
	}

	@Override
	public String toString() {
		return this.name;
	}
}
