/*
 * Writes OHLC bars as CSV lines of date, time, open, high, low, close and volume to the currency's
 * file for one timeframe. writeData takes a whole TickData record and write takes separate fields;
 * both produce the same line layout. openFile must come before either, and closeFile ends the
 * file.
 */
package com.sysarex.plugin.TDD.impl.Dukascopy.logic.export.higherTF;

import com.sysarex.lib.settings.SQConst;
import com.sysarex.lib.time.SQTime;
import com.sysarex.plugin.TDD.impl.Dukascopy.libs.TDDUtils;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Currency;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * CSV file writer. Opens CSV file and write tick data to it.
 *
 */
public class OhlcDataCsvWriter implements OhlcWriterIface
{
    /**
     * File handler resource.
     */
    private PrintWriter writer = null;

    /**
     * Minute data date time value.
     */
    private SQTime dt;

    private String filePath;

    /**
     * Initialize variables and preparing for data export.
     *
     */
    public OhlcDataCsvWriter(Currency currency , int tf)
    {
        // The path is fixed at construction; SQConst turns the timeframe int into the name used in
        // the path.
        filePath = TDDUtils.getCsvFilePath(currency.symbol, SQConst.translateTFToString(tf), false);
    }

    /**
     * Opens CSV file
     *
     * @throws Exception
     */
    @Override
    public void openFile() throws Exception
    {
        try
        {
            // FileWriter without the append flag replaces any existing file at this path.
            writer = new PrintWriter(
                    new BufferedWriter(new FileWriter(filePath)));
        } catch (FileNotFoundException e)
        {
            throw new Exception("File not found: " + filePath);
        }
    }

    /**
     * Closes file
     *
     * @throws Exception
     */
    @Override
    public void closeFile() throws Exception
    {
        try
        {
            // Closing flushes buffered lines; writer then becomes null, so any later write fails
            // with a NullPointerException.
            writer.close();
            writer.flush();

            writer = null;
        } catch (Exception e)
        {
            throw new Exception("Cannot close file");
        }
    }

    /**
     * Writes minute data to CSV storage
     *
     * @param tData
     */
    @Override
    public void writeData(TickData tData) throws IOException
    {
//	Format line:
//	Date,Time,Open,High,Low,Close,Volume

        dt = new SQTime(tData.time);

        // PrintWriter does not throw on I/O errors, so a failed write is not reported here despite
        // the throws clause.
        writer.println(dt.formatDate() + ","
                + dt.formatTime() + ","
                + tData.open + ","
                + tData.high + ","
                + tData.low + ","
                + tData.close + ","
                + tData.volume);
    }

    @Override
    public void write(int time , float open , float high , float low , float close , int vol)
    {
        // Prices go through Float.toString, matching the layout of writeData.
        dt = new SQTime(time);
        writer.println(dt.formatDate() + ","
                + dt.formatTime() + ","
                +                            open +","
                +                            high +","
                +                            low  +","
                +                            close+","
                +                            vol);
    }
}
