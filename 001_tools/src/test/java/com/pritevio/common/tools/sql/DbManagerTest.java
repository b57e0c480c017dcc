/*
 * Drives DbManager's command-line main with each of its commands against a database built in
 * BeforeAll, then opens the written workbook or script and checks cells and text. Every run passes
 * driver, url, user, password, catalog and output path from test-db.properties, plus options for
 * that command. A second database ending in _other holds TB_DEPT and TB_EMP with other keys, plus
 * a DECIMAL table, so the catalog limit is put to the test. The last tests call DbManager and
 * DbTableDef directly as a library.
 */
package com.pritevio.common.tools.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DbManager's commands, run through main against a database created on the local MariaDB.
 */
@SuppressWarnings("unchecked")
class DbManagerTest {
	static Properties db = new Properties();
	/**
	 * Joining the server and the database name lands connections made through url in the test
	 * database; create and drop use the server alone.
	 */
	static String url;

	@TempDir
	static File dir;

	@BeforeAll
	static void createDatabase() throws Exception {
		try (InputStream in = DbManagerTest.class.getResourceAsStream("/test-db.properties")) {
			db.load(in);
		}
		url = db.getProperty("db.server") + db.getProperty("db.name");
		try (Connection c = DriverManager.getConnection(db.getProperty("db.server"), db.getProperty("db.user"), db.getProperty("db.pwd"));
				java.sql.Statement st = c.createStatement()) {
			// Both databases are dropped first so a leftover from a failed run cannot make CREATE
			// DATABASE fail.
			st.execute("DROP DATABASE IF EXISTS " + db.getProperty("db.name"));
			st.execute("DROP DATABASE IF EXISTS " + db.getProperty("db.name") + "_other");
			// Same-named tables with other keys in a second database must not blur TB_DEPT's and TB_EMP's keys.
			st.execute("CREATE DATABASE " + db.getProperty("db.name") + "_other");
			st.execute("CREATE TABLE " + db.getProperty("db.name") + "_other.TB_DEPT (X INT, DEPT_ID INT, PRIMARY KEY (X, DEPT_ID))");
			st.execute("CREATE TABLE " + db.getProperty("db.name") + "_other.TB_EMP (X INT, DEPT_ID INT,"
					+ " CONSTRAINT FK_EMP_DEPT FOREIGN KEY (X, DEPT_ID) REFERENCES " + db.getProperty("db.name") + "_other.TB_DEPT (X, DEPT_ID))");
			// utf8mb4 lets the Korean comments and values round-trip.
			st.execute("CREATE DATABASE " + db.getProperty("db.name") + " CHARACTER SET utf8mb4");
			st.execute("USE " + db.getProperty("db.name"));
			st.execute("CREATE TABLE TB_DEPT (DEPT_ID INT NOT NULL COMMENT '부서ID', DEPT_NM VARCHAR(50) NOT NULL COMMENT '부서명',"
					+ " PRIMARY KEY (DEPT_ID)) COMMENT '부서'");
			// The column types cover BIGINT UNSIGNED, SMALLINT, FLOAT, VARBINARY, DATE, DATETIME
			// with a default, and TIME, which the export test reads back.
			st.execute("CREATE TABLE TB_EMP (EMP_ID BIGINT UNSIGNED NOT NULL COMMENT '사원ID', DEPT_ID INT COMMENT '부서ID',"
					+ " AGE SMALLINT, SCORE FLOAT, PHOTO VARBINARY(16), HIRE_DT DATE, REG_DT DATETIME DEFAULT '2024-01-02 03:04:05',"
					+ " START_TM TIME, PRIMARY KEY (EMP_ID), INDEX IX_EMP_DEPT (DEPT_ID),"
					+ " CONSTRAINT FK_EMP_DEPT FOREIGN KEY (DEPT_ID) REFERENCES TB_DEPT (DEPT_ID)) COMMENT '사원'");
			st.execute("INSERT INTO TB_DEPT VALUES (10, '개발'), (20, '영업')");
			// REG_DT is left out so both rows take its default; the second row also has null
			// PHOTO, HIRE_DT and START_TM.
			st.execute("INSERT INTO TB_EMP (EMP_ID, DEPT_ID, AGE, SCORE, PHOTO, HIRE_DT, START_TM) VALUES"
					+ " (7, 10, 30, 1.5, 'abc', '2020-05-06', '09:30:00'), (2, 20, 41, 2.25, NULL, NULL, NULL)");
		}
	}

