package com.sysarex.lib.loader;

import java.util.ArrayList;

/**
 * Column types of one delimited order line, in column order (see OrdersLoader.parseOrder).
 */
public class LoaderLineFormat extends ArrayList<String>
{
}
