/*
 * Checks LogFileTailer in two modes: as a thread that pushes newly appended text to listeners, and
 * as a reader that walks lines backward from the end of the file.
 */
package com.pritevio.common.tools.utility;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogFileTailerTest {
	@TempDir
	Path dir;

	@Test
	void tailsAppendedLinesToListener() throws Exception {
		Path log = dir.resolve("app.log");
		// This line is written before the tailer exists, and the final assertion shows it is never
		// delivered, so tailing begins at the file's end.
		Files.writeString(log, "old\n");
		LogFileTailer tailer = new LogFileTailer(log.toFile(), "UTF-8");
		// The listener runs on the tailer thread while the test thread reads, so a synchronized
		// StringBuffer is used.
		StringBuffer got = new StringBuffer();
		CountDownLatch seen = new CountDownLatch(1);
		tailer.addListener(data -> {
			got.append(data);
			// Only the last line ends in 가 followed by a newline, so the latch opens once the
			// whole append has arrived.
			if (got.toString().endsWith("가\n")) seen.countDown();
		});
		tailer.start();
		// 1211 bytes in one write, so a 1024-byte read ends inside a character
		Files.writeString(log, "하나\n둘\n" + "가".repeat(400) + "\n", StandardOpenOption.APPEND);
		assertTrue(seen.await(5, TimeUnit.SECONDS));
		tailer.stopTailing();
		tailer.join(2000);
		assertEquals("하나\n둘\n" + "가".repeat(400) + "\n", got.toString());
		// After stopTailing and join, the descriptor the tailer held is no longer valid.
		assertFalse(tailer.file.getFD().valid());
	}

	@Test
	void readingBackToTheStartGivesTheFirstLine() throws Exception {
		Path log = dir.resolve("app.log");
		Files.writeString(log, "a\nbb\nccc\n");
		LogFileTailer tailer = new LogFileTailer(log.toString());
		// tailLines(n) gives the last n lines oldest first, each keeping its newline.
		assertArrayEquals(new String[] {"bb\n", "ccc\n"}, tailer.tailLines(2));
		assertArrayEquals(new String[] {"a\n", "bb\n", "ccc\n"}, tailer.tailLines(3));
		// backReadLine starts again from the last line even after the tailLines calls, then steps
		// one line back per call.
		assertEquals("ccc\n", tailer.backReadLine());
		assertEquals("bb\n", tailer.backReadLine());
		assertEquals("a\n", tailer.backReadLine());
	}
}
