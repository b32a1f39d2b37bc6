/*
 * Maps a range slider's integer positions onto calendar days and shows the chosen span in a label.
 * setUpSlider fills a list with one millisecond timestamp per day from start to end, sets the
 * maximum to that count and rescales both thumbs to keep their relative positions. Every change
 * event, and the end of setup, calls computeOOS, which turns the two thumb indexes back into day
 * timestamps and writes the span as text, or a dash when it is shorter than 5 days.
 */
package com.sysarex.gui.components.controls;

import com.sysarex.lib.time.SQTime;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQDateRangeSlider extends SQRangeSlider {

    public  static final Logger Log                    = LoggerFactory.getLogger("SQDateRangeSlider");

    /**
     * One timestamp per slider position, with index 0 being the start date; setUpSlider refills
     * it.
     */
    private ArrayList<Long>     arrDays                = new ArrayList<>();
    private JLabel              lblOOS;

    private long dateFrom;
    private long dateTo;

    public SQDateRangeSlider(JLabel lblOOS) {
        this.lblOOS     = lblOOS;

        setMinimum(   0 );
        setValue(     0 );

        addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                sliderStateChanged();
            }
        });
    }

    private void sliderStateChanged() {
        computeOOS();
    }

    /**
     * If either date is zero, both dates are stored but the day list and the slider are left as
     * they were.
     */
    public void setUpSlider(String symbol, long dateFrom, long dateTo) {
        try {
            this.dateFrom = dateFrom;
            this.dateTo   = dateTo;           

            if(dateFrom == 0 || dateTo == 0) return;

            SQTime dateStart     = new SQTime(dateFrom);
            SQTime dateEnd       = new SQTime(dateTo);

            Log.info("Setup slider for: " + symbol);

            // prepare slider positions
            int oldMax = getMaximum();
            int oldSliderUp = getUpperValue();

            arrDays.clear();
            for(long day = dateStart.getMilis(); day <= dateEnd.getMilis(); day += TimeUnit.DAYS.toMillis(1)) {
                arrDays.add(day);
            }

            int newMax = arrDays.size();

            // Keeps each thumb at the same fraction of the scale: with an old maximum of 100,
            // upper value 50 and 200 new days, the upper value becomes 100; a result of 0 falls
            // back to the old raw value.
            double coef = (double)oldSliderUp / (double)oldMax;
            setMaximum(newMax);

            int newSlider = (int) ((double) newMax * coef);
            if (newSlider > 0) setUpperValue(newSlider);
            else setUpperValue(oldSliderUp);

            int oldSliderLow = getValue();
            coef = (double)oldSliderLow / (double)oldMax;
            newSlider = (int) ((double) newMax * coef);
            if (newSlider > 0) setValue(newSlider);
            else setValue(oldSliderLow);

            computeOOS();
        }
        catch(Exception e) {
            Log.error("Exc.", e);
        }
    }

    public void computeOOS() {
        int indexFrom = getValue();
        int indexTo = getUpperValue();

        // cast to array max if higher
        if(indexTo >= arrDays.size()) {
            indexTo = arrDays.size()-1;
        }

        // The maximum equals the list size, so a thumb at the maximum sits one past the last day
        // and is pulled back above; an empty list makes that clamp -1 and stops here.
        if(arrDays.size() == 0 || indexFrom < 0 || indexTo >= arrDays.size()) return;


        SQTime fromOOS = new SQTime(arrDays.get(indexFrom));
        SQTime toOOS = new SQTime(arrDays.get(indexTo));

        lblOOS.setText(fromOOS.toDateString() + " - " + toOOS.toDateString());

        // show only oos if it is at least 5 days long
        if(SQTime.getDaysBetween(fromOOS.getMilis(), toOOS.getMilis()) < 5) {
            lblOOS.setText("-");
        }
    }
}
