/*
 * Receives editor events: changes to a file's text, fix-imports and save requests.
 */
package com.sysarex.plugin.Main.impl.Scripter.editor;

public interface EditorTextAreaListener {

	public void textChanged(ScriptFile file);

	public void fixImports();

	public void save();

}
