// Stands in for the JIDE commercial library's class com.jidesoft.grid.Property, written from this
// program's calls: one row of a PropertyTable (name, description, value class, editor context, value).
package com.jidesoft.grid;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public abstract class Property {

	private final String name;
	private final String description;
	private final Class type;
	private EditorContext editorContext;
	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	/** The category is taken but not used: the table lists its rows flat. */
	public Property(String name, String description, Class type, String category) {
		this.name = name;
		this.description = description;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	/** The value class; with the editor context it picks the cell editor and renderer. */
	public Class getType() {
		return type;
	}

	public EditorContext getEditorContext() {
		return editorContext;
	}

	public void setEditorContext(EditorContext editorContext) {
		this.editorContext = editorContext;
	}

	public abstract Object getValue();

	public abstract void setValue(Object value);

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}
}
