/*
 * Checks that AsyncBean runs a method in the background and retries it while it returns null.
 * CALLS counts tries per key across threads, and succeedOnTry returns null until that count
 * reaches the wanted try. The count, once it settles, therefore shows how many tries ran.
 */
package com.pritevio.common.web.tools;

import static org.junit.jupiter.api.Assertions.*;

import com.pritevio.common.web.WebTestDb;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(locations = "classpath:spring/context-common-web.xml")
@TestPropertySource("classpath:ct_web_async.properties")
class AsyncBeanTest {

	static final Map<String, AtomicInteger> CALLS = new ConcurrentHashMap<String, AtomicInteger>();

	/** Null until the given try, so the caller has to retry. */
	static Object succeedOnTry(List<Object> params) {
		// With params ("static", 2), the first call counts 1 and returns null, and the second
		// counts 2 and returns 2.
		int n = CALLS.computeIfAbsent((String) params.get(0), k -> new AtomicInteger()).incrementAndGet();
		return n < (Integer) params.get(1) ? null : n;
	}

	public static class Job {
		public Object run(List<Object> params) {
			return succeedOnTry(params);
		}
	}

	@Autowired
	AsyncBean asyncBean;

	@BeforeAll
	static void createDb() throws Exception {
		WebTestDb.prepare("ct_web_async.properties");
	}

	/**
	 * Polls up to 100 times at 50 ms for the count to reach expected. It then waits 200 ms more so
	 * that any extra try would still be counted before the count is returned.
	 */
	static int calls(String key, int expected) throws Exception {
		for (int i = 0; i < 100 && (CALLS.get(key) == null || CALLS.get(key).get() < expected); i++) {
			Thread.sleep(50);
		}
		Thread.sleep(200);
		return CALLS.get(key).get();
	}

	@Test
	void backgroundCallsRetryUntilAResult() throws Exception {
		// through the @Async proxy the caller gets null at once; the tries run on another thread
		assertNull(asyncBean.staticInvoke(AsyncBeanTest.class.getName(), "succeedOnTry", List.of("static", 2), 5, 0));
		// "bean" would need 9 tries. The expected count of 3 shows the runs stop at the fourth
		// argument, whereas "static" stops at its first non-null result on try 2.
		assertNull(asyncBean.invoke(new Job(), "run", List.of("bean", 9), 3, 0));
		assertEquals(2, calls("static", 2));
		assertEquals(3, calls("bean", 3));
	}
}
