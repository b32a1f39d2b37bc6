package com.sysarex.core.gui.tables.databank;

import com.sysarex.lib.results.SQResultsGroup;

/**
 * Hears the changes of a Databank.
 */
public interface DatabankListener {

	void databankChanged();

	void resultAddedToDabank(SQResultsGroup result, String source);
}
