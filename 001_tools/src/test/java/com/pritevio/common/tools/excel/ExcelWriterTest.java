/*
 * Checks three writers against the nested-row JSON header config. ExcelHandler is fed row by row
 * through a MyBatis result context, ExcelWriter is given a whole sheet at once and HtmlTableWriter
 * produces an HTML table. Each test writes into the temporary directory and closes what write
 * returns. It then reopens the XLSX with POI or reads the HTML as UTF-8 text, reusing the json and
 * merged helpers from ExcelDataTest. Two helpers read /proc/self/fd to check that image and output
 * files are released, so they only work on Linux.
 */
package com.pritevio.common.tools.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.ibatis.executor.result.DefaultResultContext;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Streaming handler rows, ExcelWriter sheets and the HTML table, read back with POI or as text.
 */
class ExcelWriterTest {
	@TempDir
	File dir;

	/** Whether this process holds the file open (Linux /proc). */
	static boolean isOpen(File f) throws Exception {
		// toRealPath resolves any symlinks in the temporary path, so the path can equal the
		// targets the fd links point at.
		Path path = f.toPath().toRealPath();
		try (java.util.stream.Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.anyMatch(fd -> {
				// An fd can close between listing and reading, or may not be a symlink at all, so
				// any failure counts as no match rather than failing the test.
				try {
					return Files.readSymbolicLink(fd).equals(path);
				} catch (Exception e) {
					return false;
				}
			});
		}
	}

	/**
	 * Pushes each parsed row into the context and handles it before the next one, as a streaming
	 * result handler would get rows. It then writes the sheet to h.xlsx, and the caller must close
	 * the returned workbook.
	 */
	XSSFWorkbook stream(ExcelHandler handler, String rows) throws Exception {
		DefaultResultContext<Object> ctx = new DefaultResultContext<Object>();
		for (Object row : ExcelDataTest.<List<Object>>json(rows)) {
			ctx.nextResultObject(row);
			handler.handleResult(ctx);
		}
		File f = new File(dir, "h.xlsx");
		// Closing what write returns releases the output before POI opens the file.
		handler.write(f).close();
		return new XSSFWorkbook(f);
	}

	@Test
	void streamsRowsThroughHandler() throws Exception {
		// The handler's name becomes the sheet name. With no title, the header starts at row 0.
		ExcelHandler handler = ExcelWriter.getExcelHandler("Stream");
		// Three header rows. Name and Day span all three, Sales spans two columns in row one and
		// Q1 the same two in row two. The leaves Amt and Cnt therefore sit in row three, and the
		// data starts at row index 3.
		handler.setColumnHeader(ExcelDataTest.json("[[{label:'Name', key:'name', rowspan:3},{label:'Sales', colspan:2},{},{label:'Day', key:'day', rowspan:3}],"
				+ "[{},{label:'Q1', colspan:2},{},{}],[{},{label:'Amt', key:'amt', formatter:'smoney'},{label:'Cnt', key:'cnt'},{}]]"));
		DefaultResultContext<Object> ctx = new DefaultResultContext<Object>();
		List<Map<String, Object>> rows = ExcelDataTest.json("[{name:'Kim', amt:1234567, cnt:3},{name:'Lee', amt:5, cnt:4}]");
		// Only the first row gets a day, as a java.sql.Date, so the second row's Day cell must
		// come out blank.
		rows.get(0).put("day", java.sql.Date.valueOf("2024-03-15"));
		for (Object row : rows) {
			ctx.nextResultObject(row);
			handler.handleResult(ctx);
		}
		File f = new File(dir, "stream.xlsx");
		handler.write(f).close();
		try (XSSFWorkbook wb = new XSSFWorkbook(f)) {
			Sheet s = wb.getSheet("Stream");
			assertTrue(ExcelDataTest.merged(s, "A1:A3") && ExcelDataTest.merged(s, "B1:C1") && ExcelDataTest.merged(s, "B2:C2"));
			assertEquals("Kim", s.getRow(3).getCell(0).getStringCellValue());
			// smoney shows 1234567 with grouping commas and no decimals.
			assertEquals("1,234,567", new DataFormatter().formatCellValue(s.getRow(3).getCell(1)));
			assertEquals(4.0, s.getRow(4).getCell(2).getNumericCellValue());
			// The SQL date is written as a text cell, not as a date-styled number.
			assertEquals("2024-03-15", s.getRow(3).getCell(3).getStringCellValue());
			assertEquals(CellType.BLANK, s.getRow(4).getCell(3).getCellType());
		}
	}

	@Test
	void streamsRaggedHeader() throws Exception {
		ExcelHandler handler = ExcelWriter.getExcelHandler("Ragged");
		// The first header row has two entries and the second has three, because the placeholder
		// after Sales' colspan of 2 is left out. The merge and Cnt's column must still come out as
		// if it were present.
		handler.setColumnHeader(ExcelDataTest.json("[[{label:'Name', key:'name', rowspan:2},{label:'Sales', colspan:2}],"
				+ "[{},{label:'Amt', key:'amt'},{label:'Cnt', key:'cnt'}]]"));
		try (XSSFWorkbook wb = stream(handler, "[{name:'Kim', amt:5, cnt:3}]")) {
			Sheet s = wb.getSheet("Ragged");
			assertTrue(ExcelDataTest.merged(s, "B1:C1"));
			assertEquals(3.0, s.getRow(2).getCell(2).getNumericCellValue());
		}
	}

