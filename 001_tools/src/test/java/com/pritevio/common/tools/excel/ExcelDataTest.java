/*
 * Exercises ExcelData as a builder and reader of XLSX workbooks, and checks every written file by
 * reopening it with POI instead of relying on ExcelData's own view. A sheet is described by a JSON
 * header config and a list of row maps, both built through the json helper. The header config is a
 * set of nested rows of column objects carrying spans, keys, formatters and grouping flags. Each
 * test writes into the per-test temporary directory, reopens the file and asserts on merged
 * regions, values, formats and drawings. The read-back tests then feed the same header config to
 * ExcelData's getters, and writeReport gives the write and read tests the same layout.
 */
package com.pritevio.common.tools.excel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.poi.ooxml.POIXMLProperties;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFPicture;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.pritevio.common.tools.utility.StringUtil;

/**
 * ExcelData/SheetData jobs: list-of-maps sheets, grouping, images, cell-by-cell sheets, quick sheets,
 * reading back, document properties. Files are read back with POI.
 */
class ExcelDataTest {
	/**
	 * Two header rows laid out as a grid. The empty objects in the first row fill the cells
	 * covered by the colspan before them, and the one that opens the second row sits under Name's
	 * rowspan. Both rows therefore have six entries, with Name in column A and the five keyed leaf
	 * columns in B to F.
	 */
	static final String HEADER = "[[{label:'Name', key:'name', rowspan:2, width:100, lineBreak:'false', align:'center', mandatory:'true'},"
			+ "{label:'Amounts', colspan:3},{},{},{label:'When', colspan:2},{}],"
			+ "[{},{label:'Price', key:'price', formatter:'money'},{label:'Qty', key:'qty', formatter:'number', type:'numeric'},"
			+ "{label:'Rate', key:'rate', formatter:'percent'},{label:'Day', key:'day', formatter:'date', type:'date'},"
			+ "{label:'At', key:'at', formatter:'datetime'}]]";

	@TempDir
	File dir;

	/**
	 * The unchecked cast lets each call site choose the result type, a Map for an object literal
	 * or a List for an array; a wrong choice only shows later as a ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	static <T> T json(String s) throws Exception {
		return (T) StringUtil.jsonToObject(s);
	}

	static XSSFWorkbook open(File f) throws Exception {
		return new XSSFWorkbook(f);
	}

	/**
	 * Compares against POI's A1-style text of each merged region, so a ref must be written exactly
	 * as POI formats it, top-left corner first, as in "A2:F2".
	 */
	static boolean merged(Sheet sheet, String ref) {
		return sheet.getMergedRegions().stream().anyMatch(r -> r.formatAsString().equals(ref));
	}

	File writeReport() throws Exception {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		data.add(json("{name:'Kim', price:1234.5, qty:3, rate:0.25, day:'2024-03-15', at:'2024-03-15 13:45'}"));
		// This row has no name, although HEADER marks name as mandatory; readsWorkbookBack relies
		// on that.
		data.add(json("{price:1, qty:1}"));
		ExcelData excel = new ExcelData();
		excel.addSheetListMap(json("{title:'Report', sheetName:'S1', headInfo:[[{label:'Dept', colspan:2},{label:'Sales', colspan:3, multiline:'true'}]]}"),
				json(HEADER), data);
		return excel.write(new File(dir, "report.xlsx").getPath());
	}

	@Test
	void writesListMapWithHeaderConfig() throws Exception {
		try (XSSFWorkbook wb = open(writeReport())) {
			Sheet s = wb.getSheet("S1");
			DataFormatter f = new DataFormatter();
			// The asserted refs place the title on sheet row 2 across all six columns, the
			// headInfo row on row 4 and the two column header rows on rows 5 and 6. The first data
			// row is therefore index 6.
			assertEquals("Report", s.getRow(1).getCell(0).getStringCellValue());
			assertTrue(merged(s, "A2:F2") && merged(s, "A4:B4") && merged(s, "C4:E4"));
			assertEquals("Dept", s.getRow(3).getCell(0).getStringCellValue());
			assertTrue(merged(s, "A5:A6") && merged(s, "B5:D5") && merged(s, "E5:F5"));
			assertEquals("Price", s.getRow(5).getCell(1).getStringCellValue());
			assertEquals(1234.5, s.getRow(6).getCell(1).getNumericCellValue());
			// The money and percent formatters become the Excel formats shown. Date and datetime
			// cells go through DataFormatter, so the test compares the displayed text whatever the
			// stored cell type is.
			assertEquals("#,##0.00", s.getRow(6).getCell(1).getCellStyle().getDataFormatString());
			assertEquals("0.00%", s.getRow(6).getCell(3).getCellStyle().getDataFormatString());
			assertEquals("2024-03-15", f.formatCellValue(s.getRow(6).getCell(4)));
			assertEquals("2024-03-15 13:45", f.formatCellValue(s.getRow(6).getCell(5)));
			// align and lineBreak from the Name column apply to its data cell as well, not only to
			// the header.
			assertEquals(HorizontalAlignment.CENTER, s.getRow(6).getCell(0).getCellStyle().getAlignment());
			assertFalse(s.getRow(6).getCell(0).getCellStyle().getWrapText());
			// width:100 in the config comes back as 3200 POI column-width units, that is 100 × 32.
			assertEquals(3200, s.getColumnWidth(0));
		}
	}