	@AfterAll
	static void dropDatabase() throws Exception {
		try (Connection c = DriverManager.getConnection(db.getProperty("db.server"), db.getProperty("db.user"), db.getProperty("db.pwd"));
				java.sql.Statement st = c.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS " + db.getProperty("db.name"));
			st.execute("DROP DATABASE IF EXISTS " + db.getProperty("db.name") + "_other");
		}
	}

	/**
	 * The command comes first, followed by -name=value options; the output file is returned so the
	 * caller can open what main wrote.
	 */
	static File run(String command, String out, String... options) throws Exception {
		List<String> args = new ArrayList<String>(Arrays.asList(command, "-driver=" + db.getProperty("db.driver"), "-url=" + url,
				"-user=" + db.getProperty("db.user"), "-pwd=" + db.getProperty("db.pwd"), "-catalog=" + db.getProperty("db.name"),
				"-out=" + new File(dir, out).getPath()));
		args.addAll(Arrays.asList(options));
		DbManager.main(args.toArray(new String[0]));
		return new File(dir, out);
	}

	/**
	 * Checking that the file exists first makes a missing output fail with its path instead of a
	 * POI error.
	 */
	static Workbook open(File file) throws Exception {
		assertTrue(file.isFile(), file.getPath());
		return WorkbookFactory.create(file);
	}

	/**
	 * DataFormatter gives the cell text as shown, so numbers and dates compare as strings.
	 */
	static String text(Sheet sheet, int row, int col) {
		return new DataFormatter().formatCellValue(sheet.getRow(row).getCell(col));
	}

