package com.sysarex.futurelib.evo.block;

/**
 * A named block parameter; type 0 holds an int, any other type a double.
 */
public class Param {

	private final String name;
	private final int type;
	private Number value;

	public Param(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public Number getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
