/*
 * Runs What If analysis from a FlexibleSettings object and builds that object's default contents.
 * getSettings fills in trade-time filters with every day, hour and month enabled, then lets each
 * available WhatIf rule add its own settings and records the rule class names under "Rules". run
 * takes those settings, which must also hold the SQResultsGroup under "Result", and hands both to
 * a new WhatIfComputer.
 */
package com.sysarex.plugin.Main.impl.WhatIf;

import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.WhatIf;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Main.impl.WhatIf.computer.WhatIfComputer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WhatIfEngine {

    /**
     * Checks the input before computing: a null settings object gives IllegalArgumentException,
     * and a missing "Result" entry gives a plain Exception.
     */
    public static SQResultsGroup run(FlexibleSettings settings) throws Exception {
        
        if(settings == null) {
            throw new IllegalArgumentException("Null is not allowed.");
        }

        // result
        SQResultsGroup result = (SQResultsGroup) settings.get("Result");        
        if(result == null) {
            throw new Exception("No result defined.");
        }

        WhatIfComputer comp = new WhatIfComputer();            
        return comp.compute(result, settings);
    }
    
    public static FlexibleSettings getSettings() {

        FlexibleSettings settings = new FlexibleSettings();
        
        settings.set("TradeOnly.Day.Monday", true);
        settings.set("TradeOnly.Day.Tuesday", true);
        settings.set("TradeOnly.Day.Wednesday", true);
        settings.set("TradeOnly.Day.Thursday", true);
        settings.set("TradeOnly.Day.Friday", true);
        settings.set("TradeOnly.Day.Saturday", true);
        settings.set("TradeOnly.Day.Sunday", true);
        
        // Hour keys run from "TradeOnly.Hour.0" to "TradeOnly.Hour.23".
        for(int i = 0; i < 24; i++) {
            settings.set("TradeOnly.Hour." + i, true);
        }

        List<String> months = Arrays.asList("January", "February", "March", "April", "May", "June", "July",
        "August", "September", "October", "November", "December");
    
        // Only the list's size is read, so month keys are numbered 0 to 11 rather than named.
        for(int i = 0; i < months.size(); i++) {
            settings.set("TradeOnly.Month." + i, true);
        }
        
        // Each rule writes its defaults into the same settings object, so later rules can
        // overwrite keys set earlier.
        List<WhatIf> lst = (ArrayList<WhatIf>) (ArrayList) WhatIfTypes.getInstance().getAvailableClasses();

        List<String> rules = new ArrayList();

        // let each rule load its settings and collect rule class names
        for(WhatIf wi : lst) {
            wi.loadSettings(settings);
            rules.add(wi.getClassName());
        }        
        
        settings.set("Rules", SQUtils.listToStringArray(rules));
        
        return settings;
    }
}