	@Test
	void writesCompactDateTimeText() throws Exception {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		// A compact 14-digit timestamp that includes seconds. The datetime display shows minutes
		// only, so 11:05:30 appears as 11:05.
		data.add(json("{at:'20240320110530'}"));
		ExcelData excel = new ExcelData();
		excel.addSheetListMap(json("{sheetName:'D'}"), json("[[{label:'At', key:'at', formatter:'datetime'}]]"), data);
		try (XSSFWorkbook wb = open(excel.write(new File(dir, "compact.xlsx").getPath()))) {
			assertEquals("2024-03-20 11:05", new DataFormatter().formatCellValue(wb.getSheet("D").getRow(1).getCell(0)));
		}
	}

	@Test
	void keepsColumnsWithoutKey() throws Exception {
		// Note has no key but still takes column B, so qty must land in column C (index 2).
		// Reading back with the same header must still find name by its key.
		String header = "[[{label:'Name', key:'name'},{label:'Note'},{label:'Qty', key:'qty'}]]";
		ExcelData excel = new ExcelData();
		excel.addSheetListMap(json("{sheetName:'K'}"), json(header), json("[{name:'Kim', qty:3}]"));
		File f = excel.write(new File(dir, "nokey.xlsx").getPath());
		try (XSSFWorkbook wb = open(f)) {
			assertEquals(3.0, wb.getSheet("K").getRow(1).getCell(2).getNumericCellValue());
		}
		ExcelData read = new ExcelData(f);
		assertEquals("Kim", read.getSheetListMap("K", json(header)).get(0).get("name"));
		// getSheetListMapInfo returns a CellInfo per key, so the value is reached through
		// getValue.
		assertEquals("Kim", read.getSheetListMapInfo("K", json(header)).get(0).get("name").getValue());
	}

	@Test
	void groupsEqualNeighbours() throws Exception {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		// The first two rows share g, s1 and s2 but differ in c. Only the first row has c equal to
		// d.
		data.add(json("{g:2023, s1:'x', s2:1, c:'k', d:'k'}"));
		data.add(json("{g:2023, s1:'x', s2:1, c:'m', d:'n'}"));
		data.add(json("{g:2024, s1:'y', s2:2, c:'p', d:7}"));
		ExcelData excel = new ExcelData();
		excel.addSheetListMap(json("{sheetName:'G'}"), json("[[{label:'G', key:'g', 'row-grouping':'true'},"
				+ "{label:'S1', key:'s1', 'row-sibling-grouping':'true'},{label:'S2', key:'s2', 'row-sibling-grouping':'true'},"
				+ "{label:'C', key:'c', 'row-grouping':'true', 'col-grouping':2},{label:'D', key:'d'}]]"), data);
		try (XSSFWorkbook wb = open(excel.write(new File(dir, "group.xlsx").getPath()))) {
			Sheet s = wb.getSheet("G");
			// g, s1 and s2 merge vertically over their equal neighbours. c is row-grouped too, but
			// its values k, m and p all differ, so it gets no vertical merge. col-grouping:2 on c
			// merges column D with E only where the two are equal, which happens in the first row
			// alone (D2:E2). The count of four rules out any other merge, such as one for m and n
			// or for p and 7.
			assertTrue(merged(s, "A2:A3") && merged(s, "B2:B3") && merged(s, "C2:C3"));
			assertTrue(merged(s, "D2:E2"));
			assertEquals(4, s.getNumMergedRegions());
			assertEquals("k", s.getRow(1).getCell(3).getStringCellValue());
			// The parsed 2023 is still written as a number after grouping.
			assertEquals(2023.0, s.getRow(1).getCell(0).getNumericCellValue());
		}
	}

