/*
 * Reads the portfolio strategy XML stored as an entry inside a strategy archive and tells whether
 * that strategy is marked as a stock picker.
 */
package com.sysarex.plugin.Loader.impl.SQXStrategy;

import com.sysarex.lib.utils.SQUtils;

import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQXStrategyFileLoader {
    public final static Logger Log = LoggerFactory.getLogger("SQXStrategyFileLoader");

    private static final String STRATEGY_FILE_NAME = "strategy_Portfolio.xml";

    /**
     * Returns null when the entry is absent; any read failure is rethrown as a plain Exception
     * that names the entry and keeps only the cause's message, not its stack trace.
     */
    public String getStrategyXml(JarFile jarFile) throws Exception {
        try {
            JarEntry jarEntry = jarFile.getJarEntry(STRATEGY_FILE_NAME);

            if (jarEntry == null)
                return null;

            return SQUtils.inputStreamToString(jarFile.getInputStream(jarEntry));
        } catch (Exception exc) {
            throw new Exception("Could not load strategy file XML: " + STRATEGY_FILE_NAME + ": " + exc.getMessage());
        }
    }

    /**
     * Compares the pickerEditor attribute of the root's Strategy child case-insensitively, so TRUE
     * or True also count; any exception along the chain, such as an absent element or attribute,
     * is logged at debug level and reported as false.
     */
    public boolean isStockPicker(JarFile jarFile) {
        try {
            String xml = getStrategyXml(jarFile);
            return SQUtils
                    .stringToXml(xml)
                    .getRootElement()
                    .getChild("Strategy")
                    .getAttributeValue("pickerEditor")
                    .equalsIgnoreCase("true");
        } catch (Exception exc) {
            Log.debug("Could not load strategy_Portfolio.xml: " + exc.getMessage());
            return false;
        }
    }
}
