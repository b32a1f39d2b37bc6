package com.sysarex.core.databanks;

/**
 * Payload of the "DatabankResultsDeleted" event: the databank whose results were deleted.
 */
public class DatabankResults {

	public String databankName;

	public DatabankResults(String databankName) {
		this.databankName = databankName;
	}
}