	@Test
	void groupsWrappedAndMissingValues() throws Exception {
		// The same CellInfo instances holding A and x go into g and s of both of the first two
		// rows, so grouping has to work on wrapped values rather than plain strings.
		CellInfo a = new CellInfo();
		a.setValue("A");
		CellInfo x = new CellInfo();
		x.setValue("x");
		// Row three has no g and row four has g 'D', so that pair in column A must not merge.
		List<Map<String, Object>> data = json("[{h:'B'},{h:'B'},{h:'C', s:'y'},{g:'D', h:'C', s:'y'}]");
		data.get(0).putAll(Map.of("g", a, "s", x));
		data.get(1).putAll(Map.of("g", a, "s", x));
		ExcelData excel = new ExcelData();
		excel.addSheetListMap(json("{sheetName:'W'}"), json("[[{label:'G', key:'g', 'row-grouping':'true', 'col-grouping':2},"
				+ "{label:'H', key:'h', 'row-grouping':'true'},{label:'S', key:'s', 'row-sibling-grouping':'true'}]]"), data);
		try (XSSFWorkbook wb = open(excel.write(new File(dir, "wrapped.xlsx").getPath()))) {
			Sheet s = wb.getSheet("W");
			// The five merges are A2:A3 for the wrapped A, B2:B3 and B4:B5 for the two h pairs,
			// C2:C3 for the wrapped x and C4:C5 for y. There is nothing at A4:A5, and col-grouping
			// of g against h adds nothing because the two differ in every row.
			assertTrue(merged(s, "A2:A3") && merged(s, "B2:B3") && merged(s, "C2:C3") && merged(s, "B4:B5") && merged(s, "C4:C5"));
			assertEquals(5, s.getNumMergedRegions());
		}
	}

	@Test
	void placesImageCells() throws Exception {
		File png = new File(dir, "a.png");
		// A 20×10 image, so its width-to-height ratio is 2.
		ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", png);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		data.add(json("{pic:'" + png.getPath().replace("\\", "/") + "', n:'one'}"));
		ExcelData excel = new ExcelData();
		excel.addSheetListMap(json("{sheetName:'P'}"), json("[[{label:'Pic', key:'pic', formatter:'image', height:60, width:200},{label:'N', key:'n'}]]"), data);
		try (XSSFWorkbook wb = open(excel.write(new File(dir, "img.xlsx").getPath()))) {
			assertEquals(1, wb.getAllPictures().size());
			XSSFPicture pic = (XSSFPicture) ((XSSFDrawing) wb.getSheet("P").getDrawingPatriarch()).getShapes().get(0);
			XSSFClientAnchor a = pic.getClientAnchor();
			// The picture is anchored in the first data row of the Pic column. Its anchor's dx2 to
			// dy2 ratio must match the source's 2 inside the 200 × 60 box.
			assertEquals(1, a.getRow1());
			assertEquals(0, a.getCol1());
			assertEquals(2.0, a.getDx2() * 1.0 / a.getDy2(), 0.01);
		}
	}

	@Test
	void placeholderPictureOnEveryWrite() throws Exception {
		File png = new File(dir, "none.png");
		ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", png);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		data.add(json("{pic:'" + new File(dir, "missing.png").getPath().replace("\\", "/") + "'}"));
		ExcelData excel = new ExcelData();
		// noImage points at an existing file, and the cell's own image path names missing.png,
		// which is never created.
		excel.noImage = png.getPath();
		excel.addSheetListMap(json("{sheetName:'P'}"), json("[[{label:'Pic', key:'pic', formatter:'image', height:60, width:200}]]"), data);
		// Writes twice from the same ExcelData. The second workbook must still contain exactly one
		// picture and one drawing shape.
		excel.write(new File(dir, "first.xlsx").getPath());
		try (XSSFWorkbook wb = open(excel.write(new File(dir, "second.xlsx").getPath()))) {
			assertEquals(1, wb.getAllPictures().size());
			assertEquals(1, ((XSSFDrawing) wb.getSheet("P").getDrawingPatriarch()).getShapes().size());
		}
	}

	@Test
	void missingPlaceholderLeavesImageCellEmpty() throws Exception {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		data.add(json("{pic:'" + new File(dir, "missing.png").getPath().replace("\\", "/") + "', n:'one'}"));
		ExcelData excel = new ExcelData();
		// Neither the cell's image nor the noImage file exists here, since none.png is never
		// written.
		excel.noImage = new File(dir, "none.png").getPath();
		excel.addSheetListMap(json("{sheetName:'P'}"), json("[[{label:'Pic', key:'pic', formatter:'image'},{label:'N', key:'n'}]]"), data);
		try (XSSFWorkbook wb = open(excel.write(new File(dir, "noimg.xlsx").getPath()))) {
			// No picture is embedded, and the next cell in the same row is still written.
			assertEquals(0, wb.getAllPictures().size());
			assertEquals("one", wb.getSheet("P").getRow(1).getCell(1).getStringCellValue());
		}
	}

