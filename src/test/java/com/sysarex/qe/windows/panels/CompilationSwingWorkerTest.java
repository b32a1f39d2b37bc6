package com.sysarex.qe.windows.panels;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sysarex.core.compilation.CompilationResult;
import com.sysarex.core.compilation.CompilationSwapFile;
import com.sysarex.core.compilation.SQStructure;
import com.sysarex.qe.QuantEditorMainApp;
import com.sysarex.plugin.Loader.core.LoaderTestApp;

import java.io.File;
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
		LoaderTestApp.add(dataDir, "EAA");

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