	@Test
	void streamsKeylessColumnAndSpanOfOne() throws Exception {
		ExcelHandler handler = ExcelWriter.getExcelHandler("Gap");
		// Gap has no key and a colspan of 1. It must give a blank column B without moving Cnt out
		// of column C.
		handler.setColumnHeader(ExcelDataTest.json("[[{label:'Name', key:'name'},{label:'Gap', colspan:1},{label:'Cnt', key:'cnt'}]]"));
		try (XSSFWorkbook wb = stream(handler, "[{name:'Kim', cnt:3},{name:'Lee', cnt:4}]")) {
			Sheet s = wb.getSheet("Gap");
			assertEquals(CellType.BLANK, s.getRow(1).getCell(1).getCellType());
			assertEquals(4.0, s.getRow(2).getCell(2).getNumericCellValue());
		}
	}

	@Test
	void streamsImageRowsAndClosesTheImages() throws Exception {
		File png = new File(dir, "a.png");
		ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", png);
		ExcelHandler handler = ExcelWriter.getExcelHandler("Img");
		handler.setColumnHeader(ExcelDataTest.json("[[{label:'Pic', key:'pic', formatter:'image', height:60, width:200}]]"));
		DefaultResultContext<Object> ctx = new DefaultResultContext<Object>();
		// Backslashes are replaced so that a Windows path does not put escape sequences into the
		// JSON literal.
		ctx.nextResultObject(ExcelDataTest.json("{pic:'" + png.getPath().replace("\\", "/") + "'}"));
		handler.handleResult(ctx);
		// Checked right after handleResult, with no write: the image file must already be released
		// once its row is handled.
		assertFalse(isOpen(png));
	}

	@Test
	void streamsRowsPastMissingPlaceholder() throws Exception {
		String missing = new File(dir, "missing.png").getPath().replace("\\", "/");
		ExcelHandler handler = ExcelWriter.getExcelHandler("NoImg");
		// Neither the noImage file none.png nor the rows' images exist.
		handler.setNoImage(new File(dir, "none.png").getPath());
		handler.setColumnHeader(ExcelDataTest.json("[[{label:'Pic', key:'pic', formatter:'image'},{label:'N', key:'n'}]]"));
		try (XSSFWorkbook wb = stream(handler, "[{pic:'" + missing + "', n:'Kim'},{pic:'" + missing + "', n:'Lee'}]")) {
			Sheet s = wb.getSheet("NoImg");
			assertEquals("Kim", s.getRow(1).getCell(1).getStringCellValue());
			assertEquals("Lee", s.getRow(2).getCell(1).getStringCellValue());
		}
	}

	@Test
	void writeClosesTheFile() throws Exception {
		ExcelWriter excel = new ExcelWriter();
		// A null sheet info is accepted.
		excel.addSheetListMap(null, ExcelDataTest.json("[[{label:'Name', key:'name'}]]"), ExcelDataTest.json("[{name:'Kim'}]"));
		File f = new File(dir, "closed.xlsx");
		// After what write returns is closed, the process must no longer hold the file. The same
		// is checked for a handler that received no rows.
		excel.write(f).close();
		assertFalse(isOpen(f));
		File h = new File(dir, "closed-handler.xlsx");
		ExcelWriter.getExcelHandler("H").write(h).close();
		assertFalse(isOpen(h));
	}

	@Test
	void writesSingleColumnUnderTitle() throws Exception {
		ExcelWriter excel = new ExcelWriter();
		excel.addSheetListMap(ExcelDataTest.json("{title:'One'}"), ExcelDataTest.json("[[{label:'Name', key:'name'}]]"),
				ExcelDataTest.json("[{name:'Kim'}]"));
		File f = new File(dir, "one.xlsx");
		excel.write(f).close();
		try (XSSFWorkbook wb = new XSSFWorkbook(f)) {
			// The title names the sheet and takes row 0 and the header takes row 1, so the single
			// data cell is at row 2.
			assertEquals("Kim", wb.getSheet("One").getRow(2).getCell(0).getStringCellValue());
		}
	}