	@Test
	void buildsWorkbookCellByCell() throws Exception {
		ExcelData excel = new ExcelData();
		excel.addSheet("Cells");
		excel.addRow("Cells");
		excel.addCell("Cells", 0);
		// Only two cells are added here. Column 2 is set below with a last argument of true, the
		// form that forcedSettersCreateSheetAndRow shows creating what is missing.
		excel.addCell("Cells", 0);
		excel.setCellStringValue("Cells", 0, 0, "Total", false);
		excel.setCellIntegerValue("Cells", 0, 1, 1234, false);
		excel.setCellDoubleValue("Cells", 0, 2, 2.5, true);
		excel.setCellStyle("Cells", 0, 0, CellStyleData.GRID_HEADER_CENTER_10_CELL_STYLE);
		excel.setCellStyle("Cells", 0, 1, CellStyleData.GRID_BODY_SMONEY_10_CELL_STYLE);
		excel.setCellStyle("Cells", 0, 2, "CELL_STYLE_FONT_BOLD", true);
		try (XSSFWorkbook wb = open(excel.write(new File(dir, "cells.xlsx").getPath()))) {
			Sheet s = wb.getSheet("Cells");
			assertEquals("Total", s.getRow(0).getCell(0).getStringCellValue());
			assertEquals(HorizontalAlignment.CENTER, s.getRow(0).getCell(0).getCellStyle().getAlignment());
			// The integer 1234 under the small-money style displays as "1,234", without decimals.
			assertEquals("1,234", new DataFormatter().formatCellValue(s.getRow(0).getCell(1)));
			assertEquals(2.5, s.getRow(0).getCell(2).getNumericCellValue());
			// Bold is checked through the workbook's font table, because a cell style holds only a
			// font index.
			assertTrue(wb.getFontAt(s.getRow(0).getCell(2).getCellStyle().getFontIndex()).getBold());
		}
	}

	@Test
	void forcedSettersCreateSheetAndRow() throws Exception {
		ExcelData excel = new ExcelData();
		// With true as the last argument, the setter creates the missing sheet New and the cell at
		// row 1, column 2. getCell reads ExcelData's model directly, without any write.
		excel.setCellStringValue("New", 1, 2, "x", true);
		excel.addSheet("Old");
		excel.setCellDoubleValue("Old", 2, 0, 1.5, true);
		assertEquals("x", excel.getCell("New", 1, 2).getValue());
		assertEquals(1.5, excel.getCell("Old", 2, 0).getValue());
	}

	@Test
	void writesStyledCellsTwice() throws Exception {
		ExcelData excel = new ExcelData();
		excel.addSheet("W");
		excel.setCellStringValue("W", 0, 0, "Bold", true);
		excel.setCellStyle("W", 0, 0, "CELL_STYLE_FONT_BOLD", true);
		// Writes twice from the same ExcelData. The second file must still carry both the value
		// and the bold font.
		excel.write(new File(dir, "w1.xlsx").getPath());
		try (XSSFWorkbook wb = open(excel.write(new File(dir, "w2.xlsx").getPath()))) {
			Sheet s = wb.getSheet("W");
			assertEquals("Bold", s.getRow(0).getCell(0).getStringCellValue());
			assertTrue(wb.getFontAt(s.getRow(0).getCell(0).getCellStyle().getFontIndex()).getBold());
		}
	}

	@Test
	void writesNumberTextOfNumericCells() throws Exception {
		ExcelData excel = new ExcelData();
		excel.addSheet("N");
		excel.addRow("N");
		// Under the number style, the text "-1,234.5" is stored as the number -1234.5, sign and
		// grouping comma included. "1.2.3" does not parse and stays a text cell.
		excel.addCell("N", 0).setCellValue("-1,234.5").setCellStyle(CellStyleData.GRID_BODY_NUMBER_10_CELL_STYLE);
		excel.addCell("N", 0).setCellValue("1.2.3").setCellStyle(CellStyleData.GRID_BODY_NUMBER_10_CELL_STYLE);
		try (XSSFWorkbook wb = open(excel.write(new File(dir, "num.xlsx").getPath()))) {
			Sheet s = wb.getSheet("N");
			assertEquals(-1234.5, s.getRow(0).getCell(0).getNumericCellValue());
			assertEquals("1.2.3", s.getRow(0).getCell(1).getStringCellValue());
		}
	}

