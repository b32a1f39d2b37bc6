package com.sysarex.lib.tests;

/**
 * Thrown and caught by TestOutput only to get the stack trace of a failed assertion.
 */
public class TestErrorException extends Exception {
}