	/**
	 * -outDB names the target dialect, and the script is read as UTF-8.
	 */
	static String script(String outDB) throws Exception {
		return new String(Files.readAllBytes(run("DDL_SCRIPT", outDB + ".sql", "-outDB=" + outDB).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	void schemaDefWritesASheetPerTable() throws Exception {
		try (Workbook wb = open(run("SCHEMA_DEF", "schema.xlsx"))) {
			// Two sheets means only the catalog's tables are written, not the _other ones.
			assertEquals(2, wb.getNumberOfSheets());
			assertNotNull(wb.getSheet("TB_DEPT"));
			Sheet sheet = wb.getSheet("TB_EMP");
			assertEquals("TB_EMP", text(sheet, 1, 1));
			assertEquals("사원", text(sheet, 1, 6));
			assertEquals("컬럼명", text(sheet, 3, 0));
			// Column rows start at row 4; the type includes the display size 20.
			assertEquals(Arrays.asList("EMP_ID", "사원ID", "BIGINT UNSIGNED(20)", "PK", "NOT NULL"),
					Arrays.asList(text(sheet, 4, 0), text(sheet, 4, 1), text(sheet, 4, 2), text(sheet, 4, 3), text(sheet, 4, 4)));
			// Column rows start at 4 and REG_DT is the seventh column, so it sits at row 4 + 6 =
			// 10.
			assertEquals("DATETIME", text(sheet, 10, 2));
			// The default value keeps its quotes.
			assertEquals("'2024-01-02 03:04:05'", text(sheet, 10, 5));
		}
	}

	@Test
	void saveTablesListsTablesWithRemarks() throws Exception {
		try (Workbook wb = open(run("SAVE_TABLES", "tables.xlsx"))) {
			Sheet sheet = wb.getSheet("테이블정의서");
			assertEquals("테이블명", text(sheet, 0, 3));
			assertEquals("TB_DEPT 부서 TB_EMP 사원", text(sheet, 1, 3) + " " + text(sheet, 1, 4) + " " + text(sheet, 2, 3) + " " + text(sheet, 2, 4));
			// The last index is 2: a header row plus one row per table.
			assertEquals(2, sheet.getLastRowNum());
		}
	}

	@Test
	void saveColumnsWritesARowPerColumn() throws Exception {
		try (Workbook wb = open(run("SAVE_COLUMNS", "columns.xlsx"))) {
			Sheet sheet = wb.getSheet("컬럼정의서");
			// A header row, then 2 TB_DEPT plus 8 TB_EMP columns, gives a last index of 10.
			assertEquals(10, sheet.getLastRowNum());
			// Rows 1 and 2 are TB_DEPT's columns and row 3 is EMP_ID, so row 4 is TB_EMP's
			// DEPT_ID.
			assertEquals("TB_EMP DEPT_ID 사원 부서ID INT YES NO", text(sheet, 4, 2) + " " + text(sheet, 4, 3) + " " + text(sheet, 4, 4) + " "
					+ text(sheet, 4, 5) + " " + text(sheet, 4, 6) + " " + text(sheet, 4, 8) + " " + text(sheet, 4, 9));
		}
	}

	@Test
	void ddlScriptWritesTablesIndexesAndForeignKeys() throws Exception {
		// The same structure checks run for both dialects.
		for (String outDB : new String[] {"MARIA", "ORACLE"}) {
			String sql = script(outDB);
			assertTrue(sql.contains("CREATE TABLE TB_DEPT ("), sql);
			// Types are padded to a fixed column after the name.
			assertTrue(sql.contains("EMP_ID                   BIGINT UNSIGNED NOT NULL"), sql);
			// The primary key gets a named constraint even though the table declared none.
			assertTrue(sql.contains("CONSTRAINT PK_EMP PRIMARY KEY (EMP_ID)"), sql);
			assertTrue(sql.contains("CREATE INDEX IX_EMP_DEPT ON TB_EMP (DEPT_ID ASC);"), sql);
			// The primary key index is not written again as a separate index.
			assertFalse(sql.contains("INDEX PRIMARY"), sql);
			// Foreign keys come after the last CREATE TABLE so every referenced table already
			// exists.
			assertTrue(sql.indexOf("ALTER TABLE TB_EMP ADD") > sql.lastIndexOf("CREATE TABLE"), sql);
			if ("MARIA".equals(outDB)) {
				// In MARIA the table comment goes inline, while ORACLE uses separate COMMENT ON
				// statements.
				assertTrue(sql.contains(") COMMENT '사원';"), sql);
				assertTrue(sql.contains("PHOTO                    VARBINARY(16)"), sql);
				assertTrue(sql.contains("ALTER TABLE TB_EMP ADD FOREIGN KEY (DEPT_ID) REFERENCES TB_DEPT (DEPT_ID);"), sql);
			} else {
				assertTrue(sql.contains("COMMENT ON COLUMN TB_EMP.EMP_ID"), sql);
				assertTrue(sql.contains("ADD CONSTRAINTS FK_EMP_DEPT FOREIGN KEY (DEPT_ID) REFERENCES TB_DEPT (DEPT_ID);"), sql);
			}
		}
	}

	/** Short, Float, BigInteger, byte[], DATE and TIME values reach the sheet; cells do not wrap. */
	@Test
	void exportWritesTheQueryResult() throws Exception {
		// The -sql value is passed with its surrounding quotes.
		try (Workbook wb = open(run("EXPORT", "sql.xlsx", "-sql=\"SELECT * FROM TB_EMP ORDER BY DEPT_ID\""))) {
			Sheet sheet = wb.getSheet("DataList");
			assertEquals("EMP_ID DEPT_ID AGE SCORE PHOTO HIRE_DT REG_DT START_TM", String.join(" ", text(sheet, 0, 0), text(sheet, 0, 1),
					text(sheet, 0, 2), text(sheet, 0, 3), text(sheet, 0, 4), text(sheet, 0, 5), text(sheet, 0, 6), text(sheet, 0, 7)));
			// Ordering by DEPT_ID puts EMP_ID 7 (department 10) in row 1; the date and time
			// columns are checked as values below.
			assertEquals("7 30 1.5 abc 09:30:00", String.join(" ", text(sheet, 1, 0), text(sheet, 1, 2), text(sheet, 1, 3), text(sheet, 1, 4), text(sheet, 1, 7)));
			// HIRE_DT is written as a date cell, not as text.
			assertEquals(LocalDate.of(2020, 5, 6), sheet.getRow(1).getCell(5).getLocalDateTimeCellValue().toLocalDate());
			// Row 2 holds the REG_DT default; the nanoseconds are cleared before comparing.
			assertEquals(LocalDateTime.of(2024, 1, 2, 3, 4, 5), sheet.getRow(2).getCell(6).getLocalDateTimeCellValue().withNano(0));
			assertFalse(sheet.getRow(1).getCell(4).getCellStyle().getWrapText());
			// Two data rows follow the header.
			assertEquals(2, sheet.getLastRowNum());
		}
	}

	@Test
	void exportReadsTheSqlFile() throws Exception {
		File sql = new File(dir, "q.sql");
		// The Korean alias becomes the column header.
		Files.write(sql.toPath(), "SELECT DEPT_NM AS 부서명 FROM TB_DEPT ORDER BY DEPT_ID\n".getBytes(StandardCharsets.UTF_8));
		try (Workbook wb = open(run("EXPORT", "file.xlsx", "-file=" + sql.getPath()))) {
			Sheet sheet = wb.getSheet("DataList");
			assertEquals("부서명 개발 영업", text(sheet, 0, 0) + " " + text(sheet, 1, 0) + " " + text(sheet, 2, 0));
		}
	}

	@Test
	void exportTablesWritesASheetPerTable() throws Exception {
		try (Workbook wb = open(run("EXPORT_TABLES", "export.xlsx", "-tables=TB_DEPT,TB_EMP"))) {
			// Each sheet is named as the table followed by its comment in parentheses.
			assertEquals("개발", text(wb.getSheet("TB_DEPT(부서)"), 1, 1));
			Sheet sheet = wb.getSheet("TB_EMP(사원)");
			assertEquals("EMP_ID", text(sheet, 0, 0));
			// The DATE value shows as a full date and time.
			assertEquals("7 2020-05-06 00:00:00", text(sheet, 2, 0) + " " + text(sheet, 2, 5));
		}
	}

	@Test
	void exportTablesWritesTheFileWhenATableQueryFails() throws Exception {
		// the data query names the table unqualified, so TB_DEPT of the other catalog (column X) fails here
		DbTableDef def = new DbTableDef(db.getProperty("db.driver"), url, db.getProperty("db.user"), db.getProperty("db.pwd"),
				db.getProperty("db.name") + "_other", null);
		// The workbook is still written even though the table's data query fails.
		assertTrue(def.exportTables(new File(dir, "failed.xlsx").getPath(), new String[] {"TB_DEPT"}).isFile());
	}

	@Test
	void ddlScriptKeepsDecimalPrecisionAndScale() throws Exception {
		try (Connection c = DriverManager.getConnection(db.getProperty("db.server"), db.getProperty("db.user"), db.getProperty("db.pwd"));
				java.sql.Statement st = c.createStatement()) {
			// IF NOT EXISTS lets this test run again against the _other database.
			st.execute("CREATE TABLE IF NOT EXISTS " + db.getProperty("db.name") + "_other.TB_AMT (AMT DECIMAL(10,2))");
		}
		// The last argument limits the definition to TB_AMT.
		DbTableDef def = new DbTableDef(db.getProperty("db.driver"), url, db.getProperty("db.user"), db.getProperty("db.pwd"),
				db.getProperty("db.name") + "_other", null, "TB_AMT");
		for (String outDB : new String[] {"MARIA", "ORACLE"}) {
			File out = def.ddlScript(outDB, new File(dir, "amt_" + outDB + ".sql").getPath());
			// Precision and scale survive in both dialects.
			assertTrue(Files.readString(out.toPath()).contains(" DECIMAL(10,2)"), outDB);
		}
	}

	@Test
	void libraryCalls() throws Exception {
		DbManager manager = new DbManager(db.getProperty("db.driver"), url, db.getProperty("db.user"), db.getProperty("db.pwd"));
		try {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("id", 20);
			// #{id} is filled from the id entry of param.
			Map<String, Object> result = manager.execute("SELECT DEPT_NM FROM TB_DEPT WHERE DEPT_ID = #{id}", param);
			// header lists one metadata map per result column.
			assertEquals("DEPT_NM", ((List<Map<String, Object>>) result.get("header")).get(0).get("COLUMN_NAME"));
			assertEquals(Arrays.asList(Collections.singletonMap("DEPT_NM", "영업")), result.get("result"));
		} finally {
			manager.close();
		}
		DbTableDef def = new DbTableDef(db.getProperty("db.driver"), url, db.getProperty("db.user"), db.getProperty("db.pwd"), db.getProperty("db.name"), null);
		List<Map<String, Object>> tables = def.getTableSchemas("TB_EMP");
		assertEquals(1, tables.size());
		// Only EMP_ID is returned, even though the _other catalog also has a TB_EMP with other
		// keys.
		assertEquals(Arrays.asList("EMP_ID"), tables.get(0).get("PRIMARY_KEY"));
		assertEquals("YES", ((List<Map<String, Object>>) tables.get(0).get("COLUMNS")).get(0).get("IS_PRIMARYKEY"));
	}

	@Test
	void fewerThanFiveArgumentsPrintHelp() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Standard output is captured so the help text can be checked.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			// This passes only four arguments, a command and three options, which is fewer than
			// main needs.
			DbManager.main(new String[] {"EXPORT", "-driver=" + db.getProperty("db.driver"), "-url=" + url, "-user=" + db.getProperty("db.user")});
		} finally {
			// Standard output is restored in finally so later tests print normally.
			System.setOut(out);
		}
		assertTrue(buf.toString("UTF-8").startsWith("Usage : "));
	}
}
