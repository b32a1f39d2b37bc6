package com.sysarex.futurelib.backtester.simple;

/**
 * Index into one data series of a backtest (a type only here).
 */
public interface DataIndexer {
}
