/*
 * Collects the regular files directly inside one directory, filtered by a comma-separated
 * extension list, and hands them out one at a time through hasNext and getNext. The list is fixed
 * at construction. A missing or unlistable directory yields an empty sequence, and subdirectories
 * are skipped rather than searched.
 */
package com.sysarex.lib.files;

import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class FileLoader {

    protected String dirPath;
    protected ArrayList<File> fileList;
    protected Iterator<File> iterator;
    protected String extensions = null;

    public FileLoader(String dirPath, String extensions) {
        this.dirPath = dirPath;
        this.extensions = extensions;
        this.fileList = new ArrayList<>();

        File dir = new File(dirPath);
        if (dir.exists()) {
            File[] children = dir.listFiles();

            for (File file : children != null ? children : new File[0]) {
                if (!file.isDirectory()) {
                    // check if allowed extension
                    if (checkExtension(SQUtils.getExtension(file.getName())))  {
                        fileList.add(file);
                    }
                }
            }
        }

        iterator = fileList.listIterator();
    }

    /**
     * Wrapping the list in commas makes only whole entries match: "csv, txt" becomes ",csv,txt,"
     * so "txt" matches and "tx" does not. Only the file's extension is lowercased, so list entries
     * must be lowercase; a null list accepts every file.
     */
    private boolean checkExtension(String extension) {
        if (extensions == null) {
            return true;
        }
        
        extension = extension.toLowerCase();
        String values = "," + extensions.replace(" ", "") + ",";

        if (values.contains("," + extension + ",")) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean hasNext() {
        return iterator.hasNext();
    }

    public File getNext() {
        return iterator.next();
    }
}
