/*
 * Callback with one no-argument method, stop(), returning nothing.
 */
package com.sysarex.plugin.Main.impl.Scripter;

public interface StopListener {

	public void stop();

}
