/*
 * Column types of a report header in cell order, one entry per header cell.
 */
package com.sysarex.plugin.Loader.impl.CTrade;

import java.util.ArrayList;

public class CTradeFormat extends ArrayList<String> {

}
