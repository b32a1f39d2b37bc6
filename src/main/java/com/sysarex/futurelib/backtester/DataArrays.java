package com.sysarex.futurelib.backtester;

/**
 * Bars of one data series: time in ms and data rows 0-4 = open, high, low, close, volume.
 * Trading starts at fromIndex; the bars before it warm up indicators.
 */
public class DataArrays {

	public long[] time;
	public double[][] data;
	public int fromIndex;
	public int length;

	public DataArrays() {
	}

	/**
	 * Copies the arrays, so changing the copy leaves the original (e.g. a cached one) as it is.
	 */
	public DataArrays(DataArrays source) {
		time = source.time.clone();
		data = new double[source.data.length][];
		for (int i = 0; i < data.length; i++)
			data[i] = source.data[i].clone();
		fromIndex = source.fromIndex;
		length = source.length;
	}

	public void initArrays(int length) {
		this.length = length;
		time = new long[length];
		data = new double[5][length];
	}
}
