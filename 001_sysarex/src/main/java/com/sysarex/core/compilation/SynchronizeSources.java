package com.sysarex.core.compilation;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Deletes every file under the compiled tree whose package-qualified name, without extension, has
 * no matching source file. Inner classes count under their outer class's name.
 */
public class SynchronizeSources {

    public final static Logger Log = LoggerFactory.getLogger("FileUtils");

    public void synchronize() {

        ArrayList<String> sourceList = new ArrayList<String>();
        getAllSourceFiles( new File(SQStructure.CODE_DIR_PATH), sourceList );
        // Sources must be collected first. If the code directory is missing or unreadable, the
        // list stays empty and every file in the compiled tree is deleted.
        cleanClassFiles( new File(SQStructure.COMPILED_DIR_PATH), sourceList );
    }

    /**
     * Loop and delete all class files that doesn't have suitable sources. This method will
     * keep inner and anonymous classes while their outer class has a source.
     *
     * @param f
     * @param sourceList
     */
    private void cleanClassFiles( File f, ArrayList<String> sourceList ) {

        if( f != null && f.exists() ) {
            File[] children = f.listFiles();
            if( children == null ) return; // not a directory or not readable

            // Any file is checked here, not only class files. A name counts as present only when
            // it, or its outer class name for inner classes, equals a source entry exactly, so case
            // and separators must match.
            for( File file : children ) {
                if( file.isDirectory() ) {
                    cleanClassFiles( file, sourceList );
                }
                else {
                    // remove trailing path to get filename with package name
                    String fName = SQUtils.trimFilePath( file.getAbsolutePath(),  SQStructure.COMPILED_DIR_PATH_WITHOUT_PACKAGE );

                    // remove extension to get name with package name
                    fName = SQUtils.stripExtension( fName );

                    // show synchronize progress
                    MainApp.drawSplashProgress( "Synchronizing '" + fName + "'" );

                    // inner and anonymous classes belong to the source of their outer class
                    String outerName = fName;
                    int nameStart = Math.max( fName.lastIndexOf( '/' ), fName.lastIndexOf( '\\' ) ) + 1;
                    int dollar = fName.indexOf( '$', nameStart );
                    if( dollar > nameStart ) outerName = fName.substring( 0, dollar );

                    // if we can't find this class in source files, remove it also
                    if( !sourceList.contains( fName ) && !sourceList.contains( outerName ) ) {
                        // TODO: add some log message if the file still exists and can't be deleted
                        // no source found, so the class file can be removed
                        file.delete();

                    }
                }
            }
        }

    }

    /**
     * Recursively loop and create list of all source files.
     * Files in this list have full package location in the name
     *
     * @param f
     * @param sourceList
     */
    private void getAllSourceFiles( File f, ArrayList<String> sourceList ) {

        if( f != null && f.exists() ) {
            File[] children = f.listFiles();
            if( children == null ) return; // not a directory or not readable

            for( File file : children ) {
                if( file.isDirectory() ) {
                    getAllSourceFiles( file, sourceList );
                }
                else {
                    // add only java files into list
                    if( file.getName().toLowerCase().endsWith( ".java" ) ) {

                        // remove trailing path and get filename with package name
                        String fName = SQUtils.trimFilePath( file.getAbsolutePath(), SQStructure.CODE_DIR_PATH_WITHOUT_PACKAGE );

                        // remove extension from filename to get class file with package name
                        fName = SQUtils.stripExtension( fName );

                        // show synchronize progress
                        MainApp.drawSplashProgress( "Checking source '" + fName + "'" );

                        // Entries are relative to the code root and have no extension, the same
                        // form that cleanClassFiles builds for compiled files.
                        sourceList.add( fName );
                    }
                }
            }
        }
    }


}
