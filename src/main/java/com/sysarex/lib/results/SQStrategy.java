package com.sysarex.lib.results;

import com.sysarex.lib.settings.SQSettings;

/**
 * A strategy whose trades make a result group.
 */
public interface SQStrategy {

	SQSettings getSettings();

	SQOrderList getTradesHistory();
}
