/*
 * Plugin class, marked with @PluginImplementation and descriptive annotations, whose TestPlugin
 * methods return fixed values or do nothing, so it keeps no state and needs no call order.
 */
package com.sysarex.plugin.TestPlugin.impl.TestPlugin;

import com.sysarex.plugin.TestPlugin.TestPlugin;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Name;
import com.sysarex.plugin.annotations.ShortDesc;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

@Author(name = "Alex Sample")
@Name(name = "Home")
@Category(name = "Program modules")
@License(text = "Free")
@ShortDesc(text = "Home tab module")

@PluginImplementation
public class TestPluginImpl implements TestPlugin {

    public String getProduct() {
        return "any";
    }

    /**
     * Returns 0 on every call.
     */
    public int getPreferredPosition() {
        return 0;
    }

    /**
     * Leaves both the menu bar and the toolbar untouched; the arguments are never read, so null is
     * accepted.
     */
    public void manageMenuToolbar(JMenuBar menu, JToolBar toolbar) {    }

    public void init() {

    }

    public void changeEvent(String id, Object message) {

    }

    /**
     * Returns null rather than an identifier; changeEvent has an empty body as well, so no change
     * message is acted on.
     */
    public String registerForChangeEvents() {
        return null;
    }

    @Override
    public String doSomething() throws Exception {
        // Returns an empty string and never throws, despite the declared Exception.
        return "";
    }


}
