package com.sysarex.lib.tests;

/**
 * Base of the test scripts (snippets) the test runner runs; they report through testOutput.
 */
public abstract class TestScript {

	protected TestOutput testOutput;

	public void setTestOutput(TestOutput testOutput) {
		this.testOutput = testOutput;
	}

	public abstract void runTest() throws Exception;
}
