/*
 * Builds paths under a "data-node" directory resolved against the working directory. isLocalClient
 * always returns true, so getClientUuid always returns "client-local" and the snippets path is the
 * absolute data-node path followed by "client-local/snippets/".
 */
package com.sysarex.lib.gridcomputing;

import java.io.File;

public class SQGrid
{
    public static final String DATA_NODE_DIR_PATH = new File("data-node").getAbsolutePath()+"/";
    public static final String CLIENT_LOCAL = "client-local";

    // for local client it is "client-local"
    public static String getClientUuid()
    {
        String ret = "";

        if ( isLocalClient())
            ret = "client-local";

        return ret;
    }

    public static boolean isLocalClient()
    {
        return true;
    }

    public static String getRemoteSnippetsDirPath()
    {
        return DATA_NODE_DIR_PATH + getClientUuid()+"/"+"snippets"+"/";
    }
}
