/*
 * List of updates whose lookup scans in order and returns the first entry with the given id, or
 * null when none matches.
 */
package com.sysarex.core.update;

import java.util.ArrayList;

public class SQUpdates extends ArrayList<SQUpdate> {

    public SQUpdate findUpdateById(int id) {

        for(SQUpdate update : this) {
            if(update.id == id)
                return update;
        }

        return null;
    }
}
