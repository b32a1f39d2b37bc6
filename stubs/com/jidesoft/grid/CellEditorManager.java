// Stands in for the JIDE commercial library's class com.jidesoft.grid.CellEditorManager, written from
// this program's calls: the cell editors registered per value class and editor context.
package com.jidesoft.grid;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.CellEditor;

public class CellEditorManager {

	private static final Map<Object, CellEditorFactory> factories = new HashMap<>();

	public static synchronized void registerEditor(Class type, CellEditorFactory factory, EditorContext context) {
		factories.put(Arrays.asList(type, context), factory);
	}

	/** Null when nothing is registered for this class in this context. */
	public static synchronized CellEditor getEditor(Class type, EditorContext context) {
		CellEditorFactory factory = factories.get(Arrays.asList(type, context));
		return factory == null ? null : factory.create();
	}
}
