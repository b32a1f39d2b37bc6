package com.sysarex.lib.files;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * Writes a UTF-8 text file line by line, replacing what was there (LineByLineFileReader reads it);
 * its folder is made when missing.
 */
public class TextFileWriter {

    private BufferedWriter bw;

    public TextFileWriter(File f) throws IOException {
        f.getAbsoluteFile().getParentFile().mkdirs();
        bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8));
    }

    public void writeLine(String line) throws IOException {
        bw.write(line);
        bw.write("\n");
    }

    public void close() throws IOException {
        bw.close();
    }
}
