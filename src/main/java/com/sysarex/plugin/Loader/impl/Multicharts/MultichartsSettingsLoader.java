package com.sysarex.plugin.Loader.impl.Multicharts;

import com.sysarex.plugin.Loader.impl.Tradestation.TradestationXlsxSettingsLoader;

/**
 * The settings sheet of a Multicharts report holds name/value pairs in columns A/B below a header
 * row, as the Tradestation one does.
 */
public class MultichartsSettingsLoader extends TradestationXlsxSettingsLoader {
}
