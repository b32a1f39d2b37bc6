package com.sysarex.lib.loader;

/**
 * Base of the loaders that read delimited text files with one trade per line.
 */
public abstract class OrdersLoaderCsv extends OrdersLoader
{
}
