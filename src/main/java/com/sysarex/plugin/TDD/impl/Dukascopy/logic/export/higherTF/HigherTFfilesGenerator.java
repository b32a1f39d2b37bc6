/*
 * Builds the enabled higher-timeframe CSV exports for one currency from its M1 binary file. Each
 * M1 record goes straight to the M1 writer, if enabled, and to one HigherTFComputer per enabled
 * larger timeframe, each with its own OhlcDataCsvWriter. After the read loop the M1 writer is
 * closed and each computer's deinit writes its last bar. On failure the writers are closed and the
 * error is logged and rethrown wrapped; the M1 reader is closed in every case once the try is
 * entered.
 */
package com.sysarex.plugin.TDD.impl.Dukascopy.logic.export.higherTF;

import com.sysarex.lib.settings.SQConst;
import com.sysarex.lib.snippets.TDDSettings;
import com.sysarex.plugin.TDD.impl.Dukascopy.gui.DukascopyTask;
import com.sysarex.plugin.TDD.impl.Dukascopy.libs.TDDUtils;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Currency;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Executor;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HigherTFfilesGenerator
{
    public static final Logger Log = LoggerFactory.getLogger( "HigherTFfilesGenerator" );

    protected OhlcDataBinReader binLoader = null;
    protected OhlcDataBinWriter binWriter = null;

    private Currency currency;

    public HigherTFfilesGenerator(Currency currency)
    {
        this.currency = currency;
    }

    /**
     * rowCount only drives the progress percentage; a zero value makes that division throw an
     * ArithmeticException once a record is read, which is wrapped and rethrown like any other
     * failure.
     */
    public void computeHighersTF(long rowCount) throws Exception
    {
        currency.setStatus("Processing Higher timeframes data");
        DukascopyTask.repaintTable();

        /*
            EXPORT higher TF generation
         */
        boolean H4,    D1,    M1,    M5,    M15,    M30,    H1;

        // Each export is off unless its setting enables it.
        H4  = TDDSettings.isEnabled( "Export.HigherTimeframe.H4", false );
        D1  = TDDSettings.isEnabled( "Export.HigherTimeframe.D1", false );
        M1  = TDDSettings.isEnabled( "Export.HigherTimeframe.M1", false );
        M5  = TDDSettings.isEnabled( "Export.HigherTimeframe.M5", false );
        M15 = TDDSettings.isEnabled( "Export.HigherTimeframe.M15", false );
        M30 = TDDSettings.isEnabled( "Export.HigherTimeframe.M30", false );
        H1  = TDDSettings.isEnabled( "Export.HigherTimeframe.H1", false );

        OhlcDataCsvWriter wm1  = null;
        OhlcDataCsvWriter wm5 = null, wm15 = null, wm30 = null, wh1 = null, wh4 = null, wd1 = null;
        HigherTFComputer computerM5 = null, computerM15 = null, computerM30 = null, computerH1 = null;
        HigherTFComputer computerH4 = null, computerD1  = null;

        long r = 0;
        File fileBIN = new File(TDDUtils.getDatFilePath(currency.symbol, "M1"));

        // The reader is opened before the try, so a failure to open the M1 file propagates
        // unwrapped and skips the finally.
        binLoader = new OhlcDataBinReader();
        binLoader.openFile(fileBIN);

        try
        {
            if( M1 )
            {
                // Only the M1 writer is opened here; each HigherTFComputer constructor opens the
                // writer it is given, which is also kept in wm5 and the like for closeQuietly.
                wm1 = new OhlcDataCsvWriter(currency, SQConst.translateTFToInt("M1"));
                wm1.openFile();
            }
            if( M5 )
                computerM5  = new HigherTFComputer( SQConst.translateTFToInt("M5"), wm5 = new OhlcDataCsvWriter(currency, SQConst.translateTFToInt("M5")));
            if( M15 )
                computerM15 = new HigherTFComputer( SQConst.translateTFToInt("M15"), wm15 = new OhlcDataCsvWriter(currency, SQConst.translateTFToInt("M15")));
            if( M30 )
                computerM30 = new HigherTFComputer( SQConst.translateTFToInt("M30"), wm30 = new OhlcDataCsvWriter(currency, SQConst.translateTFToInt("M30")));
            if( H1 )
                computerH1  = new HigherTFComputer( SQConst.translateTFToInt("H1"), wh1 = new OhlcDataCsvWriter(currency, SQConst.translateTFToInt("H1")));
            if( H4 )
                computerH4  = new HigherTFComputer( SQConst.translateTFToInt("H4"), wh4 = new OhlcDataCsvWriter(currency, SQConst.translateTFToInt("H4")));
            if( D1 )
                computerD1  = new HigherTFComputer( SQConst.translateTFToInt("D1"), wd1 = new OhlcDataCsvWriter(currency, SQConst.translateTFToInt("D1")));


			/*
				Read BIN data
			 */
            int procent;
            // When processType becomes CANCELLED the loop ends early, but deinit below still writes the
            // open bars.
            while (binLoader.readData() && currency.processType != Executor.CANCELLED)
            {
                // The percentage is taken before r is incremented, so the first record shows 0;
                // e.g. r=250 of rowCount=1000 gives 25. r*100 is computed in long arithmetic.
                procent = (int)(r * 100 / rowCount);
                currency.setStatus("Processing Higher timeframes data (" + procent + " %)");
                DukascopyTask.repaintTable();

                r++;

                // Every enabled sink sees the same record in file order; the computers depend on
                // that order to close bars.
                if (M1)
                    wm1.writeData(binLoader.tickData);

                if (M5)
                    computerM5.run(binLoader.tickData);

                if (M15)
                    computerM15.run(binLoader.tickData);

                if (M30)
                    computerM30.run(binLoader.tickData);

                if (H1)
                    computerH1.run(binLoader.tickData);

                if (H4)
                    computerH4.run(binLoader.tickData);

                if (D1)
                    computerD1.run(binLoader.tickData);
            }

            if (M1)
                wm1.closeFile();
            if(M5)
                computerM5.deinit();
            if(M15)
                computerM15.deinit();
            if(M30)
                computerM30.deinit();
            if (H1)
                computerH1.deinit();
            if (H4)
                computerH4.deinit();
            if (D1)
                computerD1.deinit();

        } catch (Exception e)
        {
            Log.error("Exc.", e);
            // Closes every writer created so far; the nulls of disabled exports are skipped.
            closeQuietly(wm1, wm5, wm15, wm30, wh1, wh4, wd1);
            // The original exception is kept as the cause.
            throw new Exception("HigherTFfilesGenerator failed. Exc. ", e);

        } finally
        {
            try {
                // Runs on success, failure and cancellation; a close error is only logged, so it
                // cannot replace an exception already being thrown.
                binLoader.closeFile();
            } catch (Exception e) {
                Log.error("Exc.", e);
            }
        }

        Log.debug("Rows read from bin: " + r);
    }

    /**
     * Each writer is closed on its own and failures are logged, so one failing close does not stop
     * the rest.
     */
    private static void closeQuietly(OhlcDataCsvWriter... writers)
    {
        for (OhlcDataCsvWriter w : writers)
        {
            if (w == null)
                continue;
            try {
                w.closeFile();
            } catch (Exception e) {
                Log.error("Exc.", e);
            }
        }
    }
}
