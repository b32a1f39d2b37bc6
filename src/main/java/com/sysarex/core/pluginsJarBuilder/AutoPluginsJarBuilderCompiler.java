/*
 * Compiles a list of Java source files with the JDK's in-process compiler into an output
 * directory. It writes OK or FAIL and each diagnostic message to the given text area. The
 * constructor looks up the system compiler and writes a notice when no JDK compiler is available.
 */
package com.sysarex.core.pluginsJarBuilder;

import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JTextArea;
import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

public class AutoPluginsJarBuilderCompiler 
{
	private JavaCompiler compiler;
	private JTextArea textArea;
	
	public AutoPluginsJarBuilderCompiler(JTextArea textArea)
	{
		this.textArea = textArea;
		
		compiler = ToolProvider.getSystemJavaCompiler();
		
		if (compiler == null) {
			textArea.append("Compilation error.\nJava SE Development Kit (JDK) was not found on this computer. To donwload the JDK visit http://docs.oracle.com/javase\n");
		}
	}
	
	// compile
	public void compile(List<File> fList, String pathOutput, List<String> dependencyList) throws Exception
	{
		// The file manager is closed in the finally block whether compilation succeeds or throws.
		StandardJavaFileManager fileManager = compiler.getStandardFileManager(null, null, null);
		try {
		Iterable<? extends JavaFileObject> compilationUnits = fileManager.getJavaFileObjectsFromFiles(fList);
				
		List<String> compilationOptions = 	new ArrayList<String>();
		// With "-d", class files are written under pathOutput in folders matching their packages.
		compilationOptions.addAll(Arrays.asList("-d", pathOutput));
		String dependencies = ""; 
		// Entries are joined with the platform's path separator; the trailing one is removed below.
		for(String d : dependencyList) {
			dependencies += d + File.pathSeparator;
		}
		// With an empty dependency list no classpath option is passed. On Unix, ["a.jar", "b"]
		// becomes "a.jar:b:" and then "a.jar:b".
		if(!dependencies.equals("")) {
			dependencies = SQUtils.replaceLast(dependencies, File.pathSeparator, "");
			compilationOptions.addAll(Arrays.asList("-classpath", dependencies));
		}
		
		DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
		
		JavaCompiler.CompilationTask task = compiler.getTask(null, fileManager, diagnostics, compilationOptions, null, compilationUnits);		

		boolean res = task.call();
		
		if(res) {
			textArea.append("OK\n");
		} else {
			textArea.append("FAIL\n");
			
			Map<String, String> errors = new TreeMap<String, String>();
			for (Diagnostic diagnostic : diagnostics.getDiagnostics()) {
				// Passing null as the locale returns messages in the default locale.
				textArea.append("      - " + diagnostic.getMessage(null) + "\n");
			}
			
			// Throwing after the diagnostics are listed stops the caller's remaining build steps.
			throw new Exception("Cannot be compiled.");
		}
		} finally {
			fileManager.close();
		}
	}
}
