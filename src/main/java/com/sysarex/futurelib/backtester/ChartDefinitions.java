package com.sysarex.futurelib.backtester;

import java.util.ArrayList;

/**
 * The charts (data definitions) a strategy is tested on.
 */
public class ChartDefinitions extends ArrayList<ChartDefinition> {
}
