package com.sysarex.core.settings;

import org.jdom2.Element;

/**
 * Settings object that writes itself as an XML element.
 */
public interface XMLSettings {

	Element toXml();
}