	@Test
	void writesQuickSheetsFromMaps() throws Exception {
		Map<String, Object> sheets = new LinkedHashMap<String, Object>();
		sheets.put("People", json("[{name:'Kim', age:30},{name:'Lee', age:40}]"));
		// The empty list still yields a sheet, so the workbook has two. Row 0 holds the map keys
		// as headers and the data starts at row 1.
		sheets.put("Empty", new ArrayList<Object>());
		try (XSSFWorkbook wb = open(new ExcelData(sheets).write(new File(dir, "quick.xlsx").getPath()))) {
			Sheet s = wb.getSheet("People");
			assertEquals("name", s.getRow(0).getCell(0).getStringCellValue());
			assertEquals("age", s.getRow(0).getCell(1).getStringCellValue());
			assertEquals("Lee", s.getRow(2).getCell(0).getStringCellValue());
			assertEquals(40.0, s.getRow(2).getCell(1).getNumericCellValue());
			assertEquals(2, wb.getNumberOfSheets());
		}
	}

	@Test
	void readsWorkbookBack() throws Exception {
		ExcelData excel = new ExcelData(writeReport());
		// Reads the file written by writeReport, whose only sheet is S1.
		assertArrayEquals(new String[] { "S1" }, excel.getSheetNames());
		// Cell (1,0) holds the title, as in the layout checked by writesListMapWithHeaderConfig.
		assertEquals("Report", excel.getCell("S1", 1, 0).getValue());

		List<Map<String, Object>> list = excel.getSheetListMap("S1", json(HEADER));
		assertEquals(1, list.size()); // the row without the mandatory name is skipped
		assertEquals("Kim", list.get(0).get("name"));
		// qty is compared as a long through Number, so any numeric type returned by the reader
		// passes.
		assertEquals(3L, ((Number) list.get(0).get("qty")).longValue());
		// With formatter date and type date, the reader returns a java.util.Date.
		assertEquals("2024-03-15", new SimpleDateFormat("yyyy-MM-dd").format((Date) list.get(0).get("day")));
		// Switching the day column to a pattern formatter with type string makes the reader return
		// the day as text in that pattern, here 2024.03.15.
		String textHeader = HEADER.replace("formatter:'date', type:'date'", "formatter:'yyyy.MM.dd', type:'string'");
		assertEquals("2024.03.15", excel.getSheetListMap("S1", json(textHeader)).get(0).get("day"));

		List<Map<String, CellInfo>> info = excel.getSheetListMapInfo("S1", json(HEADER));
		assertEquals(1234.5, info.get(0).get("price").getValue());
		// Per-key CellInfo entries carry a COLSPAN of 1 even for an unmerged leaf cell.
		assertEquals(1, info.get(0).get("price").get(CellInfo.COLSPAN));

		// The raw grid is indexed by sheet row and column. Row 1 holds the title spanning six
		// columns, row 4 holds Name spanning two rows and row 6 is the first data row.
		List<List<CellInfo>> grid = excel.getSheetArrayDataInfo("S1");
		assertEquals(6, grid.get(1).get(0).get(CellInfo.COLSPAN));
		assertEquals(2, grid.get(4).get(0).get(CellInfo.ROWSPAN));
		assertEquals("Kim", grid.get(6).get(0).getValue());
		// Unlike getSheetListMapInfo, the grid leaves COLSPAN unset on an unmerged data cell.
		assertNull(grid.get(6).get(0).get(CellInfo.COLSPAN));
	}

	@Test
	void keepsDocumentProperties() throws Exception {
		ExcelData excel = new ExcelData();
		excel.addSheet("P");
		excel.setWriter("Hong");
		excel.setTitle("Title");
		excel.setSubject("Subject");
		// The created value is set, and later read back, as ISO-8601 text with a Z offset.
		excel.setCreated("2024-03-15T10:20:30Z");
		excel.setDescription("Desc");
		File f = excel.write(new File(dir, "props.xlsx").getPath());
		try (XSSFWorkbook wb = open(f)) {
			// POI checks only creator and subject directly. Title, created and description are
			// checked by ExcelData reading the file back.
			POIXMLProperties.CoreProperties p = wb.getProperties().getCoreProperties();
			assertEquals("Hong", p.getCreator());
			assertEquals("Subject", p.getSubject());
		}
		ExcelData read = new ExcelData(f);
		assertEquals("Hong", read.getWriter());
		assertEquals("Title", read.getTitle());
		assertEquals("Subject", read.getSubject());
		assertEquals("2024-03-15T10:20:30Z", read.getCreated());
		assertEquals("Desc", read.getDescription());
	}
}
