/*
 * Holds one CSV layout read from the settings file: its index, how many leading rows to skip, the
 * column separator, the date pattern and the ordered column names.
 */
package com.sysarex.plugin.Loader.impl.GeneralCsv;

import com.sysarex.lib.loader.LoaderLineFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeneralCsvFormat {
    
    public static final Logger Log = LoggerFactory.getLogger("GeneralCsvFormat");
    
    public int number = 0;
    public int skipRow = 0;
    public String separator = ",";
    public String dateFormat = "DD.MM.YYYY HH:mm";
    public LoaderLineFormat lineFormat = new LoaderLineFormat();
}
