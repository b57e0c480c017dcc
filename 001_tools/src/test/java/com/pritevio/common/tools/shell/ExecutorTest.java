/*
 * Runs shell commands through Executor both blocking, with cmdExecute returning a map of out and
 * error text, and in the background, with cmdExecuteBackground reporting through a CmdListener.
 * The tests check UTF-8 decoding of multi-byte characters and that a large standard error stream
 * is read at the same time as standard output. The commands need sh, head and tr.
 */
package com.pritevio.common.tools.shell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ExecutorTest {
	/**
	 * Prints one Korean word to standard output and oops to standard error.
	 */
	static final String[] CMD = {"sh", "-c", "echo 안녕; echo oops 1>&2"};
	/** 400 three-byte characters written at once (1200 bytes), then 100000 bytes of standard error before the last newline. */
	static final String[] LONG = {"sh", "-c", "s=; i=0; while [ $i -lt 400 ]; do s=\"$s\\352\\260\\200\"; i=$((i+1)); done; printf \"$s\"; "
			+ "head -c 100000 /dev/zero | tr '\\0' e 1>&2; echo"};

	@Test
	void runsCommandAndReturnsOutputAndError() throws Exception {
		Map<String, StringBuffer> r = Executor.cmdExecute(CMD, "UTF-8");
		// The blocking out text holds both streams' lines, while error holds standard error alone.
		assertEquals("안녕\noops\n", r.get("out").toString());
		assertEquals("oops\n", r.get("error").toString());
	}

	@Test
	void keepsCharactersAcrossReadsAndReadsLongErrorAlongsideOutput() throws Exception {
		// The preemptive timeout turns a hang while reading the two streams into a failure after
		// 20 seconds.
		Map<String, StringBuffer> r = assertTimeoutPreemptively(Duration.ofSeconds(20), () -> Executor.cmdExecute(LONG, "UTF-8"));
		// The 1200 bytes decode to 400 "가" only if a character split between two reads is
		// rejoined. Only the first 401 characters are compared because out also receives the
		// standard error text.
		assertEquals("가".repeat(400) + "\n", r.get("out").substring(0, 401));
		// All 100000 "e" bytes of standard error must arrive.
		assertEquals(100000, r.get("error").length());
	}

	@Test
	void runsCommandInBackgroundAndCallsListener() throws Exception {
		StringBuffer out = new StringBuffer(), err = new StringBuffer();
		CountDownLatch done = new CountDownLatch(1);
		Executor.cmdExecuteBackground(CMD, new CmdListener() {
			public void listen(String msg) { out.append(msg); }
			public void listenError(String msg) { err.append(msg); }
			public void completed(Map<String, StringBuffer> result) {
				// completed gets the result map, and its error text is appended after "|".
				out.append("|").append(result.get("error"));
				done.countDown();
			}
		}, "UTF-8");
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// In the background path, listen receives only standard output, unlike the blocking out
		// map.
		assertEquals("안녕\n|oops\n", out.toString());
		assertEquals("oops\n", err.toString());
	}

	@Test
	void backgroundKeepsCharactersAcrossReadsAndReadsLongErrorAlongsideOutput() throws Exception {
		StringBuffer out = new StringBuffer(), err = new StringBuffer();
		CountDownLatch done = new CountDownLatch(1);
		Executor.cmdExecuteBackground(LONG, new CmdListener() {
			public void listen(String msg) { out.append(msg); }
			public void listenError(String msg) { err.append(msg); }
			public void completed(Map<String, StringBuffer> result) { done.countDown(); }
		}, "UTF-8");
		assertTrue(done.await(20, TimeUnit.SECONDS));
		// The whole streamed output is compared, which shows no standard error text is mixed into
		// listen.
		assertEquals("가".repeat(400) + "\n", out.toString());
		assertEquals(100000, err.length());
	}
}
