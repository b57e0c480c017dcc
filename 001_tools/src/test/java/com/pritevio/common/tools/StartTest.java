package com.pritevio.common.tools;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import com.pritevio.common.tools.app.Main;
import com.pritevio.common.tools.sql.DbManager;

/**
 * The command-line programs start: the runner and DbManager print their help with no arguments.
 */
class StartTest {
	@Test
	void programsPrintTheirHelp() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			Main.main(new String[0]);
			DbManager.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String text = buf.toString("UTF-8");
		assertTrue(text.contains("Usage : java -jar <RunableJarName>.jar {cmd} [options]"));
		assertTrue(text.contains("SCHEMA_DEF"));
	}
}
