package com.sysarex.lib.files;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes rows of values joined by ',' to a file, one row per line.
 */
public class CsvWriter {
    public static final Logger Log = LoggerFactory.getLogger(CsvWriter.class);

    private String path;
    private BufferedWriter bw;

    public CsvWriter(String path) {
        this.path = path;
    }

    /** Starts the file anew. */
    public void openFile() throws IOException {
        openFile(false);
    }

    /** append true adds to the end of an existing file, e.g. to resume a download. */
    public void openFile(boolean append) throws IOException {
        bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path, append), StandardCharsets.UTF_8));
    }

    public void write(String[] values) throws IOException {
        bw.write(String.join(",", values));
        bw.write("\n");
    }

    /** Errors are only logged. */
    public void closeFile() {
        try {
            bw.close();
        } catch (IOException e) {
            Log.error("Cannot close '" + path + "'", e);
        }
    }
}
