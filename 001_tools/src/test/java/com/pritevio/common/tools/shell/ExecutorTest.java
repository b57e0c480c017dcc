package com.pritevio.common.tools.shell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ExecutorTest {
	static final String[] CMD = {"sh", "-c", "echo 안녕; echo oops 1>&2"};

	@Test
	void runsCommandAndReturnsOutputAndError() throws Exception {
		Map<String, StringBuffer> r = Executor.cmdExecute(CMD, "UTF-8");
		assertEquals("안녕\noops\n", r.get("out").toString());
		assertEquals("oops\n", r.get("error").toString());
	}

	@Test
	void runsCommandInBackgroundAndCallsListener() throws Exception {
		StringBuffer out = new StringBuffer(), err = new StringBuffer();
		CountDownLatch done = new CountDownLatch(1);
		Executor.cmdExecuteBackground(CMD, new CmdListener() {
			public void listen(String msg) { out.append(msg); }
			public void listenError(String msg) { err.append(msg); }
			public void completed(Map<String, StringBuffer> result) {
				out.append("|").append(result.get("error"));
				done.countDown();
			}
		}, "UTF-8");
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals("안녕\n|oops\n", out.toString());
		assertEquals("oops\n", err.toString());
	}
}
