/*
 * Does the same sample tagging and filtering as the five-key variant, but getKeys offers only All,
 * InSample and OutOfSample1. recognize still reads and flags all three out-of-sample ranges from
 * settings. filterTrades still accepts the OutOfSample2 and OutOfSample3 keys when asked for them
 * directly, so a caller that only walks getKeys requests just the first three filters.
 */
package com.sysarex.core.stats.type;

import com.sysarex.core.stats.StatsType;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.settings.SQSettings;
import com.sysarex.lib.time.SQTime;

import java.io.Serializable;

public class StatsTypeSampleOOS1 implements StatsType, Serializable {

    /**
     * Only these three keys are advertised, and getKeys returns this same array instance on every
     * call.
     */
    private final String[] keys = new String[]{
        "All",
        "InSample",
        "OutOfSample1"
    };

    private SQSettings settings = null;

    // OUT OF SAMPLE
    private long oos1From = -1;
    /**
     * As with the first window, -1 marks an unset bound.
     */
    private long oos1To = -1;
    private long oos2From = -1;
    private long oos2To = -1;
    private long oos3From = -1;
    private long oos3To = -1;

    public StatsTypeSampleOOS1() {
    }
    
    public StatsTypeSampleOOS1(SQSettings settings) {
        this.settings = settings;
        initSampleBoundaries();
    }

    @Override
    public SQOrder filterTrades(String key, SQOrder order, SQSettings settings) throws Exception {
        if (key.equalsIgnoreCase("All")) {
            return order;
        }

        if(key.equalsIgnoreCase("InSample")) {
            // A trade tagged 6 by recognize, because it fell in no out-of-sample window, passes
            // here.
            if((order.SamplePart & 6) > 0)
                return order;
            else
                return null;
        }

        if(key.equalsIgnoreCase("OutOfSample1")) {
            if((order.SamplePart & 8) > 0)
                return order;
            else
                return null;
        }

        if(key.equalsIgnoreCase("OutOfSample2")) {
            if((order.SamplePart & 0x10) > 0)
                return order;
            else
                return null;
        }
        
        if(key.equalsIgnoreCase("OutOfSample3")) {
            if((order.SamplePart & 0x20) > 0)
                return order;
            else
                return null;
        }

        // Unmatched keys throw rather than returning null, so a null result always means the trade
        // was filtered out.
        throw new Exception("Unknown key '" + key + "' in trade filter!");
    }

    @Override
    public String[] getKeys() {
        return keys;
    }

    private void initSampleBoundaries() {
        if (settings == null)
            return;
        
        this.oos1From = -1;
        this.oos1To = -1;
        SQTime[] oos = settings.getOutOfSample1();
        if (oos != null) {
            // The settings arrays are read as start at index 0 and end at index 1.
            this.oos1From = oos[0].getMilis();
            this.oos1To = oos[1].getMilis();
        }

        this.oos2From = -1;
        this.oos2To = -1;
        oos = settings.getOutOfSample2();
        if (oos != null) {
            this.oos2From = oos[0].getMilis();
            this.oos2To = oos[1].getMilis();
        }

        this.oos3From = -1;
        this.oos3To = -1;
        oos = settings.getOutOfSample3();
        if (oos != null) {
            this.oos3From = oos[0].getMilis();
            this.oos3To = oos[1].getMilis();
        }
    }

    /**
     * The start bound is exclusive and the end bound is inclusive: for a window of 500 to 900,
     * time 500 yields 6 and time 900 yields 8. With no window configured, every time yields 6.
     */
    public byte recognize(long openTime) {
        byte type = 0;

        // out of sample 1
        if ((oos1From != -1)
                && (oos1To != -1)
                && (oos1From < openTime)
                && (openTime <= oos1To)) {

            type |= 8;
        }

        // out of sample 2
        if ((oos2From != -1)
                && (oos2To != -1)
                && (oos2From < openTime)
                && (openTime <= oos2To)) {

            type |= 0x10;
        }

        // out of sample 3
        if ((oos3From != -1)
                && (oos3To != -1)
                && (oos3From < openTime)
                && (openTime <= oos3To)) {

            type |= 0x20;
        }

        // in sample if not in any out of sample
        if (type == 0) {
            type = 6;
        }

        return type;
    }


}
