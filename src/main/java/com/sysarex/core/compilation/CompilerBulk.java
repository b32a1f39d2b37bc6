package com.sysarex.core.compilation;

import com.sysarex.lib.app.MainApp;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compiles the snippet sources below SQStructure.CODE_DIR_PATH into the compiled root, against
 * the program's classes and jars and the compiled snippets (SQStructure.loadDependencies()).
 */
public class CompilerBulk {

	public static final Logger Log = LoggerFactory.getLogger("CompilerBulk");

	private String selectedSourcePath;
	private ArrayList<String> uncompiledSnippets = new ArrayList<String>();

	/**
	 * @param selectedSourcePath source open in the editor (may be null); compileAll(false)
	 * compiles it even when unchanged
	 */
	public CompilerBulk(String selectedSourcePath) {
		this.selectedSourcePath = selectedSourcePath;
	}

	/**
	 * Compiles every source, or with recompileAll false only those changed since their last
	 * compile, those that failed then, and the selected one. A source with errors gets them in
	 * its error file and loses its old class file; the others are then compiled again without it,
	 * so one broken snippet does not keep the rest from loading.
	 */
	public CompilationResult compileAll(boolean recompileAll) {
		CompilationResult result = new CompilationResult();
		uncompiledSnippets.clear();

		ArrayList<SourceFile> sources = new ArrayList<SourceFile>();
		collectSources(new File(SQStructure.CODE_DIR_PATH), recompileAll, sources);
		result.addCompilationMessage(0, "Compiling " + sources.size() + " file(s)");

		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		if (compiler == null) {
			result.addCompilationMessage(20, "Java SE Development Kit (JDK) was not found on this computer.");
			for (SourceFile source : sources) {
				uncompiledSnippets.add(source.name);
			}
			return result;
		}

		new File(SQStructure.COMPILED_DIR_PATH_WITHOUT_PACKAGE).mkdirs();
		List<String> options = List.of("-encoding", "UTF-8", "-proc:none", "-d", SQStructure.COMPILED_DIR_PATH_WITHOUT_PACKAGE,
				"-classpath", String.join(File.pathSeparator, SQStructure.loadDependencies()));
		int errors = 0;

		try (StandardJavaFileManager fileManager = compiler.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
			while (!sources.isEmpty()) {
				MainApp.drawSplashProgress("Compiling " + sources.size() + " snippet(s)");

				HashMap<URI, SourceFile> byUri = new HashMap<URI, SourceFile>();
				ArrayList<JavaFileObject> units = new ArrayList<JavaFileObject>();
				for (SourceFile source : sources) {
					JavaFileObject unit = fileManager.getJavaFileObjects(source.file).iterator().next();
					byUri.put(unit.toUri(), source);
					units.add(unit);
				}

				DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
				boolean ok = compiler.getTask(null, fileManager, diagnostics, options, null, units).call();

				// the errors of each failed source
				HashMap<SourceFile, CompilationResult> failed = new HashMap<SourceFile, CompilationResult>();
				for (Diagnostic<? extends JavaFileObject> d : diagnostics.getDiagnostics()) {
					if (d.getKind() != Diagnostic.Kind.ERROR) {
						continue;
					}
					CompilationMessage message = new CompilationMessage();
					message.type = 20;
					message.message = d.getMessage(null);
					message.line = d.getLineNumber();
					message.column = d.getColumnNumber();
					SourceFile source = d.getSource() == null ? null : byUri.get(d.getSource().toUri());
					if (source != null) {
						message.sourceCodePath = source.file.getAbsolutePath();
						failed.computeIfAbsent(source, s -> new CompilationResult()).messageList.add(message);
					}
					result.messageList.add(message);
					errors++;
				}

				if (ok || failed.isEmpty()) {
					// done, or errors no source is to blame for: then nothing more can compile
					for (SourceFile source : sources) {
						if (ok) {
							new File(source.compiledErrorFilePath).delete();
						} else {
							uncompiledSnippets.add(source.name);
						}
					}
					break;
				}

				for (Iterator<SourceFile> it = sources.iterator(); it.hasNext();) {
					SourceFile source = it.next();
					if (failed.containsKey(source)) {
						failed.get(source).writeCompilationInfoToFile(new File(source.compiledErrorFilePath));
						new File(source.compiledClassFilePath).delete();
						uncompiledSnippets.add(source.name);
						it.remove();
					}
				}
			}
		} catch (Exception e) {
			Log.error("Compilation of snippets failed.", e);
			result.addCompilationMessage(20, "Compilation failed: " + e.getMessage());
			errors++;
		}

		result.success = errors == 0;
		result.addCompilationMessage(0, result.success ? "Compilation successful"
				: "<html><font color=\"red\"><b>Compilation failed</b></font>, " + errors + " error(s)</html>");
		return result;
	}

	/**
	 * Names (path below CODE_DIR_PATH without extension) of the sources the last compileAll could
	 * not compile.
	 */
	public ArrayList<String> getUncompiledSnippets() {
		return uncompiledSnippets;
	}

	private void collectSources(File dir, boolean recompileAll, ArrayList<SourceFile> sources) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}

		for (File f : files) {
			if (f.isDirectory()) {
				collectSources(f, recompileAll, sources);
			} else if (f.getName().endsWith(".java")) {
				SourceFile source = new SourceFile(f);
				File classFile = new File(source.compiledClassFilePath);
				if (recompileAll || f.getAbsolutePath().equals(selectedSourcePath) || classFile.lastModified() < f.lastModified()
						|| new File(source.compiledErrorFilePath).exists()) {
					sources.add(source);
				}
			}
		}
	}
}
