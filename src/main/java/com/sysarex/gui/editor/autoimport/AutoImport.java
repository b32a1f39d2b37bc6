package com.sysarex.gui.editor.autoimport;

import com.sysarex.core.compilation.CompilationMessage;
import com.sysarex.core.compilation.CompilationResult;
import com.sysarex.core.compilation.SQStructure;
import com.sysarex.core.compilation.inMemory.DynamicCompiler;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.net.URI;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adds imports for class names the compiler cannot find: compiles the code, reads "cannot find
 * symbol" errors and looks each simple name up in an index built from the class path and jar
 * directories.
 */
public class AutoImport {

    public  static final Logger         Log                       = LoggerFactory.getLogger("AutoImport");

    // key is class name, value is array list of full names
    private HashMap<String, ArrayList<String>> availableClassesMap       = new HashMap<>();
    /**
     * Names with more than one full name in the current pass; the dialog asks the user to pick
     * one.
     */
    private HashMap<String, ArrayList<String>> ambiguousClassesMap       = new HashMap<>();
    private DynamicCompiler             compiler                  = new DynamicCompiler();

    //============================================================================================================================================
    
    /**
     * Constructor.
     */
    public AutoImport() {
        // The class index is built before the compiler loads its dependencies.
        loadAvailableClasses();
        compiler.loadDependencies();
    }

    //============================================================================================================================================

    /**
     * Loads list of classes available for import:
     * - the runtime's own classes
     * - from directories and jar files on the class path, and those its jars' manifests name
     * - from jar files in the Java, plugins and libs directories
     */
    public void loadAvailableClasses() {
        // Only the index is cleared, so calling this again rebuilds it from scratch.
        availableClassesMap.clear();

        loadClassesFromRuntime();

        String classpath = System.getProperty("java.class.path");
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(classpath.split(System.getProperty("path.separator"))));
        // "java -jar QuantEditor.jar" puts only that jar on the class path; its manifest names the others
        for(String path : classpath.split(System.getProperty("path.separator"))) {
            if(path.toLowerCase().endsWith(".jar")) {
                paths.addAll(loadManifestClassPath(path));
            }
        }
        for(int i=0; i<paths.size(); i++) {
            // Class path entries ending in .jar are read as archives, anything else is walked as a
            // directory; missing paths are skipped.
            if(paths.get(i).toLowerCase().endsWith(".jar")) {
                loadClassesFromJar(paths.get(i));
            }
            else {
                loadClassesFromDirectory(new File(paths.get(i)), paths.get(i));
            }
        }

        ArrayList<String> jarFiles = new ArrayList<>();
        // add other jar files
        loadJarFilesFromDirectory(new File(SQStructure.JAVA_J32_LIB_DIR), jarFiles);
        loadJarFilesFromDirectory(new File(SQStructure.JAVA_J64_LIB_DIR), jarFiles);
        loadJarFilesFromDirectory(new File(SQStructure.JAVA_J32_LIB_DIR + "ext"), jarFiles);
        loadJarFilesFromDirectory(new File(SQStructure.JAVA_J64_LIB_DIR + "ext"), jarFiles);
        loadJarFilesFromDirectory(new File(SQStructure.PLUGINS_DIR), jarFiles);
        loadJarFilesFromDirectory(new File(SQStructure.LIBS_DIR), jarFiles);

