/*
 * Callback contract for something that can be told to pause.
 */
package com.sysarex.plugin.Main.impl.Scripter;

public interface PauseListener
{
	void pause();
}
