/*
 * Passes a one-byte compile signal between processes through a memory-mapped file under the data
 * path. The notifier side maps the file and sets the byte to STATUS_COMPILE. The listener side
 * maps the same file and starts a background thread that checks the byte every 300 ms, resets it
 * and calls CompilerListener.compiled. Both sides reset the byte to STATUS_WAIT when they map it,
 * so a signal set before a later create call is lost.
 */
package com.sysarex.core.compilation;

import com.sysarex.lib.app.MainApp;

import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompilationSwapFile {

    public final static Logger Log = LoggerFactory.getLogger("MMSwapFile");

    private final static int SIZE = 1;
    private final static byte STATUS_WAIT = 0;
    private final static byte STATUS_COMPILE = 1;

    private MappedByteBuffer mbb = null;

    /**
     * Evaluated once when the class loads, so a data path set after that is not picked up.
     */
    public static String compilationSwapFile = MainApp.getDataPath() + "swap.mm";

    public CompilationSwapFile() {

    }


    public void createNotifier() throws Exception {
        create();
    }

    /**
     * Requires createNotifier first; before that mbb is null and this throws NullPointerException.
     */
    public void notifyListener() {
        writeStatus(STATUS_COMPILE);
    }


    public void createListener(final CompilerListener listener) throws Exception {
        create();
        Thread listenerThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // poll the shared status byte and reset it after each notification
                while (true) {
                    byte status = readStatus();
                    if (status == STATUS_COMPILE) {
                        // Runs on the polling thread. Signals arriving before the reset above
                        // collapse into this one call.
                        writeStatus(STATUS_WAIT);
                        listener.compiled();
                    }

                    try {
                        // An interrupt only logs and the loop continues, so this thread never ends
                        // on its own.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        Log.debug("InterruptedException during CompilationSwapFile listener" + e.getMessage());
                    }
                }
            }
        });

        listenerThread.start();
    }


    private void create() throws Exception {
        try {

            // map a single status byte shared between processes
            // the mapping stays valid after the channel is closed
            try (RandomAccessFile raf = new RandomAccessFile(compilationSwapFile, "rw")) {
                FileChannel fc = raf.getChannel();
                // Mapping one byte in READ_WRITE mode grows the file to at least that size if it
                // is shorter.
                this.mbb = fc.map(FileChannel.MapMode.READ_WRITE, 0, SIZE);
            }
            writeStatus(STATUS_WAIT);

        } catch (Exception e) {
            // Any failure to open or map the file ends up here and is rethrown as a plain
            // Exception whose message names the path.
            Log.error("Unable to create Memory-Mapped swap file: " + compilationSwapFile);
            throw new Exception("Unable to create Memory-Mapped swap file: " + compilationSwapFile);
        }
    }


    // write status
    public void writeStatus(byte status) {
        mbb.put(0, status);
    }


    // read status
    public byte readStatus() {
        return mbb.get(0);
    }

}
