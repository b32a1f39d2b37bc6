package com.sysarex.core.utils;

/**
 * Options for writing a strategy as XML (SQTreeStrategy.getXml); the defaults are the only ones
 * used.
 */
public class XmlExportConfig {
}
