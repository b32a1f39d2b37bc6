/*
 * Packs a directory tree into a zip archive and extracts archives, optionally descending into zip
 * files found inside them. zip strips trailing separators from the source path and walks the tree
 * with generateFileList to collect file paths relative to it. zipIt then writes each file as an
 * entry under that relative name. unzip checks each entry's target with resolveEntryFile, copies
 * the bytes, and when recursive is set calls itself on extracted .zip entries. Any failure is
 * rethrown as a generic Exception with the original as its cause.
 */
package com.sysarex.core.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQZipFile {
  public static final Logger Log = LoggerFactory.getLogger("SQZipFile");

  private static final int BUFFER_SIZE = 2048;
  
  private static final String ZIP_EXTENSION = ".zip";
  
  public static File zip(String destZipPath, String srcDirPath) throws Exception {
    try {
      File f = new File(destZipPath);
      // Creates the archive's parent folders so that the FileOutputStream opened in zipIt can
      // create the file.
      if (!f.getParentFile().exists()) f.getParentFile().mkdirs();
      // Trailing separators must be gone because generateZipEntry skips exactly one character
      // after the source path's length.
      srcDirPath = normalizeDirPath(srcDirPath);
      Log.info("Zip '"+srcDirPath+"' -> '"+destZipPath+"'");      
      List<String> fileList = new ArrayList<String>();    
      generateFileList(new File(srcDirPath), srcDirPath, fileList);
      zipIt(destZipPath, fileList, srcDirPath);
      return f;
    } catch (Exception e) {
      throw new Exception("Cannot zip file. Exc.", e);
    }
  }
  
  /**
   * Removes any number of trailing '/' or '\' characters, e.g. "data//" becomes "data".
   */
  private static String normalizeDirPath(String srcDirPath) {
    while (true) {
      if (srcDirPath.endsWith("/")) {
        srcDirPath = srcDirPath.substring(0, srcDirPath.length() - 1);
      } else if (srcDirPath.endsWith("\\")) {
          srcDirPath = srcDirPath.substring(0, srcDirPath.length() - 1);
      } else {
          break;
      }
    }
    return srcDirPath;
  }
  
  public static void unzip(String srcZipPath, String destDirPath, boolean recursive) throws Exception {
    try {
      Log.info("Unzip '"+srcZipPath+"' -> '"+destDirPath+"'");      
      
      BufferedInputStream bufIS = null;
      File destDirectory = new File(destDirPath);
      destDirectory.mkdirs();
      File file = new File(srcZipPath);
      ZipFile zipFile = new ZipFile(file, ZipFile.OPEN_READ);
      try {
      Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();  
      // Traverse all files
      while (zipFileEntries.hasMoreElements()) {
          // Get the entry name and create the destination file
          ZipEntry entry = zipFileEntries.nextElement();          
          // Throws if the entry name would place the file outside destDirectory. The whole unzip
          // then fails, wrapped in the outer exception.
          File destFile = resolveEntryFile(destDirectory, getEntryName(entry));

          // Create the directory structure for the destination file
          File parentDestFile = destFile.getParentFile();          
          // Folders are made from each entry's parent path, so archives without explicit directory
          // entries still extract into the right structure.
          parentDestFile.mkdirs();

          // Write the file to the disk
          if (!entry.isDirectory()) {              
            bufIS = new BufferedInputStream(zipFile.getInputStream(entry));

            // Write the current file to disk
            byte[] data = new byte[BUFFER_SIZE];          
            FileOutputStream fOS = new FileOutputStream(destFile);
            BufferedOutputStream bufOS = new BufferedOutputStream(fOS, BUFFER_SIZE);   

            try {
            int currentByte;            
            while((currentByte = bufIS.read(data, 0, BUFFER_SIZE)) != -1) {
                bufOS.write(data, 0, currentByte);
            }  

            bufOS.flush();
            } finally {
            // Close the stream
            bufOS.close();
            bufIS.close();
            }
            
            // A nested archive is extracted after it has been written. For example, entry
            // "a/b.zip" is written to dest/a/b.zip and extracted into dest/a/b with the same
            // recursive flag.
            if (recursive && getEntryName(entry).toLowerCase().endsWith(ZIP_EXTENSION)) {
              String zipFilePath = (destDirectory.getPath() + "/" + getEntryName(entry));
              unzip(zipFilePath, zipFilePath.substring(0, zipFilePath.length() - ZIP_EXTENSION.length()), recursive);
            }
          }
      }
      if (bufIS != null) bufIS.close(); 
      } finally {
      zipFile.close();
      }
    } catch (Exception e) {
      throw new Exception("Cannot unzip file. Exc.", e);
    }
  }
   
  private static void generateFileList(File node, String srcDirPath, List<String> fileList) {    
    // add file only
    if (node.isFile()) {
      // Only files become entries, so empty directories are not stored in the archive.
      fileList.add(generateZipEntry(node.getAbsoluteFile().toString(), new File(srcDirPath).getAbsolutePath()));
    }
    if (node.isDirectory()) {
      String[] subNote = node.list();
      for (String filename : subNote) {
        // Recurses into every child, so the file list holds the whole tree in the order File.list
        // returns it.
        generateFileList(new File(node + "/" + filename), srcDirPath, fileList);
      }
    }
  }
   
  private static void zipIt(String zipFile, List<String> fileList, String srcDirPath) throws Exception {
    byte[] buffer = new byte[1024];
    FileOutputStream fos = new FileOutputStream(zipFile);
    ZipOutputStream zos = new ZipOutputStream(fos);
    try {
    for (String file : fileList) {        
        ZipEntry ze = new ZipEntry(file);
        zos.putNextEntry(ze);
        // Each entry name is relative, so the source file is reopened by joining it back onto
        // srcDirPath.
        FileInputStream in = new FileInputStream(srcDirPath + "/" + file);    
        try {
        int len;
        while ((len = in.read(buffer)) > 0) {
            zos.write(buffer, 0, len);
        }
        } finally {
        in.close();
        }
    }
    zos.closeEntry();
    } finally {
    zos.close();            
    }
  }
     
  private static String generateZipEntry(String file, String srcDirPath) {
    // Cuts the source directory and one separator off the absolute path, e.g. "/tmp/src/a/b.txt"
    // with "/tmp/src" gives "a/b.txt".
    return file.substring(srcDirPath.length()+1, file.length());
  }
  
  // Destination file for an entry; it has to lie inside the destination directory
  private static File resolveEntryFile(File destDirectory, String entryName) throws IOException {
    File destFile = new File(destDirectory + "/" + entryName);
    String destDirCanonical = destDirectory.getCanonicalPath();
    String destFileCanonical = destFile.getCanonicalPath();
    // Accepts the directory itself or any canonical path that begins with it plus a separator. The
    // separator keeps a sibling such as "/out2" from matching "/out", and canonical paths have
    // ".." segments resolved.
    if (!destFileCanonical.equals(destDirCanonical) && !destFileCanonical.startsWith(destDirCanonical + File.separator)) {
      throw new IOException("Zip entry '" + entryName + "' is outside of the target directory");
    }
    return destFile;
  }
  
  // Entry name with backslash separators replaced by forward slashes
  private static String getEntryName(ZipEntry entry) {
    // Backslash-separated names are turned into forward-slash paths so they split into folders
    // when joined onto the destination.
    return entry.getName().replaceAll(Pattern.quote("\\"), "/");
  }
    
}
