/*
 * Base class for analyzer tab plugins: it passes lifecycle calls on to a panel and reacts to
 * global change events. Subclasses must set panel before load, initForNewResult, setResult or
 * setResultPLType run, because each of them dereferences it. changeEvent first strips the task
 * prefix from the event name. It then reloads on a result-type change or on a property change
 * aimed at this tab, copies other tabs' property changes into this panel's toolbar, and hands
 * custom-class reloads to the subclass.
 */
package com.sysarex.plugin.Analyzer;

import com.sysarex.lib.plugins.SQGlobalEventMsg;
import com.sysarex.lib.results.SQResultsGroup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AnalyzerTabPluginClass implements AnalyzerTabPlugin {
    public static final Logger Log = LoggerFactory.getLogger("AnalyzerTabPluginClass");

    protected AnalyzerTabPanel panel = null;
    protected String taskName = null;

    @Override
    public void load() {
        // Any exception from the panel's load is logged and swallowed here, so the event caller
        // that triggered the reload never sees it.
        try
        {
            Log.info("Loading '"+getTabName()+"' analyzer-tab data");

            panel.load();
        }
        catch (Exception e)
        {
            Log.error("Exc.", e);
        }
    }

    @Override
    public void initForNewResult() {
        panel.initForNewResult();
    }

    // function can be overriden
    public void changeEvent(String eventName, Object data) {
        // Only names that carry this task's prefix are stripped; a name without the prefix is
        // matched as it stands.
        if (SQGlobalEventMsg.containsPrefix(eventName, taskName))
            eventName = SQGlobalEventMsg.removePrefix(eventName);

        if(eventName.equals("ResultTypeChange")) {
            setResultPLType((String) data);
            load();
        }
        else if (eventName.equals("AnalyzerTabPropertyChanged")) {
            if (!(data instanceof AnalyzerTabProperty))
                return;

            AnalyzerTabProperty property = (AnalyzerTabProperty) data;

            // A property that carries this tab's own name triggers a full reload; one from a
            // differently named tab is copied into this panel's toolbar instead.
            if (getTabName().equals(property.tabName))
                load();
            else
                panel.toolbarPropertyChanged((AnalyzerTabProperty)data);
        }
        else if (eventName.equals("ReloadCustomClasses"))
            reloadCustomClasses();
    }

    public String registerForChangeEvents() {
        String eventsToRegisterForEvent = SQGlobalEventMsg.getListOfEvents(new String[] {
                "ResultTypeChange",
                "ReloadCustomClasses",
                "ApplicationQuit"
        });

        // Only the property event is registered under this task's prefix, so taskName must be set
        // before registration; the other three names are registered without a prefix.
        return SQGlobalEventMsg.addNextEvent(SQGlobalEventMsg.addPrefix("AnalyzerTabPropertyChanged", taskName), eventsToRegisterForEvent);
    }

    public String getProduct() {
        return "any";
    }

    public abstract void reloadCustomClasses();

    public void init() {
        // empty implementation, would only be used for implemented method
    }

    @Override
    public void setResult(SQResultsGroup resultsGroup) {
        panel.setResult(resultsGroup);
    }

    @Override
    public void setResultPLType(String resultPLType) {
        panel.setResultPLType(resultPLType);
    }
}