        for(String jarPath : jarFiles) {
            loadClassesFromJar(jarPath);
        }
    }

    /**
     * Loads all available classes in the given class path directory:
     * Loads them into: <b>availableClassesMap</b> - <b>class name</b> as <u>key</u>, <b>path to class</b> (in dot notation) as <u>value</u>.
     * @param f
     * @param rootPath
     */
    private void loadClassesFromDirectory(File f, String rootPath) {
        if(f == null || !f.exists()) return;

        if(f.isDirectory()) {
            File[] children = f.listFiles();
            if(children == null) return;

            for(File fChild : children) {
                loadClassesFromDirectory(fChild, rootPath);
            }
        }
        else {
            // Example: root "/out", file "/out/com/a/B.class" becomes "com/a/B.class".
            String path = f.getAbsolutePath().replace(rootPath, "").replace("\\", "/");
            loadClass(path.substring(1));
        }
    }

    private void loadJarFilesFromDirectory(File f, ArrayList<String> jarFiles) {
        if(f == null || !f.exists()) return;

        if(f.isDirectory()) {
            File[] children = f.listFiles();
            if(children == null) return;

            for(File fChild : children) {
                loadJarFilesFromDirectory(fChild, jarFiles);
            }
        }
        else {
            if(!f.getAbsolutePath().toLowerCase().endsWith(".jar")) return;

            jarFiles.add(f.getAbsolutePath());
        }
    }

    /**
     * Loads all classes from jar file.
     * @param jarPath
     */
    private void loadClassesFromJar(String jarPath) {
        // The jar is closed on exit; an unreadable jar is logged and skipped without stopping the
        // other paths.
        try (JarFile jf = new JarFile(jarPath)) {

            for(JarEntry entry : Collections.list(jf.entries())) {
                loadClass(entry.getName());
            }
        }
        catch(Exception e) {
            Log.error("Exc.", e);
        }
    }

    /**
     * Loads the runtime's classes (Java 9 and later have no rt.jar) from the jrt file system.
     */
    private void loadClassesFromRuntime() {
        try (Stream<Path> files = Files.walk(FileSystems.getFileSystem(URI.create("jrt:/")).getPath("/modules"))) {
            // "/modules/java.base/java/util/Random.class" becomes "java/util/Random.class"
            files.filter(f -> f.getNameCount() > 2).forEach(f -> loadClass(f.subpath(2, f.getNameCount()).toString()));
        }
        catch(Exception e) {
            Log.error("Exc.", e);
        }
    }

    /**
     * Paths of the jar's manifest Class-Path, relative URLs resolved against the jar's folder.
     */
    private ArrayList<String> loadManifestClassPath(String jarPath) {
        ArrayList<String> paths = new ArrayList<>();
        try (JarFile jf = new JarFile(jarPath)) {
            Manifest manifest = jf.getManifest();
            String classPath = (manifest == null) ? null : manifest.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
            if(classPath == null || classPath.isBlank()) return paths;

            URI jarUri = new File(jarPath).getAbsoluteFile().toURI();
            for(String entry : classPath.trim().split("\\s+")) {
                paths.add(new File(jarUri.resolve(entry)).getPath());
            }
        }
        catch(Exception e) {
            Log.error("Exc.", e);
        }
        return paths;
    }

    /**
     * Adds a class by its entry name in a jar, module or class folder, e.g. "com/a/B.class" as "com.a.B" under "B".
     */
    private void loadClass(String entryName) {
        if(!entryName.toLowerCase().endsWith(".class")) return;

        String path = entryName.replace("/", ".");
        path = path.replace(".class", "");

        // key is name
        String className = SQUtils.getExtension(path);

        ArrayList<String> list;
        if(availableClassesMap.containsKey(className)) {
            list = availableClassesMap.get(className);
        }
        else {
            list = new ArrayList<>();
            availableClassesMap.put(className, list);
        }

        if(!list.contains(path)) list.add(path);
    }

    //============================================================================================================================================

    private class ImportData {
        public String code;
        public ArrayList<String> classes;
    }

    /**
     * Call this method to fix imports - logic will compile code and try to fix missing imports - and it will feed compiler again and again until no classes are missing or the missing classes stop changing.
     * @param code
     * @param className
     * @return
     */
    public String fixImports(String code, String className) {
        ArrayList<String> missingClasses = new ArrayList<>();
        ImportData d = _fixImports(code, className);
        code = d.code;
        missingClasses = d.classes;

        if(d.classes.isEmpty()) {
            return code;
        }

        while(true) {
            // Cleared so the dialog only offers names from this pass.
            ambiguousClassesMap.clear();

            d = _fixImports(code, className);
            code = d.code;

            // Stops once nothing is missing or a pass reports the same missing names as the one
            // before it, meaning no progress.
            if(d.classes.isEmpty() || terminate(missingClasses, d.classes)) {
                return code;
            }
            missingClasses = d.classes;
        }
    }

    /**
     * Checks if the list of missing classes stayed the same in last step:
     * - if it changed, some imports were added and there may be more to fix
     * - if it is the same, the loop which is trying to fix imports can terminate
     * @param classes1
     * @param classes2
     * @return
     */
    private boolean terminate(ArrayList<String> classes1, ArrayList<String> classes2) {
        if(classes1.size() != classes2.size()) return false;

        Collections.sort(classes1);
        Collections.sort(classes2);

        for(int i=0; i<classes1.size(); i++) {
            if(!classes1.get(i).equals(classes2.get(i))) return false;
        }

        return true;
    }

    /**
     * Fixes imports.
     * @param code
     * @param className
     */
    private ImportData _fixImports(String code, String className) {
        ImportData d = new ImportData();

        d.classes = parseMissingClasses(className, code);
        d.code = addMissingImports(code, d.classes);

        // handle ambiguous classes - several classes with same name
        if(!ambiguousClassesMap.isEmpty()) {
            AutoImportDialog dialog = new AutoImportDialog(ambiguousClassesMap);
            // The dialog is modal, so this blocks until it is closed.
            dialog.setVisible(true);

            if(dialog.isCancelled()) return d;

            // add imports chosen by user
            for(Map.Entry<String, String> entry : dialog.getClassesFullNames().entrySet()) {
                // Only the chosen full name is used; the map key is the simple name.
                d.code = addMissingImport(d.code, entry.getValue());
            }
        }

        return d;
    }

    //============================================================================================================================================

    /**
     * Parses code for all missing imports and returns array of them.
     * @param className
     * @param code
     * @return
     */
    private ArrayList<String> parseMissingClasses(String className, String code) {

        ArrayList<String> classList = new ArrayList<>();

        // check all classes
        try {
            // A successful compile throws nothing and yields an empty list; only a failed compile
            // is parsed.
            compiler.compile(className, code);
        }
        catch(Exception ex) {
            Log.debug("Exc.", ex);

            try {
                // get list of messages
                CompilationResult result = compiler.getCompilationResult();

                for(CompilationMessage compilationMessage : result.messageList) {
                    String text = compilationMessage.message;
                    
                    // error is ALWAYS defined as:
                    // cannot find symbol \n symbol: class <name_of_missing_class> \n location: whatever
                    // but search just for symbol and get last word from message
                    int indexStart = text.indexOf("cannot find symbol");
                    if(indexStart == -1) continue;

                    // Keeps the text between the phrase and "location:", e.g. "cannot find
                    // symbol\n symbol: class Foo\n location: ..." becomes "symbol: class Foo".
                    int indexEnd = text.indexOf("location:");
                    if(indexEnd != -1) {
                        text = text.substring("cannot find symbol".length(), indexEnd);
                        text = text.trim();
                    }

                    // get last word
                    for(int i=text.length()-1; i>0; i--) {
                        if(text.charAt(i) == ' ') {
                            text = text.substring(i+1);
                            break;
                        }
                    }

                    // check if lower case - this is a variable probably = skip this one!
                    if(Character.isLowerCase(text.charAt(0))) {
                        continue;
                    }

                    // exclude also methods, they have () after them
                    if(text.contains("(")) {
                        continue;
                    }

                    // now add this line into list of missing classes
                    // make sure, existing class is not added in already
                    if(!classList.contains(text)) {
                        classList.add(text);
                    }
                }
            }
            catch(Exception e) {
                Log.error("Exc.", e);
            }
        }

        return classList;
    }

    /**
     * Adds missing imports into source now.
     * @param sourceCode
     * @param classList
     * @return
     */
    private String addMissingImports(String sourceCode, ArrayList<String> classList) {

        // Names not in the index are skipped and stay missing, which lets the next pass report the
        // same list and end the loop.
        for(String className : classList) {
            // search for class in available classes array
            if(availableClassesMap.containsKey(className)) {
                ArrayList<String> availableClasses = availableClassesMap.get(className);
                // only one full name available
                if(availableClasses.size() == 1) {
                    sourceCode = addMissingImport(sourceCode, availableClasses.get(0));
                }
                // if more full names available, ask user ...
                else {
                    ambiguousClassesMap.put(className, availableClasses);
                }
            }
        }

        return sourceCode;
    }

    /**
     * Puts the import after the line of the last "import ", else after the package line, else at
     * the very top. Example: "package p;\nclass A{}" becomes "package p;\nimport x.Y;\n\nclass
     * A{}".
     */
    private String addMissingImport(String sourceCode, String classFullName) {
        String importLine = "import " + classFullName + ";";

        int index = sourceCode.lastIndexOf("import ");
        Matcher packageLine = Pattern.compile("(?m)^[ \\t]*package[ \\t]+[\\w.]+[ \\t]*;").matcher(sourceCode);
        if(index == -1 && packageLine.find()) index = packageLine.start();

        // package line was not found
        if(index == -1) {
            sourceCode = importLine + "\n\n" + sourceCode;
        }
        // insert new line
        else {
            // add this line
            index = sourceCode.indexOf("\n", index);
            // With no newline after the keyword, index 0 leaves part1 empty and the import ends up
            // before all the code.
            if(index == -1) index = 0;

            String part1 = sourceCode.substring(0, index);
            part1 = part1.trim();
            String part2 = sourceCode.substring(index);
            part2 = part2.trim();

            sourceCode = part1 + "\n" + importLine + "\n\n" + part2;
        }

        return sourceCode.trim();
    }
}
