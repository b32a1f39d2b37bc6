package com.sysarex.core.compilation;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SynchronizeSources {

    public static final Logger Log = LoggerFactory.getLogger("FileUtils");


    public void synchronize() {

        ArrayList<String> sourceList = new ArrayList<String>();

        // iterate through all source folders and get list of source files
        File codeDir = new File(SQStructure.CODE_DIR_PATH);
        // The source list must be complete before cleaning starts, because every compiled file is
        // checked against it.
        getAllSourceFiles(codeDir, sourceList);


        // iterate through all compiled files, and remove those, that don't exist in source files
        File compileDir = new File(SQStructure.COMPILED_DIR_PATH);
        cleanClassFiles(compileDir, sourceList);

    }



    // iterate through all compiled classes and check if source for the class exists
    // if not, delete the compiled class
    private void cleanClassFiles(File f, ArrayList<String> sourceList) {

        if (f == null || !f.exists()) {
            return;
        }

        File[] files = f.listFiles();

        // listFiles returns null when the path is not a directory or cannot be read.
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                cleanClassFiles(file, sourceList);
            } else {
                // This name must take the same form as the one built in getAllSourceFiles: the
                // path relative to its root, without the extension.
                String fName = SQUtils.trimFilePath(file.getAbsolutePath(), SQStructure.COMPILED_DIR_PATH_WITHOUT_PACKAGE);
                fName = SQUtils.stripExtension(fName);

                // class file with $ sign is an inner class of another class
                if (file.getName().contains("$")) {
                    // Files with $ are never deleted here, even when their outer class has no
                    // source.
                    continue;
                }

                MainApp.drawSplashProgress("Synchronizing '" + fName + "'");
                // This is an exact, case-sensitive string match. Any file without $, whatever its
                // extension, is deleted when no source has the same relative name, and a failed
                // delete is silently ignored.
                if (!sourceList.contains(fName)) {
                    file.delete();
                }
            }
        }
    }


    // iterate through all source files
    private void getAllSourceFiles(File f, ArrayList<String> sourceList) {

        if (f == null || !f.exists()) {
            return;
        }

        File[] files = f.listFiles();

        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                getAllSourceFiles(file, sourceList);
            } else {

                // The extension check ignores case, so names ending in .JAVA are listed too.
                if (file.getName().toLowerCase().endsWith(".java")) {
                    String fName = SQUtils.trimFilePath(file.getAbsolutePath(), SQStructure.CODE_DIR_PATH_WITHOUT_PACKAGE);
                    fName = SQUtils.stripExtension(fName);

                    MainApp.drawSplashProgress("Checking source '" + fName + "'");
                    sourceList.add(fName);
                }
            }
        }
    }



}
