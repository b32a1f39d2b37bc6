// Stands in for the jspf library's @PluginImplementation annotation (jspf is served by no registry).
// It marks a plugin class; SQPluginManager finds the marked classes.
package net.xeoh.plugins.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PluginImplementation {
}
