/*
 * Gives scripted callers a settings-driven way into the money management simulation. getSettings
 * builds a default settings object holding the deposit, the lot decimals and one numbered block
 * per available sizing type. run takes such settings, pulls the strategy result stored under
 * "Result" and hands both to a new MoneyManagementSim, whose results it returns unchanged.
 */
package com.sysarex.plugin.Main.impl.MoneyManagementSim;

import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.MoneyManagementSim.MoneyManagementSimResults;
import com.sysarex.lib.snippets.MoneyManagementSim.MoneyManagementType;
import com.sysarex.lib.snippets.MoneyManagementSim.MoneyManagementTypes;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.lib.utils.SQUtils;

import java.util.ArrayList;

public class MoneyManagementSimEngine {

    public static MoneyManagementSimResults run(FlexibleSettings settings) throws Exception {

        if (settings == null) {
            throw new IllegalArgumentException("Null is not allowed.");
        }

        // A value stored under "Result" that is not an SQResultsGroup fails here with a
        // ClassCastException, while a null value is caught by the check below.
        SQResultsGroup result = (SQResultsGroup) settings.get("Result");

        if (result == null) {
            throw new Exception("No result defined.");
        }

        MoneyManagementSim task = new MoneyManagementSim();

        // The same settings object is passed on, so it must also carry InitialDeposit,
        // LotsDecimals and the simulation blocks that the simulator parses.
        return task.simulateMoneyManagements(result, settings);
    }

    public static FlexibleSettings getSettings() {
        FlexibleSettings settings = new FlexibleSettings();

        settings.set("InitialDeposit", 10000.0);
        settings.set("LotsDecimals", 2);

        // Every available type writes its defaults as its own simulation number (1, 2, ...), and
        // "Simulations" lists all of their class names.
        ArrayList<MoneyManagementType> classes = (ArrayList<MoneyManagementType>) (ArrayList) MoneyManagementTypes.getInstance().getAvailableClasses();

        ArrayList<String> classesNames = new ArrayList<>();
        for(MoneyManagementType mm : classes) {
            mm.loadSettings(classesNames.size() + 1, settings);
            classesNames.add(mm.getClassName());
        }

        settings.set("Simulations", SQUtils.listToStringArray(classesNames) );

        return settings;
    }
}
