/*
 * A File that carries a type tag and two editor flags, plus a helper that pulls a class name out
 * of Java source text.
 */
package com.sysarex.plugin.Main.impl.Scripter.editor;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScriptFile extends File {

    public static int TYPE_SCRIPT_FILE = 5;

    public static int TYPE_DIR = 15;


    /**
     * Stays -1 until the constructor sets it; callers compare it by value with TYPE_SCRIPT_FILE or
     * TYPE_DIR.
     */
    public int type = -1;

    /**
     * A new instance counts as saved and not edited.
     */
    public boolean saved = true;

    public boolean edited = false;

    
    public ScriptFile(String thPathName, int thType) {
        super(thPathName);
        type = thType;
    }
    
    
    public static String parseClassName(String content) {
        
        String className = null;
        
        // The dot does not cross line ends, so the match stays within one line and runs greedily
        // to its last implements. For example, public class Foo implements Runnable gives class
        // Foo implements, then Foo. The result is null when no line holds class followed by
        // implements.
        Pattern p = Pattern.compile("class.*implements");
        Matcher matcher = p.matcher(content);
        
        if (matcher.find()) {        
            className = matcher.group().trim()
                    .replaceFirst("class", "")
                    .replaceAll("implements", "")
                    .trim();
        }
        
        return className;
    }

}
