package com.sysarex.qe.windows.panels;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sysarex.core.app.MainAppIface;
import com.sysarex.core.compilation.CompilationResult;
import com.sysarex.core.compilation.CompilationSwapFile;
import com.sysarex.core.compilation.SQStructure;
import com.sysarex.lib.app.MainApp;
import com.sysarex.qe.QuantEditorMainApp;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The editor's compile job: the snippets are compiled and the analyzer, listening on swap.mm of
 * the same data folder, is told (compiled()), as is the editor's own panel.
 */
class CompilationSwingWorkerTest {

	@TempDir
	Path dataDir;

	@Test
	void compileNotifiesTheAnalyzerThroughTheSwapFile() throws Exception {
		String dataPath = dataDir.toString() + "/";
		MainApp.add((MainAppIface) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { MainAppIface.class },
				(proxy, method, args) -> switch (method.getName()) {
					case "_getDataPath" -> dataPath;
					case "_isItFreeVersion" -> true;
					default -> null;
				}));

		File source = new File(SQStructure.CODE_DIR_PATH + "Operators/Same.java");
		source.getParentFile().mkdirs();
		Files.writeString(source.toPath(), "package com.sysarex.snippets.Operators;\npublic class Same {}\n");

		// analyzer side
		CountDownLatch compiled = new CountDownLatch(1);
		new CompilationSwapFile().createListener(() -> compiled.countDown());

		// editor side, as QuantEditorMainApp.start() sets it up
		QuantEditorMainApp.compilationNotifier = new CompilationSwapFile();
		QuantEditorMainApp.compilationNotifier.createNotifier();

		CompletableFuture<CompilationResult> finished = new CompletableFuture<CompilationResult>();
		new CompilationSwingWorker(null, false, result -> finished.complete(result)).execute();

		assertTrue(finished.get(60, TimeUnit.SECONDS).success);
		assertTrue(new File(SQStructure.COMPILED_DIR_PATH + "Operators/Same.class").exists());
		assertTrue(compiled.await(5, TimeUnit.SECONDS), "the analyzer's listener was not called");
	}
}
