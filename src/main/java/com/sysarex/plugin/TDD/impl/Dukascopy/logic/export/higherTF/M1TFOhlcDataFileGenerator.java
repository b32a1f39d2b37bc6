/*
 * Turns the currency's tick CSV into one-minute OHLC bars in the M1 binary file that
 * HigherTFfilesGenerator reads back. Ticks are grouped by the minute string of their time, and a
 * change of that string writes the bar built so far and starts a new one. Open is the first bid of
 * the minute, high and low track every bid, close is the last bid before the change, and volume
 * sums the tick volumes. The number of bars written is returned, and progress comes from the
 * characters read.
 */
package com.sysarex.plugin.TDD.impl.Dukascopy.logic.export.higherTF;

import com.sysarex.lib.time.SQTime;
import com.sysarex.plugin.TDD.impl.Dukascopy.gui.DukascopyTask;
import com.sysarex.plugin.TDD.impl.Dukascopy.libs.TDDUtils;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Currency;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Executor;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the CSV tick data files and generates 1min data and converts to binary file.
 *
 */
public class M1TFOhlcDataFileGenerator
{
    public static final Logger Log = LoggerFactory.getLogger( "M1TFOhlcDataFileGenerator" );

    protected TickDataCsvLoader csvLoader = null;
    protected OhlcDataBinWriter binWriter = null;

    private Currency currency;

    public M1TFOhlcDataFileGenerator(Currency currency)
    {
        this.currency = currency;
    }


    public int generate1mBinFile() throws Exception
    {
        return compute1minTF();
    }

    private int compute1minTF() throws Exception {
        int ticksCount = 0;

        currency.setStatus("Calculating Higher timeframes");
        DukascopyTask.repaintTable();

        try
        {
            // dt holds the minute of the open bar; the empty string means no bar has started yet.
            String tick = "", dt = "";
            TickData tData = new TickData();
            tData.reset();

            // lastBid is updated only after the minute check, so at a minute change it still holds
            // the close of the bar being written.
            float lastBid = 0f;

            File fCSV = new File(TDDUtils.getCsvFilePath(currency.symbol, "tick", false));
            File fBIN = new File(TDDUtils.getDatFilePath(currency.symbol, "M1"));

            double width = 0;//for % status
            long pos = 0L, fileSize = fCSV.length();

            // ignore datasets with 0 bytes
            if (fileSize == 0) return 0;

            // Example: a 2,000-byte file after 500 characters of lines gives round(0.05 * 500) =
            // 25 percent. readLine strips line terminators, so pos runs a little below the bytes
            // actually read.
            width = 100.0 / fileSize;

            // open tick file handler
            csvLoader = new TickDataCsvLoader();
            csvLoader.openFile(fCSV);

            // open bin file handler for 1 minute symbol
            binWriter = new OhlcDataBinWriter();
            binWriter.openFile(fBIN);

            int procent = 0;
			/*
				Read CSV data
			*/
            while (csvLoader.readData() && currency.processType != Executor.CANCELLED)
            {
                pos += csvLoader.line.length();
                procent = (int) Math.round(width * pos);

                currency.setStatus("Calculating Higher timeframes (" + procent + " %)");
                DukascopyTask.repaintTable();

                // Ticks in the same minute compare equal even when their seconds differ, so they
                // fold into one bar.
                if ( dt.equalsIgnoreCase(SQTime.toDateMinuteString(csvLoader.tickData.time)) )//still counting minute same ticks
                {
                    tData = updateBaseTickData(tData, csvLoader.tickData.bid, csvLoader.tickData.volume);
                }
                else
                {
                    // we are evolved to next minute, write minute data
                    if (!dt.equals(""))
                    {
                        tData.close = lastBid;

                        binWriter.writeData(tData);
                        ticksCount++;
                    }

                    // reset base tick info variable
                    tData.reset();

                    // The bar is stamped with its first tick's full time, seconds included, not
                    // with the start of the minute.
                    tData.time = csvLoader.tickData.time;

                    tData.open = csvLoader.tickData.bid;
                    tData = updateBaseTickData(tData, csvLoader.tickData.bid, csvLoader.tickData.volume);

                    dt = SQTime.toDateMinuteString(csvLoader.tickData.time);
                }

                lastBid = csvLoader.tickData.bid;
            }
            // the last minute's bar
            if (!dt.equals("")) { tData.close = lastBid; binWriter.writeData(tData); ticksCount++; }
            currency.setStatus("Calculating Higher timeframes (" + 100 + " %)");

            // Closing the writer flushes the buffered bars to the binary file.
            binWriter.closeFile();
            csvLoader.closeFile();
        }
        catch (Exception e)
        {
            // Each close is tried on its own and its failure ignored, so the original error is the
            // one logged; the rethrown exception carries only its message, not the cause.
            try { if (binWriter != null) binWriter.closeFile(); } catch (Exception ignored) {}
            try { if (csvLoader != null) csvLoader.closeFile(); } catch (Exception ignored) {}
            Log.error("TickDataBinWriter.compute1minTF() - An error occurred while generating tick data to CSV file.", e);
            throw new Exception("Calculating Higher timeframes for " + currency.symbol + "- An error occured: " + e.getMessage());
        }

        return ticksCount;
    }

    /**
     * Set base tick info object attributes.
     *
     * @param btv The base tick info object.
     * @param price The current price.
     * @param lot The current tick volume.
     *
     * @return BaseTickValue
     */
    private TickData updateBaseTickData(TickData btv, float price, int lot)
    {
        // A low of 0 counts as not yet set, so the first price of the minute becomes the low.
        btv.high = (float) Math.max(btv.high, price);

        if(btv.low == 0) {
            btv.low = price;
        } else {
            btv.low = (float) Math.min(btv.low, price);
        }

        btv.volume += lot;

        return btv;
    }
}
