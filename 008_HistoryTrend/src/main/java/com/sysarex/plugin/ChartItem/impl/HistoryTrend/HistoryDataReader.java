/*
 * Reads the daily price history that is kept as one CSV file per symbol in a fixed directory, each
 * row holding date, open, high, low, close and volume. dataExists reports the date span of a
 * symbol's file without reading it all, while load, hasNext and getNext stream its rows in file
 * order as HistoryTrendData objects. The reader keeps one open file at a time, so load must be
 * called before hasNext or getNext, and a new load replaces the previous stream.
 */
package com.sysarex.plugin.ChartItem.impl.HistoryTrend;

import com.sysarex.lib.files.LineByLineFileReader;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.text.SimpleDateFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HistoryDataReader {

    public static final Logger Log = LoggerFactory.getLogger( "HistoryDataReader" );

    private String dirPath;
    /**
     * Parses the date column of every row. Lenient parsing lets out-of-range fields roll over into
     * the next unit instead of failing.
     */
    private SimpleDateFormat df = new SimpleDateFormat(HistoryTrend.DATE_FORMAT);
    private LineByLineFileReader reader;

    private String line;
    private HistoryTrendData data;

    // ---------------------------------------------------------------------------------------------

    public HistoryDataReader(String dirPath) {
        super();
        this.dirPath = dirPath;
        df.setLenient(true);
    }

    // ---------------------------------------------------------------------------------------------

    public DateRange dataExists(String symbol){
        // The path is plain concatenation, so dirPath must already end with a separator.
        String filePath = dirPath + symbol + ".csv";
        File f = new File(filePath);
        try {
            if( !f.exists())
                return null;
            // The span comes from only the first and last rows, so rows are taken to be in
            // ascending date order.
            String h = SQUtils.readFirstLine(f);
            String l = SQUtils.readLastLine(f);
            DateRange dr = new DateRange();
            dr.from = df.parse(h.split(",")[0]).getTime();
            dr.to = df.parse(l.split(",")[0]).getTime();
            return dr;
        } catch (Exception e) {
            // Any failure to read or parse either end line removes the file, so the next download
            // rebuilds it from scratch.
            f.delete(); // corrupted
            return null;
        }
    }

    // ---------------------------------------------------------------------------------------------

    public void load(String symbol) throws Exception{
        String filePath = dirPath + symbol + ".csv";
        // The open stream is closed before a new one opens, so repeated loads do not leak file
        // handles.
        if( reader != null) {
            reader.close();
            reader = null;
        }
        reader = new LineByLineFileReader( new File(filePath ));
    }

    // ---------------------------------------------------------------------------------------------

    public boolean hasNext() throws Exception{
        return reader.hasNextLine();
    }

    // ---------------------------------------------------------------------------------------------

    public HistoryTrendData getNext() throws Exception{
        // Each call returns a fresh object, so callers may keep earlier rows. A row with fewer
        // than six columns or bad numbers throws.
        data = new HistoryTrendData();
        line = reader.getNextLine();
        String[] vals = line.split(",");
        data.time = df.parse(vals[0]).getTime();
        data.open = Double.parseDouble(vals[1]);
        data.high = Double.parseDouble(vals[2]);
        data.low = Double.parseDouble(vals[3]);
        data.close = Double.parseDouble(vals[4]);
        data.volume = Float.parseFloat(vals[5]);
        return data;
    }

    // ---------------------------------------------------------------------------------------------

}
