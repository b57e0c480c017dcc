/*
 * Checks Main end to end. A properties file maps the cmd echo to EchoApp, and run calls Main.main
 * with the given arguments while capturing everything it prints.
 */
package com.pritevio.common.tools.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The runner starts the App the -conf file names for the cmd, with the -key=value options; with no arguments it prints its usage.
 */
class MainTest {
	/**
	 * EchoApp copies param into a TreeMap, so its entries print sorted by key and the expected
	 * text is fixed.
	 */
	public static class EchoApp extends AbsApp {
		public Map<String, Object> run() {
			return new TreeMap<String, Object>(param);
		}

		public void printHelp() {
			System.out.println("echo help");
		}
	}

	@TempDir
	Path dir;

	@Test
	void runsTheConfiguredAppAndPrintsItsResultOrHelp() throws Exception {
		Path conf = dir.resolve("apps.properties");
		Files.writeString(conf, "echo=" + EchoApp.class.getName() + "\n");
		String c = "-conf=" + conf;
		assertEquals("name : kim\ntag : a\n", run("echo", c, "-name=kim", "-tag=a"));
		assertEquals("echo help\n", run("echo", c, "-help"));
		String usage = run("nothing", c);
		// An unknown cmd prints the usage line, the list of configured cmds and the echo app's
		// help.
		assertTrue(usage.startsWith("Usage : java -jar <RunableJarName>.jar {cmd} [options]\ncmd : \n   echo\necho help"), usage);
		assertEquals(usage, run());
	}

	static String run(String... args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Output is captured as UTF-8, and System.out is put back in finally even if main throws.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			Main.main(args);
		} finally {
			System.setOut(out);
		}
		return buf.toString("UTF-8");
	}
}
