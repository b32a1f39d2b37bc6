// Stands in for the JIDE commercial library's class com.jidesoft.grid.CellRendererManager, written from
// this program's calls: the cell renderers registered per value class and editor context.
package com.jidesoft.grid;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableCellRenderer;

public class CellRendererManager {

	private static final Map<Object, TableCellRenderer> renderers = new HashMap<>();

	public static synchronized void registerRenderer(Class type, TableCellRenderer renderer, EditorContext context) {
		renderers.put(Arrays.asList(type, context), renderer);
	}

	/** Null when nothing is registered for this class in this context. */
	public static synchronized TableCellRenderer getRenderer(Class type, EditorContext context) {
		return renderers.get(Arrays.asList(type, context));
	}
}
