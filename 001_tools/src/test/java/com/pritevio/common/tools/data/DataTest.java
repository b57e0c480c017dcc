/*
 * Tests the data classes: Config reading properties from the class path and then from a set file,
 * PoolData as named maps of typed values, QuotaPoolData as a blocking pool with a fixed number of
 * objects, HashData's value conversions, and BasicData records with CSV round trips. Config and
 * both pools are static, so tests share their state; each test uses its own pool names, and the
 * Config test resets Config.instance itself.
 */
package com.pritevio.common.tools.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataTest {
	@TempDir
	Path tmp;

	@Test
	void configReadsClassPathThenSetConfigPathFile() throws Exception {
		// config.properties in src/test/resources, found through the default search path
		assertEquals("common-tools", Config.getProperty("ct.tools.config.name"));
		// A missing key returns the given default.
		assertEquals("dflt", Config.getProperty("ct.tools.config.none", "dflt"));
		assertEquals("3", Config.getProperties().getProperty("ct.tools.config.size"));
		assertTrue(Arrays.asList(Config.getPropertyNames()).contains("ct.tools.config.size"));

		// a program names its file before the first use; drop the instance built above to start over
		Path file = tmp.resolve("app.properties");
		Files.write(file, "ct.tools.file.key=from-file\n".getBytes(StandardCharsets.ISO_8859_1));
		// Clearing instance makes the next call build Config again from the file named by
		// setConfigPath. After that, keys from the class-path file are gone and only the file's
		// one key is listed.
		Config.instance = null;
		Config.setConfigPath(file.toString());
		assertEquals("from-file", Config.getProperty("ct.tools.file.key"));
		assertNull(Config.getProperty("ct.tools.config.name"));
		assertArrayEquals(new String[] { "ct.tools.file.key" }, Config.getPropertyNames());
	}

	@Test
	void poolDataKeepsTypedValuesAndGivesDefaultsForMissingKeys() {
		// Each pool is a map under its own name; all four setters put into ct.pool, which ends
		// with four keys.
		PoolData.set("ct.pool", "name", "v1");
		PoolData.setInt("ct.pool", "count", 3);
		PoolData.setLong("ct.pool", "big", 5000000000L);
		PoolData.setDouble("ct.pool", "rate", 0.5);
		assertTrue(PoolData.containsKey("ct.pool"));
		assertTrue(PoolData.containsKey("ct.pool", "count"));
		assertEquals("v1", PoolData.getString("ct.pool", "name"));
		assertEquals(3, PoolData.getInt("ct.pool", "count"));
		assertEquals(5000000000L, PoolData.getLong("ct.pool", "big"));
		assertEquals(0.5, PoolData.getDouble("ct.pool", "rate"));
		assertEquals(4, PoolData.get("ct.pool").size());

		// missing key or pool: the default, or null without one
		assertEquals(7, PoolData.getInt("ct.pool", "none", 7));
		// A missing pool behaves like a missing key and gives the default.
		assertEquals(9L, PoolData.getLong("ct.none", "big", 9L));
		assertEquals("d", PoolData.getString("ct.pool", "none", "d"));
		assertNull(PoolData.get("ct.none", "name"));

		// remove with a key returns the value it took out; remove with only the pool name drops
		// the whole pool.
		assertEquals("v1", PoolData.remove("ct.pool", "name"));
		assertFalse(PoolData.containsKey("ct.pool", "name"));
		PoolData.remove("ct.pool");
		assertFalse(PoolData.containsKey("ct.pool"));
	}

	@Test
	void quotaPoolHandsOutObjectsAndWaitsForARestore() throws Exception {
		// Fills ct.quota with two new HashData objects made from the class name; size counts the
		// objects not handed out.
		QuotaPoolData.initialize("ct.quota", HashData.class.getName(), 2);
		assertEquals(2, QuotaPoolData.size("ct.quota"));
		Object first = QuotaPoolData.get("ct.quota");
		Object second = QuotaPoolData.get("ct.quota");
		assertTrue(first instanceof HashData);
		assertEquals(0, QuotaPoolData.size("ct.quota"));

		// empty pool: get waits until another thread gives one back
		Thread giver = new Thread(() -> {
			try {
				Thread.sleep(300);
				// Giving one back after 300 ms wakes the get in the main thread, which must return
				// that same object.
				QuotaPoolData.restore("ct.quota", second);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		long start = System.currentTimeMillis();
		giver.start();
		assertSame(second, QuotaPoolData.get("ct.quota"));
		assertTrue(System.currentTimeMillis() - start >= 250);
		giver.join();

		QuotaPoolData.restore("ct.quota", first);
		QuotaPoolData.restore("ct.quota", second);
		assertEquals(2, QuotaPoolData.size("ct.quota"));
		// The pool is full again and this HashData never came from it, so restore must throw; get
		// on a pool that was never initialized also throws.
		assertThrows(Exception.class, () -> QuotaPoolData.restore("ct.quota", new HashData()));
		assertThrows(Exception.class, () -> QuotaPoolData.get("ct.quota.none"));
	}

	@Test
	void poolsKeepEveryEntryUnderConcurrentUse() throws Exception {
		// Eight objects are shared by four threads. Each loop takes one and gives it straight
		// back, so all eight must be in the pool at the end.
		QuotaPoolData.initialize("ct.quota.shared", HashData.class.getName(), 8);
		List<Throwable> errors = new CopyOnWriteArrayList<Throwable>();
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			int n = t;
			threads[t] = new Thread(() -> {
				try {
					for (int i = 0; i < 20000; i++) {
						// Keys n.i are unique per thread and loop, so 4 × 20000 = 80000 entries
						// must survive the concurrent puts.
						PoolData.set("ct.pool.shared", n + "." + i, i);
						QuotaPoolData.restore("ct.quota.shared", QuotaPoolData.get("ct.quota.shared"));
					}
				} catch (Throwable e) {
					errors.add(e);
				}
			});
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		assertEquals(List.of(), errors);
		assertEquals(80000, PoolData.get("ct.pool.shared").size());
		assertEquals(8, QuotaPoolData.size("ct.quota.shared"));
	}

	@Test
	void hashDataConvertsStoredValues() {
		HashData data = new HashData();
		// Values go in as text or numbers and the typed getters convert them, so "12" reads as int
		// 12 and Integer 5 reads as "5" or 5L.
		data.put("i", "12");
		data.put("l", 5);
		data.put("d", "2.5");
		data.put("b", "TRUE");
		assertEquals("5", data.getString("l"));
		assertEquals(12, data.getInt("i"));
		assertEquals(5L, data.getLong("l"));
		assertEquals(2.5, data.getDouble("d"));
		assertTrue(data.getBoolean("b"));
		assertNull(data.getString("none"));
		assertEquals(9, data.getInt("none", 9));
		assertEquals(8L, data.getLong("none", 8L));
		assertEquals(1.5, data.getDouble("none", 1.5));
	}

	@Test
	void basicDataRecordsAndCsvRoundTrip() throws Exception {
		// addString and addInt fill record 0; add appends record 1, which put then fills by index.
		// getString without an index reads record 0.
		BasicData bd = new BasicData("items");
		bd.addString("name", "사과");
		bd.addInt("qty", 3);
		bd.add(new HashData());
		bd.put(1, "name", "배, \"큰것\"");
		bd.put(1, "qty", 5);
		assertEquals("사과", bd.getString("name"));
		assertEquals(3, bd.getInt(0, "qty"));
		assertEquals(5, bd.get(1, "qty"));
		assertEquals("배, \"큰것\"", bd.toList().get(1).get("name"));
		assertEquals("BasicData(items)=[{name:사과, qty:3}, {name:배, \"큰것\", qty:5}]", bd.toString(""));
		assertEquals("BasicData(items)=[\r\n{name:사과, qty:3}\r\n{name:배, \"큰것\", qty:5}\r\n]", bd.toString("l"));
		// qty was added as an int, so putting text into it must throw.
		assertThrows(Exception.class, () -> bd.putString(0, "qty", "x"));

		File file = tmp.resolve("items.csv").toFile();
		// The CSV is written with a header row and must load back with the comma and quotes in
		// name intact.
		bd.writeCSV(file, true, "UTF-8").close();
		BasicData back = BasicData.loadCSV(file, "UTF-8");
		assertEquals(2, back.size());
		assertEquals("사과", back.getString(0, "name"));
		assertEquals("배, \"큰것\"", back.getString(1, "name"));
		assertEquals(5, back.getInt(1, "qty"));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Writing to a stream also returns an InputStream that loadCSV can read, which is checked
		// last; rows end in \n, not CRLF.
		InputStream in = bd.writeCSV(out, true, "EUC-KR");
		assertTrue(new String(out.toByteArray(), "EUC-KR").startsWith("name,qty\n사과,3\n"));
		back = BasicData.loadCSV(new ByteArrayInputStream(out.toByteArray()), "EUC-KR");
		// A loaded BasicData has no name and prints as (null), so the text is compared after
		// swapping in (items).
		assertEquals(bd.toString(""), back.toString("").replace("(null)", "(items)"));
		assertEquals("사과", BasicData.loadCSV(in, "EUC-KR").getString(0, "name"));
	}
}
