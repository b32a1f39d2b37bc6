<definition>
<name>Test script</name>
<description>Test run by Tools > Tests</description>
<dirname>TestScripts</dirname>
<extension>java</extension>
</definition>
package com.sysarex.snippets.TestScripts;

import com.sysarex.lib.tests.TestScript;

public class [class_name] extends TestScript {

	@Override
	public void runTest() throws Exception {
		testOutput.setCategory("[class_name]");
		testOutput.assertEquals("one plus one", 2, 1 + 1);
	}
}
