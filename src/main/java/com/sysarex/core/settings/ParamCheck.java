package com.sysarex.core.settings;

public class ParamCheck {

	/** Throws IllegalArgumentException with the message when the condition is false. */
	public static void checkCorrect(boolean condition, String message) {
		if (!condition) throw new IllegalArgumentException(message);
	}
}
