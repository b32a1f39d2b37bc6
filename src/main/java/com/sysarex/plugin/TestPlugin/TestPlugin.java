/*
 * Plugin type adding one method that returns a string or throws.
 */
package com.sysarex.plugin.TestPlugin;

import com.sysarex.lib.plugin.SQPlugin;

/**
 * Sample plugin type.
 */
public interface TestPlugin extends SQPlugin {

	String doSomething() throws Exception;
}
