/*
 * Hands out doubles in [0, 1) from one Random shared by every caller.
 */
package com.sysarex.lib.random;

import java.util.Random;

/**
 * One shared random source.
 */
public class RandomGen {

	private static final Random random = new Random();

	public static double nextDouble() {
		return random.nextDouble();
	}
}
