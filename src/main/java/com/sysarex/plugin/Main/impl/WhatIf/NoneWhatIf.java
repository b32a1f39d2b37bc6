/*
 * Defines a WhatIf rule whose filter leaves the trade list unchanged; it can be built with fixed
 * "None" names or read from an XML element's name and fullname children.
 */
package com.sysarex.plugin.Main.impl.WhatIf;

import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.snippets.WhatIf;

import org.jdom2.Element;

public class NoneWhatIf extends WhatIf{

    public NoneWhatIf() {
        setName("None");
        setFormatedName("None");

        setNote(null);
    }
    
    public NoneWhatIf(Element element) {
        setName(element.getChildText("name"));
        _text = element.getChildText("fullname");
    }
    
    /**
     * Does nothing, so every trade passes through untouched.
     */
    @Override
    public void filter(SQOrderList trades) 
    {
        // return same set of data
    }
}
