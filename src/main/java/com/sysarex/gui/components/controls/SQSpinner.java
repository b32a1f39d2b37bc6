package com.sysarex.gui.components.controls;

import javax.swing.JSpinner;
import javax.swing.event.ChangeListener;

/**
 * Spinner that reports every value change to the listener, also after setModel.
 */
public class SQSpinner extends JSpinner {

    public SQSpinner(ChangeListener listener) {
        addChangeListener(listener);
    }
}
