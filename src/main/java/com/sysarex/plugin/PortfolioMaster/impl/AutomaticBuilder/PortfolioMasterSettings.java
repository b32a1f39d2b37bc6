/*
 * Supplies the string keys under which Portfolio Master options live in an SQPluginSettings store,
 * and seeds defaults for two of them on construction.
 */
package com.sysarex.plugin.PortfolioMaster.impl.AutomaticBuilder;

import com.sysarex.lib.plugins.SQPluginSettings;

public class PortfolioMasterSettings extends SQPluginSettings {

	// keys for settings, all are settings.set("key", value)
	
	public static final String KEY_POPULATIONS = "populations";
	public static final String KEY_GENERATIONS = "generations";
	public static final String KEY_RUN_CONTINUALLY = "runContinually";
	public static final String KEY_RESTART_AFTER_STAGNATION = "restartAfterStagnation";
	public static final String KEY_GENERATION_LIMIT = "generationLimit";
	public static final String KEY_NUMBER_OF_POSSIBLE_PORTFOLIOS = "numberOfPossiblePortfolios";
    
	//----------------------------------------------------------------------------------------------
	
	public static final String IsPct                                = "IsPct";
	public static final String ReverseSample                        = "ReverseSample";
	public static final String LimitDateRange                       = "LimitDateRange";
	public static final String DateRangeFrom                        = "DateRangeFrom";
	public static final String DateRangeTo                          = "DateRangeTo";

	public static final String Conditions                           = "Conditions";	
	public static final String BuilderType                          = "BuilderType";
	
	public static final String MinStrategies                        = "MinStrategies";
	public static final String MaxStrategies                        = "MaxStrategies";
	
	/**
	 * These five keys are written by PMCorrelationSettinsPanel.loadSettings and read back by its
	 * applySettings. CorrelationType holds a class's simple name, and CorrelationPeriod holds the
	 * int of the chosen period item, such as 10 for Day.
	 */
	public static final String MaxCorrelation                       = "MaxCorrelation";
	public static final String CorrelationType                      = "CorrelationType";
	public static final String CorrelationPeriod                    = "CorrelationPeriod";	
	public static final String NegativeCorrelation                  = "NegativeCorrelation";
	public static final String EmptyPeriods                         = "EmptyPeriods";
	
	public static final String MaxStrategiesSector                  = "MaxStrategiesSector";
	public static final String MaxStrategiesInPortfolio				= "MaxStrategiesInPortfolio";
	public static final String FitnessFunction						= "FitnessFunction";
	
	/**
	 * Runs after the SQPluginSettings constructor and sets each default only when its key is still
	 * absent, so a value already present is kept. The defaults are stored as text: IsPct as 70 and
	 * ReverseSample as false.
	 */
	public PortfolioMasterSettings() 
	{
		// default settings
		if (!contains(IsPct)) 
			this.set(IsPct, "70");
		
		if (!contains(ReverseSample)) this.set(ReverseSample, "false");
	}
}