	@Test
	void writesRaggedKeylessHeaderAndDatesWithExcelWriter() throws Exception {
		List<Map<String, Object>> rows = ExcelDataTest.json("[{name:'Kim', ok:true}]");
		rows.get(0).put("day", java.sql.Date.valueOf("2024-03-15"));
		ExcelWriter excel = new ExcelWriter();
		// Below the title, the header rows are sheet rows 2 and 3. Name therefore spans A2:A3 and
		// When spans C2:D2, while the keyless Gap has a placeholder under it in the second row.
		excel.addSheetListMap(ExcelDataTest.json("{title:'R'}"), ExcelDataTest.json("[[{label:'Name', key:'name', rowspan:2},{label:'Gap', colspan:1},"
				+ "{label:'When', colspan:2}],[{},{},{label:'Day', key:'day'},{label:'Ok', key:'ok'}]]"), rows);
		File f = new File(dir, "ragged.xlsx");
		excel.write(f).close();
		try (XSSFWorkbook wb = new XSSFWorkbook(f)) {
			Sheet s = wb.getSheet("R");
			assertTrue(ExcelDataTest.merged(s, "A2:A3") && ExcelDataTest.merged(s, "C2:D2"));
			assertEquals("Kim", s.getRow(3).getCell(0).getStringCellValue());
			assertEquals(CellType.BLANK, s.getRow(3).getCell(1).getCellType());
			assertEquals("2024-03-15", s.getRow(3).getCell(2).getStringCellValue());
			// The Boolean is written as the text "true" and the SQL date as text.
			assertEquals("true", s.getRow(3).getCell(3).getStringCellValue());
		}
	}

	@Test
	void writesSheetWithExcelWriter() throws Exception {
		ExcelWriter excel = new ExcelWriter();
		excel.addSheetListMap(ExcelDataTest.json("{title:'Sales'}"),
				ExcelDataTest.json("[[{label:'Name', key:'name'},{label:'Cnt', key:'cnt', format:'#,##0', align:'right'},{label:'Big', key:'big'}]]"),
				ExcelDataTest.json("[{name:'Kim', cnt:1234, big:9000000000}]"));
		File f = new File(dir, "writer.xlsx");
		excel.write(f).close();
		try (XSSFWorkbook wb = new XSSFWorkbook(f)) {
			Sheet s = wb.getSheet("Sales");
			assertEquals("Sales", s.getRow(0).getCell(0).getStringCellValue());
			assertEquals("Name", s.getRow(1).getCell(0).getStringCellValue());
			assertEquals("1,234", new DataFormatter().formatCellValue(s.getRow(2).getCell(1)));
			assertEquals(9e9, s.getRow(2).getCell(2).getNumericCellValue());
		}
	}

	@Test
	void writesHtmlTable() throws Exception {
		HtmlTableWriter html = new HtmlTableWriter();
		html.addSheetListMap(ExcelDataTest.json("{title:'Sales'}"),
				ExcelDataTest.json("[[{label:'Name', key:'name', rowspan:2},{label:'Money', colspan:1}],[{},{label:'Amt', key:'amt', align:'right'}]]"),
				ExcelDataTest.<List<Map<String, Object>>>json("[{name:'<Kim>', amt:1234}]"));
		File f = new File(dir, "t.html");
		html.write(f).close();
		assertFalse(heldOpen(f));
		String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		// A split limit of -1 keeps trailing empty pieces, so the piece count minus one counts the
		// <html> occurrences exactly. A count of one means the document head is written once.
		assertEquals(1, text.split("<html>", -1).length - 1);
		assertTrue(text.contains(" rowspan='2'>Name</td>"));
		// The angle brackets in the data must be escaped, and the amount is written plainly,
		// without grouping.
		assertTrue(text.contains(">&lt;Kim&gt;</td>"));
		assertTrue(text.contains(" align='right'>1234</td>"));
		assertTrue(text.trim().endsWith("</html>"));
	}

	@Test
	void writesHtmlTableOfShorterHeaderRowAndOtherTypes() throws Exception {
		HtmlTableWriter html = new HtmlTableWriter();
		List<Map<String, Object>> data = ExcelDataTest.json("[{name:'Kim', q1:1, ok:true}]");
		data.get(0).put("day", java.sql.Date.valueOf("2024-03-15"));
		html.addSheetListMap(ExcelDataTest.json("{title:'Sales'}"),
				ExcelDataTest.json("[[{label:'Name', key:'name', rowspan:2},{label:'Sales', colspan:2},{},{label:'Day', key:'day', rowspan:2},{label:'Note', rowspan:2}],"
						+ "[{},{label:'Q1', key:'q1'},{label:'OK', key:'ok'}]]"), data);
		File f = new File(dir, "short.html");
		html.write(f).close();
		String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		// Cells end with CRLF. The data row ends with OK's true, Day's date as text and an empty
		// cell for the keyless Note.
		assertTrue(text.contains(">true</td>\r\n<td style='border:solid 1px #DFDFDF;'>2024-03-15</td>\r\n<td style='border:solid 1px #DFDFDF;'></td>\r\n</tr>"));
	}

	/** True while this process holds the file open, as /proc/self/fd lists it. */
	static boolean heldOpen(File f) throws Exception {
		// Canonicalizing an fd entry follows its symlink to the open file, so a match means this
		// process holds f open.
		try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
			for (Path fd : fds) {
				if (f.getCanonicalFile().equals(fd.toFile().getCanonicalFile())) {
					return true;
				}
			}
		}
		return false;
	}
}
