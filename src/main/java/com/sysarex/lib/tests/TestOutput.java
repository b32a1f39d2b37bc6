/*
 * Assertion helper that writes one TestTable row per check, labelled with the current test name,
 * which starts as "Undefined name". On failure it throws and at once catches a TestErrorException
 * only to read its stack trace, and appends the file and line of the assertion's caller to the
 * message. setCategory changes the name and prints a separator row.
 */
package com.sysarex.lib.tests;

public class TestOutput {
	
	private TestTable table;
	private String name = "Undefined name";

	public TestOutput(TestTable table) {
		this.table = table;
	}

	/**
	 * The exception is created inside this method, so frame 0 is assertEquals itself and frame 1
	 * is the test code that called it, which is the location reported.
	 */
	public void assertEquals(String subcaseName, int expected, int actual) {
		if(expected == actual)
			outputSuccess(subcaseName, "");
		else {
			try { 
				throw new TestErrorException(); 
			} catch (TestErrorException e) {
				StackTraceElement[] stackElements = e.getStackTrace();
				
				outputFail(subcaseName, "Assertion error, expected : " + expected + ", but actual: " + actual +
						", Msg: " + e.getMessage() +
						getFileAndLineFromStackTrace(stackElements));
			}
		}	
	}


	/**
	 * Exact == comparison, so 0.1 + 0.2 checked against 0.3 is reported as a failure.
	 */
	public void assertEquals(String subcaseName, double expected, double actual) {
		if(expected == actual)
			outputSuccess(subcaseName, "");
		else {
			try { 
				throw new TestErrorException(); 
			} catch (TestErrorException e) {
				StackTraceElement[] stackElements = e.getStackTrace();
				
				outputFail(subcaseName, "Assertion error, expected : " + expected + ", but actual: " + actual +
						", Msg: " + e.getMessage() +
						getFileAndLineFromStackTrace(stackElements));
			}
		}	
	}


	public void assertEquals(String subcaseName, String expected, String actual) {
		// A null expected throws NullPointerException, while a null actual is reported as a
		// failure.
		if(expected.equals(actual))
			outputSuccess(subcaseName, "");
		else {
			try { 
				throw new TestErrorException(); 
			} catch (TestErrorException e) {
				StackTraceElement[] stackElements = e.getStackTrace();
				
				outputFail(subcaseName, "Assertion error, expected : " + expected + ", but actual: " + actual +
						", Msg: " + e.getMessage() +
						getFileAndLineFromStackTrace(stackElements));
			}
		}	
	}


	/**
	 * Index 1 counts frames from the method that created the exception. With one or fewer frames
	 * it returns "--".
	 */
	private String getFileAndLineFromStackTrace(StackTraceElement[] stackElements) {
		if(stackElements.length <= 1)
			return "--";
		
		StackTraceElement element = stackElements[1];
		
		String ex = " in " + element.getFileName() + ", line: " + element.getLineNumber() + ", msg: ";
		return ex;
	}

	private void outputSuccess(String subcaseName, String text) {
		table.print(name, subcaseName, TestTable.TEST_RESULT_OK, text);
	}

	private void outputFail(String subcaseName, String text) {
		table.print(name, subcaseName, TestTable.TEST_RESULT_FAIL, text);
	}

	public void processException(String text, Exception e) {
		table.print(name, text, TestTable.TEST_RESULT_EXCEPTION, e.getMessage());
	}

	public void outputError(String text, String errorMessage) {
		table.print(name, text, TestTable.TEST_RESULT_ERROR, errorMessage);
	}

	public void outputNoTests(String subcaseName) {
		table.print(name, subcaseName, "NO TESTS", "");
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The separator row has a test name, so TestTable counts it as a test; its result is empty, so
	 * it is not counted as an error.
	 */
	public void setCategory(String name) {
		setName(name);
		table.print(name, "-----------------------", "", "");
	}

	/**
	 * Reports under the subcase "Exception" with the file and line of the code that called fail.
	 */
	public void fail(String message) {
		try { 
			throw new TestErrorException(); 
		} catch (TestErrorException e) {
			StackTraceElement[] stackElements = e.getStackTrace();
			
			outputFail("Exception", "Msg: " + message +
					getFileAndLineFromStackTrace(stackElements));
		}

	}
}
