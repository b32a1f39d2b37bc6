/*
 * Builds the 1-minute data first and passes the timestamp the generator returns on to
 * HigherTFfilesGenerator. Success sets the status text to Completed and clears the processed flag;
 * failure sets ERROR_OCCURED and rethrows.
 */
package com.sysarex.plugin.TDD.impl.Dukascopy.logic.export;

import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Executor;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Task;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.TaskData;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.export.higherTF.HigherTFfilesGenerator;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.export.higherTF.M1TFOhlcDataFileGenerator;

/**
 * Builds the 1-minute file, then the higher timeframes from it. Marks the currency Completed
 * (Executor.COMPLETED).
 */
public class HigherTFComputer extends Task {

	public HigherTFComputer() {
	}
	
	@Override
	public TaskData call() throws Exception {
		try {

			M1TFOhlcDataFileGenerator generator = new M1TFOhlcDataFileGenerator(data.currency);
			int last1mTimestamp = generator.generate1mBinFile();
			
			// A returned timestamp of 0 or below skips the higher timeframes, yet the currency is
			// still marked Completed.
			if (last1mTimestamp > 0) {
				HigherTFfilesGenerator higherTFfilesGenerator = new HigherTFfilesGenerator(data.currency);
				higherTFfilesGenerator.computeHighersTF(last1mTimestamp);
			}
			
			data.text = "Generate higher TF data for " + data.currency.symbol + " - DONE";
			data.currency.setStatus("Completed");
			data.currency.setProcessed(false);	
			data.currency.processType = Executor.COMPLETED;
			
			return data;
			
		} catch( Exception e ) {
			data.currency.setStatus("Cancelled - Error occured");
			data.currency.setProcessed(false);		
			data.currency.processType = Executor.ERROR_OCCURED;
			throw e;
		}
	}
	
}
