package com.sysarex.core.lib;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.utils.SQUtils;
import com.sun.jna.Platform;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts QuantEditor, or brings its running window to the front.
 */
public class QuantEditorRunner {

    public static final Logger Log = LoggerFactory.getLogger("QuantEditor");

    public static void run(){

        if (!MainApp.getDb().uniqueQEInstanceExists())
            startQEInstance();
        else if (!Platform.isWindows())
            // the running window is brought to the front through the Windows API only
            Log.info("QuantEditor is already running");
        else {
            final User32 user32 = User32.INSTANCE;
            final int length = 512;
            // Matches only a top-level window whose title is exactly "QuantEditor".
            WinDef.HWND hwnd = user32.FindWindow(null, "QuantEditor");

            if (hwnd!=null){
                Log.info("QuantEditor Window found, switching");
                user32.ShowWindow(hwnd, User32.SW_RESTORE);
                user32.SetForegroundWindow(hwnd);
            } else {
                Log.info("No QuantEditor HWND found");

                // try to delete lock file and restart
                try {
                    Log.info("Trying to delete QE lock file");
                    // The database reports an instance but no window exists, so the lock file is
                    // treated as stale; it is removed and the check repeated once.
                    File f = new File(MainApp.getDataPath() + "db/qel.lock.db");
                    if(f.exists()) {
                        Log.info("QE lock file exists");
                        f.delete();
                        Log.info("QE lock delete successful");
                    }

                    // sleep a little
                    try {
                        // Waits 600 ms before the second uniqueQEInstanceExists check.
                        Thread.sleep(600);
                    } catch (InterruptedException ex) {
                        // Restores the interrupt flag and still goes on to the second check.
                        Thread.currentThread().interrupt();
                    }

                    if (!MainApp.getDb().uniqueQEInstanceExists())
                        startQEInstance();
                    else {
                        Log.info("Second attempt failed - QE is probably still running");
                    }

                } catch (Exception e) {
                    Log.error("Unable to delete QE lock file.", e);
                }
            }
        }
    }

    private static void startQEInstance(){

        String command = "";

        try {
            // Release builds on Windows run the native launcher matching the app's bitness; other
            // builds and systems start the jar with the java found on the PATH, relative to the
            // working directory.
            if (MainApp.isRelease() && Platform.isWindows()) {
                if (MainApp.is32BitVersion()) {
                    command = "QuantEditor32.exe";
                    Log.info("Starting QuantEditor 32 bit (1)");
                }
                else {
                    // 64 bit version
                    command = "QuantEditor.exe";
                    Log.info("Starting QuantEditor 64 bit (1)");
                }
            }
            else {
                // build/debug, use jar
                String extraParams = "-splash:internal/qe_splash.png";

                command = "java " + extraParams + " -jar QuantEditor.jar";
                Log.info("Starting QuantEditor (2)");
            }

            // the editor writes to this program's own output, so a full pipe never blocks it
            new ProcessBuilder(command.split(" ")).inheritIO().start();
            Log.info("QuantEditor should be started");

        } catch (Exception e) {
            String error = "Unable to launch the QuantEditor.";
            Log.error(error, e);
            // Launch failures are logged and shown to the user; nothing is thrown to the caller.
            SQUtils.showExceptionDialog(new Exception(error, e), "Application Error");
        }
    }

}
