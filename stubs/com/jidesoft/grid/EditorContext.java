// Stands in for the JIDE commercial library's class com.jidesoft.grid.EditorContext, written from this
// program's calls: a named key under which cell editors and renderers are registered.
package com.jidesoft.grid;

public class EditorContext {

	private final String name;

	public EditorContext(String name) {
		this.name = name;
	}

	/** Contexts made from the same name are the same key. */
	@Override
	public boolean equals(Object o) {
		return o instanceof EditorContext && ((EditorContext) o).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
