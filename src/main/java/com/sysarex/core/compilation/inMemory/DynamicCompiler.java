package com.sysarex.core.compilation.inMemory;

import com.sysarex.core.compilation.CompilationMessage;
import com.sysarex.core.compilation.CompilationResult;
import com.sysarex.core.compilation.SQStructure;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileManager;
import javax.tools.JavaFileObject;
import javax.tools.ToolProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DynamicCompiler {
		
	public static final Logger Log = LoggerFactory.getLogger("DynamicCompiler");
	
	private CompilationResult compilationResult = null;
	
	
	private List<String> compilationOptions = null;
	
	/**
	 * Builds the javac options used by later compile calls. Until this runs the options stay null
	 * and javac uses its defaults. With no dependencies, no -classpath option is added.
	 */
	public void loadDependencies() {
		
		compilationOptions = new ArrayList<String>();
		
		String dependencies = "";
		
		for (String d : SQStructure.loadDependencies()) {
			dependencies += d + File.pathSeparator;
		}
		
		if (!dependencies.equals("")) {
			// drops the separator the loop leaves at the end
			dependencies = SQUtils.replaceLast(dependencies, File.pathSeparator, "");
			compilationOptions.addAll(Arrays.asList("-classpath", dependencies));			
		}
	}

	public CompilationResult getCompilationResult() {
		return compilationResult;
	}
	
	
	/**
	 * Each call replaces compilationResult, so getCompilationResult reports only the latest
	 * compile. Every failure, including a missing JDK, surfaces as a wrapped Exception with
	 * success set to false.
	 */
	public Object compile(String className, String code) throws Exception {
		
		JavaFileManager fileManager = null;
		
		try {
			// The class is loaded by the bare className below, so a package declaration would make
			// that lookup miss.
			code = removePackage(code);
			
			compilationResult = new CompilationResult();
			
			compilationResult.addCompilationMessage(0 ,"Compiling " + className);
			
			JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
			
			if (compiler == null) {
				compilationResult.addCompilationMessage(20, "Compilation error.\nJava SE Development Kit (JDK) was not " +
						"found on this computer. To donwload the JDK visit http://docs.oracle.com/javase");
				throw new Exception("Java SE Development Kit (JDK) was not found on this computer.");
			}
			
			fileManager = new ClassFileManager(compiler.getStandardFileManager(null, null, null));
			
			List<JavaFileObject> jfiles = new ArrayList<JavaFileObject>();
			jfiles.add(new CharSequenceJavaFileObject(className, code));
			
			DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
			
			JavaCompiler.CompilationTask task = compiler.getTask(null, fileManager, diagnostics, compilationOptions, null, jfiles);
			if (!task.call()) {
				
				// one message per line, ordered by line number
				TreeMap<Long, CompilationMessage> map = new TreeMap<Long, CompilationMessage>();
				
				for (Diagnostic diagnostic : diagnostics.getDiagnostics()) {
					CompilationMessage compilationInfo = new CompilationMessage();
					compilationInfo.type = 20;
					compilationInfo.message = diagnostic.getMessage(null);
					compilationInfo.line = diagnostic.getLineNumber();
					compilationInfo.column = diagnostic.getColumnNumber();
					
					// Several errors on one line keep only the last, so the reported count is
					// distinct lines. Diagnostics without a position share line -1 and sort first.
					map.put(diagnostic.getLineNumber(), compilationInfo);
				}
				
				for (Map.Entry<Long, CompilationMessage> entry : map.entrySet()) {
					CompilationMessage compilationMessage = entry.getValue();
					compilationResult.messageList.add(compilationMessage);
				}
				
				compilationResult.addCompilationMessage(0, "<html><font color=\"red\"><b>Compilation failed</b></font>, " + map.size() + " error(s)</html>");
				
				throw new Exception("Compilation error.");
			}
				
			compilationResult.success = true;
			
			return fileManager.getClassLoader(null).loadClass(className).newInstance();
		} catch (Exception e) {
			compilationResult.success = false;
			throw new Exception("An error occured while compiling class '" + className + "'. Exc.", e);
		} catch (Error e) {
			compilationResult.success = false;
			// Only the Error's message is kept, not its stack trace.
			throw new Exception("An error occured while compiling class '" + className + "'. Error." ,new Exception(e.getMessage()));
		} finally {
			if (fileManager != null) {
				fileManager.close();
			}
		}
	}
	
	/**
	 * Cuts the first line that starts with a package declaration, keeping the line break so that
	 * compile errors keep their line numbers, e.g. "package a;\nclass X{}" becomes "\nclass X{}".
	 * With no newline after it, the code is returned unchanged.
	 */
	private String removePackage(String code) {
		
		Matcher matcher = Pattern.compile("(?m)^[ \\t]*package[ \\t]+[\\w.]+[ \\t]*;[^\\n]*(?=\\n)").matcher(code);
		
		if (matcher.find()) {
				
			code = code.substring(0, matcher.start()) + code.substring(matcher.end());
		}
		
		return code;
	}

}
