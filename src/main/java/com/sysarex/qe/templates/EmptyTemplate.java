/*
 * A template with no source file, so files created from it start empty.
 */
package com.sysarex.qe.templates;

public class EmptyTemplate extends Template {

	public EmptyTemplate() {
		super();
		this.name = "Clean file";
	}
}
