package com.sysarex.gui.components.controls;

import com.jidesoft.swing.RangeSlider;

/**
 * Two-handle slider: getValue/setValue move the lower handle, get/setUpperValue the upper one.
 */
public class SQRangeSlider extends RangeSlider {

    public int getUpperValue() {
        return getHighValue();
    }

    public void setUpperValue(int value) {
        setHighValue(value);
    }
}
