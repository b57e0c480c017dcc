/*
 * Keeps a whole spreadsheet as a map from sheet name to SheetData, whose rows (RowData) hold cells
 * (CellData) with style maps (CellStyleData), and converts that model to and from Apache POI
 * workbooks. Reading goes through setExcel into parseExcel, which opens a POI workbook, wraps each
 * POI sheet in a SheetData, copies the core document properties into excelProp and closes the
 * workbook. Building goes through addSheet, addRow, addCell, setCell and the setCellStyle
 * overloads, which check that the sheet, row and cell exist before changing them. write then walks
 * every sheet, row and cell in key order into a fresh streaming workbook, sharing one POI style
 * per distinct style key through cellStyleMap, embedding images, merging spans and applying column
 * widths and properties. The workbook field guards parseExcel against a second parse on one
 * instance, while cellStyleMap and noImageIdx are reset at the start of each write.
 */
package com.pritevio.common.tools.excel;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pritevio.common.tools.data.BasicData;
import com.pritevio.common.tools.data.Config;
import com.pritevio.common.tools.data.HashData;
import com.pritevio.common.tools.image.ImageMeta;
import com.pritevio.common.tools.utility.DateUtil;
import com.pritevio.common.tools.utility.NumUtil;
import com.pritevio.common.tools.utility.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ooxml.POIXMLDocument;
import org.apache.poi.ooxml.POIXMLProperties;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.util.IOUtils;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Sheet names are the map keys and SheetData objects are the values, so map operations such as
 * containsKey, get and keySet are the sheet registry used by every method below.
 */
public class ExcelData extends HashData {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds POI CellStyle objects under the key from getCellStyleKey, plus "titleStyle". write
	 * empties it for each new workbook.
	 */
	protected HashData cellStyleMap = new HashData();
	protected StringBuffer sb = new StringBuffer();
	/**
	 * Last file recorded by setFileName; fileExists reads it and write(String, boolean) deletes it
	 * when forced.
	 */
	protected File file = null;
	/**
	 * Set by parseExcel, which refuses to run again once it is non-null, and by
	 * addResultSetToSheet; write builds and uses its own local workbook instead.
	 */
	protected Workbook workbook = null;
	/**
	 * Null until setDefaultDataFormat first runs, then maps each built-in format string to its
	 * Short index; getCellStyle reads it for CELL_DATA_FORMAT, so it must be filled before any
	 * style is built.
	 */
	protected Map<String, Object> dataFormatMap = null;
	/**
	 * parseExcel fills these keys from the workbook's core properties and write copies every
	 * present key back; the LinkedHashMap keeps the keys in insertion order.
	 */
	protected Map<String, String> excelProp = new LinkedHashMap<String, String>();	// excel 문서 속성 (writer, title, subject, created, description)
	/**
	 * The values "none", "fileName" and "filePath" choose what an image cell shows when its file
	 * is missing (nothing, the bare file name, or the full path); any other value is read as the
	 * path of a placeholder picture.
	 */
	protected String noImage = Config.getProperty("rframe.excel.image.noImage", "none"); 
	/**
	 * Set to -1 by each write, and stays -1 until a placeholder picture has been added to its
	 * workbook.
	 */
	protected int noImageIdx = -1;
	/**
	 * Pixel size of the placeholder picture, read through ImageMeta when it is loaded, and used to
	 * fit it inside a cell; both keep the value from the last load.
	 */
	protected int noImageWidth = -1;
	protected int noImageHeight = -1;
	
	/**
	 * Starts with no sheets; sheets are added through addSheet, setCell with force, or
	 * addSheetListMap.
	 */
	public ExcelData() {
	}

	/**
	 * Opens and parses the file at once; a missing file throws FileNotFoundException, while parse
	 * errors are only printed.
	 */
	public ExcelData(File file) throws FileNotFoundException {
		this.setExcel(file);
	}

	public ExcelData(String file) throws FileNotFoundException {
		this.setExcel(file);
	}

	/**
	 * Each key becomes a sheet name and its value must be the List of rows handed to
	 * SheetData.setSheetData.
	 */
	public ExcelData(Map<String, Object> sheetListMap) throws FileNotFoundException {
		this.setExcel(sheetListMap);
	}
	
	public ExcelData(String path, String file) throws FileNotFoundException {
		this.setExcel(path, file);
	}

	/**
	 * Reads the stream as a workbook; any failure is printed, leaving the instance without sheets.
	 */
	public ExcelData(InputStream inputStream) {
		this.setExcel(inputStream);
	}

	public void setExcel(String file) throws FileNotFoundException {
		this.setExcel(new File(file));
	}

	/**
	 * Records the file first, so fileExists and write see it even when parsing fails. Opening the
	 * stream throws FileNotFoundException before the isFile check runs; exceptions from parsing
	 * are printed, not thrown, and the stream is closed in finally whatever happens.
	 */
	public void setExcel(File file) throws FileNotFoundException {
		file = this.setFileName(file);
		FileInputStream fis = new FileInputStream(file);
		try {
			if (file.isFile() && file.exists())
				this.parseExcel(fis);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Same flow as setExcel(File), with the file resolved as the child name inside the given
	 * directory path.
	 */
	public void setExcel(String path, String file) throws FileNotFoundException {
		File f = this.setFileName(path, file);
		FileInputStream fis = new FileInputStream(f);
		try {
			if (f.isFile() && f.exists())
				this.parseExcel(fis);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Unlike the File forms, this neither records a file name nor closes the stream; the caller
	 * keeps ownership of it.
	 */
	public void setExcel(InputStream is) {
		this.parseExcel(is);
	}

	public void setExcel(Map<String, Object> sheetListMap) throws FileNotFoundException {
		this.parseExcel(sheetListMap);
	}

	/**
	 * Values come from excelProp, so each getter returns null until parseExcel or the matching
	 * setter has stored that key.
	 */
	public String getWriter() { return excelProp.get("writer"); }
	public String getDescription() { return excelProp.get("description"); }
	public String getTitle() { return excelProp.get("title"); }
	public String getSubject() { return excelProp.get("subject"); }
	public String getCreated() { return excelProp.get("created"); }
	
    /**
     * Any key set here, even to null, makes write copy it into the workbook's core properties,
     * because write tests with containsKey rather than for a value.
     */
    public void setWriter(String v) { excelProp.put("writer", v); }
	public void setDescription(String v) { excelProp.put("description", v); }
	public void setTitle(String v) { excelProp.put("title", v); }
	public void setSubject(String v) { excelProp.put("subject", v); }
	public void setCreated(String v) { excelProp.put("created", v); }
	
    /**
     * Asks the workbook's DataFormat for indices 0 to 99 and stops at the first index without a
     * format string, so the map covers only the unbroken run of formats from 0. The short loop
     * counter is boxed, so the stored indices are Short values. The map is created once and
     * reused; later calls overwrite entries with the same format string.
     */
    public void setDefaultDataFormat(Workbook wb) {
    		if (dataFormatMap == null) {
    			dataFormatMap = new HashMap<String, Object>();
    		}
		DataFormat dataFormat = wb.createDataFormat();
		for (short i = 0; i < 100; i++) {
			if (dataFormat.getFormat(i) != null) {
				dataFormatMap.put(dataFormat.getFormat(i), i);
			} else {
				break;
			}
		}
    }
    
	/**
	 * Only records the file; no file system access happens here.
	 */
	public File setFileName(File file) {
		this.file = file;
		return this.file;
	}
	public File setFileName(String file) {
		this.file = new File(file);
		return this.file;
	}
	public File setFileName(String path, String file) {
		this.file = new File(path, file);
		return this.file;
	}

	/**
	 * Throws when no file has been recorded yet, instead of returning false.
	 */
	public boolean fileExists() throws Exception {
		if (this.file == null) {
			throw new Exception("fileName is not defined.");
		}
		return this.file.exists();
	}

	public boolean isFileNameDefined() {
		boolean defined = false;
		if (this.file != null) {
			defined = true;
		}
		return defined;
	}

	/**
	 * Each map entry becomes a new SheetData that replaces any sheet already stored under that
	 * name. A value that is not a List throws inside the loop; the exception is printed, and
	 * sheets after it are not added while those before it stay.
	 */
	protected void parseExcel(Map<String, Object> sheetListMap) {
		try {
			SheetData sheetData = null;
			Iterator<String> iter = sheetListMap.keySet().iterator();
			while (iter.hasNext()) {
				String sheetName = iter.next();
				sheetData = new SheetData(sheetName);
				sheetData.setSheetData((List) sheetListMap.get(sheetName));
				this.put(sheetName , sheetData);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The workbook field acts as a one-time guard: once set here it stays set, so a second call on
	 * the same instance throws, prints the message and adds nothing.
	 */
	protected void parseExcel(InputStream is) {
		try {
			if (workbook != null) {
				throw new Exception("WorkBook already exists.");
			}
			
			// WorkbookFactory detects the file format from the stream contents.
			workbook = WorkbookFactory.create(is);
			// Fills dataFormatMap before the sheets are wrapped.
			this.setDefaultDataFormat(workbook);
			int sheetCount = workbook.getNumberOfSheets();
			for (int i = 0; i < sheetCount; i++) {
				// The sheet name inside the workbook becomes the key in this map.
				SheetData sheetData = new SheetData(workbook.getSheetAt(i));
				this.put(sheetData.getName(), sheetData);
			}
			
			// The cast works only for OOXML workbooks; for any other workbook type it throws, and
			// the sheets already added stay while the properties are not read.
			POIXMLProperties prop = ((POIXMLDocument) workbook).getProperties();
			POIXMLProperties.CoreProperties coreProp = (prop != null) ? prop.getCoreProperties() : null;
			// Creator and description are stored only when present, but title, subject and created
			// are stored even when null, so their keys then exist with null values.
			if (coreProp != null && coreProp.getCreator() != null) {
				excelProp.put("writer", coreProp.getCreator());
			}
			if (coreProp != null && coreProp.getDescription() != null) {
				excelProp.put("description", coreProp.getDescription());
			}
			if (coreProp != null) {
				excelProp.put("title", coreProp.getTitle());
			}
			if (coreProp != null) {
				excelProp.put("subject", coreProp.getSubject());
			}
			if (coreProp != null) {
				// The creation date is kept as text in the DateUtil simple format rather than as a
				// Date.
				excelProp.put("created", DateUtil.getSimpleDateString(coreProp.getCreated()));
			}

			// The workbook field keeps pointing at this closed workbook, so a later stream parse
			// on this instance hits the guard above.
			workbook.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isValidSheet(String sheetName) {
		return this.containsKey(sheetName);
	}

	/**
	 * The sheet is keyed by its own name, and a duplicate name throws instead of replacing the
	 * stored sheet; the return value is the instance now stored under that name.
	 */
	public SheetData addSheet(SheetData sheetData) throws Exception {
		String sheetName = sheetData.getName();
		if (this.isValidSheet(sheetName)) {
			throw new Exception("Sheet[" + sheetName + "] is already exists.");
		} else {
			this.put(sheetName, sheetData);
		}
		return this.getSheet(sheetName);
	}

	/**
	 * The key may differ from sheetData's own name; write uses the key as the name of the workbook
	 * sheet.
	 */
	public SheetData addSheet(String sheetName, SheetData sheetData) throws Exception {
		if (this.isValidSheet(sheetName)) {
			throw new Exception("Sheet[" + sheetName + "] is already exists.");
		} else {
			this.put(sheetName, sheetData);
		}
		return this.getSheet(sheetName);
	}
	
	public SheetData addSheet(String sheetName) throws Exception {
		return addSheet(sheetName, new SheetData(sheetName));
	}

	/**
	 * Row count is the size of the SheetData list, so it includes empty rows.
	 */
	public int getRowSize(String sheetName) throws Exception {
		if (this.isValidSheet(sheetName)) {
			return ((SheetData) this.get(sheetName)).size();
		} else {
			throw new Exception("sheet[" + sheetName + "] is not exists.");
		}
	}

	/**
	 * getSheet throws for a missing sheet; the new row is appended after the last one and is
	 * empty.
	 */
	public RowData addRow(String sheetName) throws Exception {
		SheetData sheetData;
		sheetData = getSheet(sheetName);
		RowData rowData = sheetData.addRow(new RowData());
		
		if (rowData == null)	{
			throw new Exception("addRow Fail Exception");
		}
		
		return rowData;
	}

	/**
	 * Only the upper bound of row is checked here; a negative row is passed straight to
	 * SheetData.getRow.
	 */
	public int getColumnSize(String sheetName, int row) throws Exception {
		SheetData sheetData;
		if (this.isValidSheet(sheetName)) {
			sheetData = getSheet(sheetName);
			if (row < sheetData.size()) {
				return sheetData.getRow(row).size();
			} else {
				throw new Exception("sheet[" + sheetName + "]'s row[" + row + "] is not exists.");
			}
		} else {
			throw new Exception("sheet[" + sheetName + "] is not exists.");
		}
	}

	/**
	 * Widths are in the SheetData units that write multiplies by 32 before handing them to POI.
	 */
	public int getColumnWidth(String sheetName, int column) throws Exception {
		SheetData sheetData;
		if (this.isValidSheet(sheetName)) {
			sheetData = getSheet(sheetName);
			return sheetData.getColumnWidth(column);
		} else {
			throw new Exception("sheet[" + sheetName + "] is not exists.");
		}
	}

	public SheetData setColumnWidth(String sheetName, int column, int width) throws Exception {
		SheetData sheetData;
		if (this.isValidSheet(sheetName)) {
			sheetData = getSheet(sheetName);
			sheetData.setColumnWidth(column, width);
		} else {
			throw new Exception("sheet[" + sheetName + "] is not exists.");
		}
		return sheetData;
	}

	public int getSheetSize() throws Exception {
		return this.size();
	}

	public SheetData getSheet(String sheetName) throws Exception {
		if (this.isValidSheet(sheetName)) {
			return (SheetData) this.get(sheetName);
		} else {
			throw new Exception("Sheet[" + sheetName + "] is not exists.");
		}
	}

	/**
	 * Steps through the keys in map order. With sheets a and b, index 1 skips a and returns b; a
	 * negative index returns the first sheet, and an index of 2 or more exhausts the iterator so
	 * the final next throws NoSuchElementException.
	 */
	public SheetData getSheet(int sheetIndex) throws Exception {
		Iterator<String> iter = this.keySet().iterator();
		for (int i = 0; i < sheetIndex && iter.hasNext(); i++) {
			iter.next();
		}
		String sheetName = iter.next();

		return this.getSheet(sheetName);
	}

	/**
	 * Names come out in the same key order that getSheet(int) and write use.
	 */
	public String[] getSheetNames() {
		String sheetName;
		List<String> sheetNames = new ArrayList<String>();
		Iterator<String> iter = this.keySet().iterator();
		while (iter.hasNext()) {
			sheetName = iter.next();
			sheetNames.add(sheetName);
		}
		return sheetNames.toArray(new String[this.size()]);
	}

	/**
	 * Checks the sheet first and then the row, so each failure gives its own message.
	 */
	public RowData getRowData(String sheetName, int row) throws Exception {
		SheetData sheetData = null;

		if (this.isValidSheet(sheetName)) {
			if (row < this.getRowSize(sheetName)) {
				sheetData = this.getSheet(sheetName);
			} else {
				throw new Exception("Sheet[" + sheetName + "], Row[" + row + "] is not exists.");
			}
		} else {
			throw new Exception("Sheet[" + sheetName + "] is not exists.");
		}
		return sheetData.getRow(row);
	}

	/**
	 * Sheet, row and column are checked in that order, and each check throws its own message; only
	 * upper bounds are checked.
	 */
	public CellData getCell(String sheetName, int row, int column) throws Exception {
		SheetData sheetData = null;

		if (this.isValidSheet(sheetName)) {
			if (row < this.getRowSize(sheetName)) {
				if (column < this.getColumnSize(sheetName, row)) {
					sheetData = this.getSheet(sheetName);
				} else {
					throw new Exception(
							"Sheet[" + sheetName + "], Row[" + row + "], Column[" + column + "] is not exists.");
				}
			} else {
				throw new Exception("Sheet[" + sheetName + "], Row[" + row + "] is not exists.");
			}
		} else {
			throw new Exception("Sheet[" + sheetName + "] is not exists.");
		}
		return sheetData.getRow(row).getCell(column);
	}
	
	/**
	 * A missing sheet returns false; the row is checked only when the sheet exists.
	 */
	public boolean isValidRow(String sheetName, int row) throws Exception {
    	boolean valid = true;
    	if (!this.isValidSheet(sheetName)) valid = false;
    	else if (row >= this.getSheet(sheetName).getRowSize()) valid = false;
		return valid;
	}
	
	/**
	 * Each check runs only when the earlier ones pass, so a missing sheet or row returns false.
	 */
	public boolean isValidCell(String sheetName, int row, int column) throws Exception {
    	boolean valid = true;
    	if (!this.isValidSheet(sheetName)) valid = false;
    	else if (row >= this.getSheet(sheetName).getRowSize()) valid = false;
    	else if (column >= this.getSheet(sheetName).getRow(row).getCellSize()) valid = false;
		return valid;
	}
	
	/**
	 * The row must already exist; the new empty CellData is appended after the row's last cell.
	 */
	public CellData addCell(String sheetName, int row) throws Exception {
		SheetData sheetData;
		RowData rowData;
		
		if (this.isValidSheet(sheetName)) {
			sheetData = getSheet(sheetName);
			if (row < sheetData.getRowSize()) {
				rowData = sheetData.getRow(row);
			} else {
				throw new Exception("sheet[" + sheetName + "] do not have row[" + row + "].");
			}
		} else {
			throw new Exception("sheet[" + sheetName + "] is not exists.");
		}
		
		return rowData.addCell(new CellData());
	}

	/**
	 * Any other string, including null and "CELL_TYPE_IMAGE", maps to STRING. The names are
	 * distinct, so at most one test matches.
	 */
	public CellType convCellType(String cellType) {
		CellType realCellType = CellType.STRING;
		if ("CELL_TYPE_BLANK".equals(cellType)) realCellType = CellType.BLANK;
		if ("CELL_TYPE_BOOLEAN".equals(cellType)) realCellType = CellType.BOOLEAN;
		if ("CELL_TYPE_ERROR".equals(cellType)) realCellType = CellType.ERROR;
		if ("CELL_TYPE_FORMULA".equals(cellType)) realCellType = CellType.FORMULA;
		if ("CELL_TYPE_NUMERIC".equals(cellType)) realCellType = CellType.NUMERIC;
		if ("CELL_TYPE_STRING".equals(cellType)) realCellType = CellType.STRING;
		return realCellType;
	}
	
	/**
	 * Without force, the sheet must already exist and the row and cell rules of SheetData and
	 * RowData apply unforced.
	 */
	public CellData setCell(String sheetName, int row, int column, CellData cellData) throws Exception {
		return this.setCell(sheetName, row, column, cellData, false);
	}

	/**
	 * With force, a missing sheet is created first, and force is passed on to SheetData.getRow and
	 * RowData.setCell for the row and the column.
	 */
	public CellData setCell(String sheetName, int row, int column, CellData cellData, boolean force) throws Exception {
		SheetData sheetData;
		RowData rowData;
		if (!this.isValidSheet(sheetName)) {
			if (force) {
				this.addSheet(sheetName);
			} else {
				throw new Exception("sheet[" + sheetName + "] is not exists.");
			}
		}
		sheetData = getSheet(sheetName);
		rowData = sheetData.getRow(row, force);
		return rowData.setCell(column, cellData, force);
	}

	/**
	 * An existing cell is reused and keeps its style; without one, force decides between a fresh
	 * CellData and an exception. Either way the cell is then stored through setCell, so a new cell
	 * at row 0, column 3 of a missing sheet relies on force to create the sheet and the row.
	 */
	public CellData setCellStringValue(String sheetName, int row, int column, String cellValue, boolean force) throws Exception {
    	CellData cellData = null;
    	if (this.isValidCell(sheetName, row, column)) cellData = this.getCell(sheetName, row, column);
    	else if (force) cellData = new CellData();
    	else throw new Exception("Cell ['" + sheetName + "'," + row + "," + column + "] is not invalid.");
    	cellData.setCellStringValue(cellValue);
    	return this.setCell(sheetName, row, column, cellData, force);
	}
	
	/**
	 * Same reuse-or-create steps as setCellStringValue, storing an int value.
	 */
	public CellData setCellIntegerValue(String sheetName, int row, int column, int cellValue, boolean force) throws Exception {
    	CellData cellData = null;
    	if (this.isValidCell(sheetName, row, column)) cellData = this.getCell(sheetName, row, column);
    	else if (force) cellData = new CellData();
    	else throw new Exception("Cell ['" + sheetName + "'," + row + "," + column + "] is not invalid.");
    	cellData.setCellIntegerValue(cellValue);
    	return this.setCell(sheetName, row, column, cellData, force);
	}

	/**
	 * Same reuse-or-create steps as setCellStringValue, storing a double value.
	 */
	public CellData setCellDoubleValue(String sheetName, int row, int column, double cellValue, boolean force) throws Exception {
    	CellData cellData = null;
    	if (this.isValidCell(sheetName, row, column)) cellData = this.getCell(sheetName, row, column);
    	else if (force) cellData = new CellData();
    	else throw new Exception("Cell ['" + sheetName + "'," + row + "," + column + "] is not invalid.");
    	cellData.setCellDoubleValue(cellValue);
    	return this.setCell(sheetName, row, column, cellData, force);
	}

	/**
	 * Replaces the style of an existing cell only; there is no force form, so a missing cell
	 * throws.
	 */
	public CellData setCellStyle(String sheetName, int row, int column, CellStyleData style) throws Exception {
    	if (!this.isValidCell(sheetName, row, column)) throw new Exception("Cell ['" + sheetName + "'," + row + "," + column + "] is not invalid.");
    	CellData cell = this.getCell(sheetName, row, column);
    	cell.setCellStyle(style);
    	return cell;
	}
	
	/**
	 * Only the names in styleList are accepted, and the cell must already exist. The two span
	 * names are stored here as ints; write reads them as Integer to build merged regions.
	 */
	public CellData setCellStyle(String sheetName, int row, int column, String styleName, int styleValue) throws Exception {
		String[] styleList = {
				"CELL_STYLE_FONT_SIZE", "CELL_STYLE_FONT_COLOR", "CELL_STYLE_FONT_UNDERLINE",
				"CELL_STYLE_BORDER_BOTTOM_COLOR", "CELL_STYLE_BORDER_TOP_COLOR", "CELL_STYLE_BORDER_RIGHT_COLOR", "CELL_STYLE_BORDER_LEFT_COLOR", 
				"CELL_STYLE_ALIGNMENT", "CELL_STYLE_BACKGROUND_COLOR", "CELL_STYLE_VERTICAL_ALIGNMENT", 
				"CELL_STYLE_DATA_FORMAT", 
				"CELL_ROW_SPAN", "CELL_COLUMN_SPAN"
		};
		boolean isType = false;
		for (int idx = 0; idx < styleList.length; idx++) {
			if (styleList[idx].equals(styleName)) {
				isType = true;
				break;
			}
		}
		
		if (!isType) {
			throw new Exception("Cell ['" + sheetName + "'," + row + "," + column + "]'s style[" + styleName + "] is not integer.");
		}
		if (!this.isValidCell(sheetName, row, column)) {
			throw new Exception("Cell ['" + sheetName + "'," + row + "," + column + "] is not invalid.");
		}
		
    	CellData cell = this.getCell(sheetName, row, column);
    	cell.setCellStyle(styleName, styleValue);
    	return cell;
	}

	/**
	 * Accepts only the four border sides; write casts these values back to BorderStyle when it
	 * builds the style key and the POI style.
	 */
	public CellData setCellStyle(String sheetName, int row, int column, String styleName, BorderStyle styleValue) throws Exception {
		String[] styleList = {
				"CELL_STYLE_BORDER_BOTTOM", "CELL_STYLE_BORDER_TOP", "CELL_STYLE_BORDER_RIGHT", "CELL_STYLE_BORDER_LEFT"
		};
		boolean isType = false;
		for (int idx = 0; idx < styleList.length; idx++) {
			if (styleList[idx].equals(styleName)) {
				isType = true;
				break;
			}
		}
		
		if (!isType) {
			throw new Exception("Cell ['" + sheetName + "'," + row + "," + column + "]'s style[" + styleName + "] is not integer.");
		}
		if (!this.isValidCell(sheetName, row, column)) {
			throw new Exception("Cell ['" + sheetName + "'," + row + "," + column + "] is not invalid.");
		}

    	CellData cell = this.getCell(sheetName, row, column);
    	cell.setCellStyle(styleName, styleValue);
    	return cell;
	}

	/**
	 * Only the font name is taken as text; a null or empty value leaves the cell's style unchanged
	 * but still returns the cell.
	 */
	public CellData setCellStyle(String sheetName, int row, int column, String styleName, String styleValue) throws Exception {
		String[] styleList = {
				"CELL_STYLE_FONT_NAME"
		};
		boolean isType = false;
		for (int idx = 0; idx < styleList.length; idx++) {
			if (styleList[idx].equals(styleName)) {
				isType = true;
				break;
			}
		}
		
		if (!isType) {
			throw new Exception("Cell ['" + sheetName + "'," + row + "," + column + "]'s style[" + styleName + "] is not String.");
		}
		if (!this.isValidCell(sheetName, row, column)) {
			throw new Exception("Cell ['" + sheetName + "'," + row + "," + column + "] is not invalid.");
		}

    	CellData cell = this.getCell(sheetName, row, column);
    	if (styleValue != null && !"".equals(styleValue)) {
    		cell.setCellStyle(styleName, styleValue);
    	}
    	return cell;
	}

	/**
	 * Accepts only the boolean flags, which write applies to the font or the POI cell style.
	 */
	public CellData setCellStyle(String sheetName, int row, int column, String styleName, boolean styleValue) throws Exception {
		String[] styleList = {
				"CELL_STYLE_FONT_BOLD", "CELL_STYLE_FONT_ITALIC", "CELL_STYLE_FONT_STRIKEOUT", 
				"CELL_STYLE_WRAP_TEXT", "CELL_STYLE_LOCKED", "CELL_STYLE_HIDDEN"
		};
		boolean isType = false;
		for (int idx = 0; idx < styleList.length; idx++) {
			if (styleList[idx].equals(styleName)) {
				isType = true;
				break;
			}
		}
		
		if (!isType) {
			throw new Exception("Cell ['" + sheetName + "'," + row + "," + column + "]'s style[" + styleName + "] is not boolean.");
		}
		if (!this.isValidCell(sheetName, row, column)) {
			throw new Exception("Cell ['" + sheetName + "'," + row + "," + column + "] is not invalid.");
		}

    	CellData cell = this.getCell(sheetName, row, column);
    	cell.setCellStyle(styleName, styleValue);
    	return cell;
	}

	/**
	 * Accepts only the two alignment names; write casts their values to HorizontalAlignment and
	 * VerticalAlignment.
	 */
	public CellData setCellStyle(String sheetName, int row, int column, String styleName, Object styleValue) throws Exception {
		String[] styleList = {
				"CELL_STYLE_ALIGNMENT", "CELL_STYLE_VERTICAL_ALIGNMENT"
		};
		boolean isType = false;
		for (int idx = 0; idx < styleList.length; idx++) {
			if (styleList[idx].equals(styleName)) {
				isType = true;
				break;
			}
		}
		
		if (!isType) {
			throw new Exception("Cell ['" + sheetName + "'," + row + "," + column + "]'s style[" + styleName + "] is not boolean.");
		}
		if (!this.isValidCell(sheetName, row, column)) {
			throw new Exception("Cell ['" + sheetName + "'," + row + "," + column + "] is not invalid.");
		}

    	CellData cell = this.getCell(sheetName, row, column);
    	cell.setCellStyle(styleName, styleValue);
    	return cell;
	}

	
	public void setSheetColumnWidth(String sheetName, int column, int width) throws Exception {
		SheetData sheetData = this.getSheet(sheetName);
		sheetData.setColumnWidth(column, width);
	}

	/**
	 * Records the file name and writes to it; the returned File is the same object that
	 * setFileName stored.
	 */
	public File write(String file) throws Exception {
		File f = this.setFileName(file);
		this.write(f);
		return f;
	}

	/**
	 * With force, an existing file is deleted first, and a failed delete throws before anything is
	 * written.
	 */
	public File write(String file, boolean force) throws Exception {
		File f = this.setFileName(file);
		if (force && this.fileExists()) {
			if (!this.file.delete()) {
				throw new Exception("file[" + file + "] delete fail.");
			}
		}
		this.write(f);
		return f;
	}

	/**
	 * Builds a comma-separated list of "NAME:value" pairs for each style attribute present, always
	 * in this fixed order, so two cells with the same attributes get the same key whatever order
	 * the attributes were set in. For example, font size 20 and bold true give
	 * "CELL_STYLE_FONT_SIZE:20,CELL_STYLE_FONT_BOLD:true". A cell with no attributes gets "". The
	 * span entries are not part of the key.
	 */
	protected String getCellStyleKey(CellData cellData) {
    	String key = "";
    	
		// A font name is counted only when it is non-null, the same test getCellStyle uses, so key
		// and style stay consistent.
		if (cellData.getCellStyle().containsKey("CELL_STYLE_FONT_NAME") && cellData.getCellStyle().getString("CELL_STYLE_FONT_NAME") != null) {
			key += ("".equals(key) ? "" : ",") + "CELL_STYLE_FONT_NAME:" + cellData.getCellStyle().getString("CELL_STYLE_FONT_NAME");
		}
		if (cellData.getCellStyle().containsKey("CELL_STYLE_FONT_SIZE")) {
			key += ("".equals(key) ? "" : ",") + "CELL_STYLE_FONT_SIZE:" + cellData.getCellStyle().getShort("CELL_STYLE_FONT_SIZE");
		}
		if (cellData.getCellStyle().containsKey("CELL_STYLE_FONT_BOLD")) {
			key += ("".equals(key) ? "" : ",") + "CELL_STYLE_FONT_BOLD:" + cellData.getCellStyle().getBoolean("CELL_STYLE_FONT_BOLD");
		}
		if (cellData.getCellStyle().containsKey("CELL_STYLE_FONT_COLOR")) {
			key += ("".equals(key) ? "" : ",") + "CELL_STYLE_FONT_COLOR:" + cellData.getCellStyle().getShort("CELL_STYLE_FONT_COLOR");
		}
		if (cellData.getCellStyle().containsKey("CELL_STYLE_FONT_ITALIC")) {
			key += ("".equals(key) ? "" : ",") + "CELL_STYLE_FONT_ITALIC:" + cellData.getCellStyle().getBoolean("CELL_STYLE_FONT_ITALIC");
		}
		if (cellData.getCellStyle().containsKey("CELL_STYLE_FONT_STRIKEOUT")) {
			key += ("".equals(key) ? "" : ",") + "CELL_STYLE_FONT_STRIKEOUT:" + cellData.getCellStyle().getBoolean("CELL_STYLE_FONT_STRIKEOUT");
		}
		if (cellData.getCellStyle().containsKey("CELL_STYLE_FONT_UNDERLINE")) {
			key += ("".equals(key) ? "" : ",") + "CELL_STYLE_FONT_UNDERLINE:" + cellData.getCellStyle().getByte("CELL_STYLE_FONT_UNDERLINE");
		}
		if (cellData.getCellStyle().containsKey("CELL_STYLE_BORDER_BOTTOM")) {
			// Border, alignment and vertical alignment values must be the POI enum objects; their
			// numeric codes go into the key.
			key += ("".equals(key) ? "" : ",") + "CELL_STYLE_BORDER_BOTTOM:" + ((BorderStyle)cellData.getCellStyle().get("CELL_STYLE_BORDER_BOTTOM")).getCode();
		}
		if (cellData.getCellStyle().containsKey("CELL_STYLE_BORDER_TOP")) {
			key += ("".equals(key) ? "" : ",") + "CELL_STYLE_BORDER_TOP:" + ((BorderStyle)cellData.getCellStyle().get("CELL_STYLE_BORDER_TOP")).getCode();
		}
		if (cellData.getCellStyle().containsKey("CELL_STYLE_BORDER_RIGHT")) {
			key += ("".equals(key) ? "" : ",") + "CELL_STYLE_BORDER_RIGHT:" + ((BorderStyle)cellData.getCellStyle().get("CELL_STYLE_BORDER_RIGHT")).getCode();
		}
		if (cellData.getCellStyle().containsKey("CELL_STYLE_BORDER_LEFT")) {
			key += ("".equals(key) ? "" : ",") + "CELL_STYLE_BORDER_LEFT:" + ((BorderStyle)cellData.getCellStyle().get("CELL_STYLE_BORDER_LEFT")).getCode();
		}
		if (cellData.getCellStyle().containsKey("CELL_STYLE_BORDER_BOTTOM_COLOR")) {
			key += ("".equals(key) ? "" : ",") + "CELL_STYLE_BORDER_BOTTOM_COLOR:" + cellData.getCellStyle().getShort("CELL_STYLE_BORDER_BOTTOM_COLOR");
		}
		if (cellData.getCellStyle().containsKey("CELL_STYLE_BORDER_TOP_COLOR")) {
			key += ("".equals(key) ? "" : ",") + "CELL_STYLE_BORDER_TOP_COLOR:" + cellData.getCellStyle().getShort("CELL_STYLE_BORDER_TOP_COLOR");
		}
		if (cellData.getCellStyle().containsKey("CELL_STYLE_BORDER_RIGHT_COLOR")) {
			key += ("".equals(key) ? "" : ",") + "CELL_STYLE_BORDER_RIGHT_COLOR:" + cellData.getCellStyle().getShort("CELL_STYLE_BORDER_RIGHT_COLOR");
		}
		if (cellData.getCellStyle().containsKey("CELL_STYLE_BORDER_LEFT_COLOR")) {
			key += ("".equals(key) ? "" : ",") + "CELL_STYLE_BORDER_LEFT_COLOR:" + cellData.getCellStyle().getShort("CELL_STYLE_BORDER_LEFT_COLOR");
		}
		if (cellData.getCellStyle().containsKey("CELL_STYLE_ALIGNMENT")) {
			key += ("".equals(key) ? "" : ",") + "CELL_STYLE_ALIGNMENT:" + ((HorizontalAlignment)cellData.getCellStyle().get("CELL_STYLE_ALIGNMENT")).getCode();
		}
		if (cellData.getCellStyle().containsKey("CELL_STYLE_BACKGROUND_COLOR")) {
			key += ("".equals(key) ? "" : ",") + "CELL_STYLE_BACKGROUND_COLOR:" + cellData.getCellStyle().getShort("CELL_STYLE_BACKGROUND_COLOR");
		}
		if (cellData.getCellStyle().containsKey("CELL_STYLE_WRAP_TEXT")) {
			key += ("".equals(key) ? "" : ",") + "CELL_STYLE_WRAP_TEXT:" + cellData.getCellStyle().getBoolean("CELL_STYLE_WRAP_TEXT");
		}
		if (cellData.getCellStyle().containsKey("CELL_STYLE_VERTICAL_ALIGNMENT")) {
			key += ("".equals(key) ? "" : ",") + "CELL_STYLE_VERTICAL_ALIGNMENT:" + ((VerticalAlignment)cellData.getCellStyle().get("CELL_STYLE_VERTICAL_ALIGNMENT")).getCode();
		}
		if (cellData.getCellStyle().containsKey("CELL_STYLE_LOCKED")) {
			key += ("".equals(key) ? "" : ",") + "CELL_STYLE_LOCKED:" + cellData.getCellStyle().getBoolean("CELL_STYLE_LOCKED");
		}
		if (cellData.getCellStyle().containsKey("CELL_STYLE_DATA_FORMAT")) {
			key += ("".equals(key) ? "" : ",") + "CELL_STYLE_DATA_FORMAT:" + cellData.getCellStyle().getString("CELL_STYLE_DATA_FORMAT");
		}
		if (cellData.getCellStyle().containsKey("CELL_STYLE_HIDDEN")) {
			key += ("".equals(key) ? "" : ",") + "CELL_STYLE_HIDDEN:" + cellData.getCellStyle().getBoolean("CELL_STYLE_HIDDEN");
		}
		// CELL_DATA_FORMAT is keyed separately from CELL_STYLE_DATA_FORMAT because getCellStyle
		// applies both, and the second one wins.
		if (cellData.getCellStyle().containsKey("CELL_DATA_FORMAT")) {
			key += ("".equals(key) ? "" : ",") + "CELL_DATA_FORMAT:" + cellData.getCellStyle().getString("CELL_DATA_FORMAT");
		}
    	return key;
	}
	
	/**
	 * Returns the cached POI style for this cell's key, or builds one the first time the key is
	 * seen. Every built style gets its own new Font, so the number of styles and fonts in the
	 * workbook grows with the number of distinct keys, not with the number of cells.
	 */
	protected CellStyle getCellStyle(Workbook workbook, CellData cellData) {
		CellStyleData styleData = cellData.getCellStyle();
		
    	String styleKey = getCellStyleKey(cellData);
    	
		if (!cellStyleMap.containsKey(styleKey)) {
			CellStyle newCellStyle = workbook.createCellStyle();
			Font font = workbook.createFont();
			
			if (styleData.containsKey("CELL_STYLE_FONT_NAME") && styleData.getString("CELL_STYLE_FONT_NAME") != null) {
				font.setFontName(styleData.getString("CELL_STYLE_FONT_NAME"));
			}
			if (styleData.containsKey("CELL_STYLE_FONT_SIZE")) {
				font.setFontHeightInPoints(styleData.getShort("CELL_STYLE_FONT_SIZE"));
			}
			if (styleData.containsKey("CELL_STYLE_FONT_BOLD")) {
				font.setBold(styleData.getBoolean("CELL_STYLE_FONT_BOLD"));
			}
			if (styleData.containsKey("CELL_STYLE_FONT_COLOR")) {
				font.setColor(styleData.getShort("CELL_STYLE_FONT_COLOR"));
			}
			if (styleData.containsKey("CELL_STYLE_FONT_ITALIC")) {
				font.setItalic(styleData.getBoolean("CELL_STYLE_FONT_ITALIC"));
			}
			if (styleData.containsKey("CELL_STYLE_FONT_STRIKEOUT")) {
				font.setStrikeout(styleData.getBoolean("CELL_STYLE_FONT_STRIKEOUT"));
			}
			if (styleData.containsKey("CELL_STYLE_FONT_UNDERLINE")) {
				font.setUnderline(styleData.getByte("CELL_STYLE_FONT_UNDERLINE"));
			}
			// The font is attached even when no font attribute is present.
			newCellStyle.setFont(font);

			if (styleData.containsKey("CELL_STYLE_BORDER_BOTTOM")) {
				newCellStyle.setBorderBottom((BorderStyle)styleData.get("CELL_STYLE_BORDER_BOTTOM"));
			}
			if (styleData.containsKey("CELL_STYLE_BORDER_TOP")) {
				newCellStyle.setBorderTop((BorderStyle)styleData.get("CELL_STYLE_BORDER_TOP"));
			}
			if (styleData.containsKey("CELL_STYLE_BORDER_RIGHT")) {
				newCellStyle.setBorderRight((BorderStyle)styleData.get("CELL_STYLE_BORDER_RIGHT"));
			}
			if (styleData.containsKey("CELL_STYLE_BORDER_LEFT")) {
				newCellStyle.setBorderLeft((BorderStyle)styleData.get("CELL_STYLE_BORDER_LEFT"));
			}

			if (styleData.containsKey("CELL_STYLE_BORDER_BOTTOM_COLOR")) {
				newCellStyle.setBottomBorderColor(styleData.getShort("CELL_STYLE_BORDER_BOTTOM_COLOR"));
			}
			if (styleData.containsKey("CELL_STYLE_BORDER_TOP_COLOR")) {
				newCellStyle.setTopBorderColor(styleData.getShort("CELL_STYLE_BORDER_TOP_COLOR"));
			}
			if (styleData.containsKey("CELL_STYLE_BORDER_RIGHT_COLOR")) {
				newCellStyle.setRightBorderColor(styleData.getShort("CELL_STYLE_BORDER_RIGHT_COLOR"));
			}
			if (styleData.containsKey("CELL_STYLE_BORDER_LEFT_COLOR")) {
				newCellStyle.setLeftBorderColor(styleData.getShort("CELL_STYLE_BORDER_LEFT_COLOR"));
			}
			if (styleData.containsKey("CELL_STYLE_ALIGNMENT")) {
				newCellStyle.setAlignment((HorizontalAlignment)styleData.get("CELL_STYLE_ALIGNMENT"));
			}
			if (styleData.containsKey("CELL_STYLE_BACKGROUND_COLOR")) {
				// A fill colour is only visible with a fill pattern, so a background colour always
				// brings SOLID_FOREGROUND with it.
				newCellStyle.setFillForegroundColor(styleData.getShort("CELL_STYLE_BACKGROUND_COLOR"));
				newCellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
			}
			if (styleData.containsKey("CELL_STYLE_WRAP_TEXT")) {
				newCellStyle.setWrapText(styleData.getBoolean("CELL_STYLE_WRAP_TEXT"));
			}
			if (styleData.containsKey("CELL_STYLE_VERTICAL_ALIGNMENT")) {
				newCellStyle.setVerticalAlignment((VerticalAlignment)styleData.get("CELL_STYLE_VERTICAL_ALIGNMENT"));
			}
			if (styleData.containsKey("CELL_STYLE_LOCKED")) {
				newCellStyle.setLocked(styleData.getBoolean("CELL_STYLE_LOCKED"));
			} else {
				// Cells are unlocked unless CELL_STYLE_LOCKED says otherwise, unlike the POI
				// default of locked.
				newCellStyle.setLocked(false);
			}
			if (styleData.containsKey("CELL_STYLE_DATA_FORMAT")) {
				// getFormat(String) returns the index of that format string in this workbook,
				// adding it when it is new.
				newCellStyle.setDataFormat(workbook.createDataFormat().getFormat(styleData.getString("CELL_STYLE_DATA_FORMAT")));
			}
			if (styleData.containsKey("CELL_STYLE_HIDDEN")) {
				newCellStyle.setHidden(styleData.getBoolean("CELL_STYLE_HIDDEN"));
			}
			// Applied after CELL_STYLE_DATA_FORMAT, so when both are present this one decides the
			// format. dataFormatMap must be non-null here, which write ensures by calling
			// setDefaultDataFormat first. Both branches resolve the string through a DataFormat of
			// the same workbook.
			if (styleData.containsKey("CELL_DATA_FORMAT")) {
				short dataFormat = -1;
				if (!dataFormatMap.containsKey(styleData.getString("CELL_DATA_FORMAT"))) {
					dataFormat = workbook.getCreationHelper().createDataFormat().getFormat(styleData.getString("CELL_DATA_FORMAT"));
				} else {
					dataFormat = workbook.createDataFormat().getFormat(styleData.getString("CELL_DATA_FORMAT"));
				}
				newCellStyle.setDataFormat(dataFormat);
			}
			// Later cells with the same key reuse this style object.
			cellStyleMap.put(styleKey, newCellStyle);
		}
		return (CellStyle) cellStyleMap.get(styleKey);
	}

	/**
	 * Renders the workbook into memory and returns a stream over a copy of the bytes.
	 */
	public InputStream getInputStream() throws Exception {
		return this.write(new ByteArrayOutputStream());
	}

	/**
	 * output must be a File or a ByteArrayOutputStream; any other type fails the cast. A File is
	 * opened for writing at once, which replaces any existing contents.
	 */
	public InputStream write(Object output) throws Exception {
		OutputStream os = (output instanceof File ? new FileOutputStream((File) output) : (ByteArrayOutputStream) output);
		// Collects merge ranges per sheet name; they are applied after all rows of that sheet
		// exist.
		HashData spanList = new HashData();

		// A streaming XSSF workbook keeps only recent rows in memory; this local variable hides
		// the workbook field.
		Workbook workbook = new SXSSFWorkbook();
		// Must run before the first getCellStyle call, which reads dataFormatMap.
		this.setDefaultDataFormat(workbook);
		// Cached styles and the placeholder picture belong to the previous workbook.
		cellStyleMap.clear();
		noImageIdx = -1;
		
		// Sheets are created in the map's key order, and each key becomes the sheet's name.
		Iterator<String> iter = this.keySet().iterator();
		while (iter.hasNext()) {
			String sheetName = iter.next();
			Sheet sheet = workbook.createSheet(sheetName);
			SheetData sheetData = this.getSheet(sheetName);
			
			// 행단위 반복
			for (int idx = 0; idx < sheetData.size(); idx++) {
				RowData rowData = sheetData.getRow(idx);
				// The workbook row index is the position in the SheetData list, so empty RowData
				// entries still produce empty rows.
				Row row = sheet.createRow(idx);
				if (rowData.getHeight() > 0) {
					// Heights of zero or less leave the default height. Otherwise the value is
					// multiplied by 15.16 twips: a height of 30 gives about 455 twips, roughly
					// 22.7 points; 22 is the fallback passed to toShort.
					row.setHeight(NumUtil.toShort(NumUtil.toShort(rowData.getHeight(), (short) 22) * 15.16));
				}
				
				// 열단위 반복
				for (int jdx = 0; jdx < rowData.size(); jdx++) {
					CellData cellData = rowData.getCell(jdx);

					// A cell is created even when cellData is null, so that position exists as an
					// empty cell.
					Cell cell = row.createCell(jdx);
					if (cellData != null) {
						CellType cellType = this.convCellType((String) cellData.get("CELL_TYPE"));
						// Formula cells get their type from setCellFormula further down instead.
						if (cellType != CellType.FORMULA) {
							cell.setCellType(cellType);
						}
						// Image cells hold a file path in CELL_VALUE; convCellType has already
						// given them the STRING type.
						if ("CELL_TYPE_IMAGE".equals(cellData.get("CELL_TYPE"))) {
							// 대체 이미지는 최초 1회만 통합문서에 등록
							if (noImageIdx < 0 && !"none".equals(noImage) && !"fileName".equals(noImage) && !"filePath".equals(noImage)) {
								// The configured value is read as a file path here, since the
								// three keyword values were excluded above.
								File noImageFile = new File(noImage);
								if (noImageFile.exists()) {
									byte[] bytes;
									try (InputStream inputStream = new FileInputStream(noImageFile)) {
										bytes = IOUtils.toByteArray(inputStream);
									}
									// The bytes are always registered as PNG, whatever the file
									// holds. The index stays in noImageIdx, so the placeholder is
									// added to the workbook at most once per write.
									noImageIdx = workbook.addPicture(bytes, Workbook.PICTURE_TYPE_PNG);
									// The placeholder's pixel size is read once together with the
									// picture and reused for every placeholder cell in this write.
									ImageMeta noImageMeta = new ImageMeta(noImageFile);
									noImageWidth = NumUtil.toInt(noImageMeta.get(ImageMeta.WIDTH));
									noImageHeight = NumUtil.toInt(noImageMeta.get(ImageMeta.HEIGHT));
								} else {
									// noImageIdx stays -1, so each later image cell looks for the
									// file again and prints this message again.
									System.err.println("noImage[" + noImage + "] is not exists.");
								}
							}

							// These start as the placeholder's values and are replaced only when
							// the cell's own image file is loaded.
							int imageWidth = noImageWidth;
							int imageHeight = noImageHeight;
							int pictureIdx = noImageIdx;

							// An empty CELL_VALUE skips the image handling and is written as text
							// in the else branch below.
							if (StringUtil.isNotEmpty((String) cellData.get("CELL_VALUE"))) {
								File imageFile = new File((String) cellData.get("CELL_VALUE"));
								if (imageFile.exists() && imageFile.isFile()) {
									ImageMeta imageMeta = new ImageMeta(imageFile);
									Drawing<?> drawing = sheet.createDrawingPatriarch();
									XSSFClientAnchor anchor = new XSSFClientAnchor();

									byte[] bytes;
									try (InputStream imageStream = new FileInputStream((String) cellData.get("CELL_VALUE"))) {
										bytes = IOUtils.toByteArray(imageStream);
									}
									// As with the placeholder, the bytes are registered as PNG
									// whatever the file holds, and each image cell adds its own
									// picture to the workbook.
									pictureIdx = workbook.addPicture(bytes, Workbook.PICTURE_TYPE_PNG);
									
									imageWidth = NumUtil.toInt(imageMeta.get(ImageMeta.WIDTH));
									imageHeight = NumUtil.toInt(imageMeta.get(ImageMeta.HEIGHT));
									
									// 셀 크기를 EMU 단위로 환산
									int cellWidth = (int) (Math.round(sheet.getColumnWidthInPixels(jdx) * 1.72) * 9525);
									int rowHeight = (int) (Math.round(row.getHeightInPoints() * 1.88) * 9525);
									
									int width = cellWidth;
									int height = rowHeight;
									
									// Compares how much the cell could scale the image in each
									// direction.
									double widthRate = width * 1.0 / imageWidth;
									double heightRate = height * 1.0 / imageHeight;
									
									// 이미지 비율을 유지하며 셀 안에 맞춤
									if (widthRate > heightRate) {
										width = NumUtil.toInt(height * (imageWidth * 1.0 / imageHeight), 10);
									} else {
										height = NumUtil.toInt(width * (imageHeight * 1.0 / imageWidth), 10);
									}

									// Both anchor corners lie in the same cell, and the second
									// corner's offsets are the fitted width and height measured
									// from that cell's top left.
									anchor.setCol1(jdx);
									anchor.setRow1(idx);
									// Insets the picture by 19,050 EMU, which is 2 pixels at 9,525
									// EMU each, from the cell's left and top edges.
									anchor.setDx1(6350 * 3);
									anchor.setDy1(6350 * 3);
									anchor.setCol2(jdx);
									anchor.setRow2(idx);
									anchor.setDx2(width);
									anchor.setDy2(height);
									
									drawing.createPicture(anchor, pictureIdx);
								} else if ("fileName".equals(noImage)) {
									// Keeps only the text after the last forward or back slash, so
									// "C:\img\a.png" shows as "a.png".
									String v = StringUtil.replaceRegExp((String) cellData.get("CELL_VALUE"), "^.*[\\/\\\\]([^\\/\\\\]+)$", "$1");
									cell.setCellValue(v);
								} else if ("filePath".equals(noImage)) {
									// Shows the whole stored path as the cell text.
									cell.setCellValue((String) cellData.get("CELL_VALUE"));
								} else if (!"none".equals(noImage) && noImageIdx >= 0) {
  									Drawing<?> drawing = sheet.createDrawingPatriarch();
									XSSFClientAnchor anchor = new XSSFClientAnchor();
																		
									int cellWidth = (int) (Math.round(sheet.getColumnWidthInPixels(jdx) * 1.72) * 9525);
									int rowHeight = (int) (Math.round(row.getHeightInPoints() * 1.88) * 9525);
									
									int width = cellWidth;
									int height = rowHeight;
									
									// The placeholder's own pixel size is fitted into the cell the
									// same way as a real image.
									double widthRate = width * 1.0 / noImageWidth;
									double heightRate = height * 1.0 / noImageHeight;
									
									if (widthRate > heightRate) {
										width = NumUtil.toInt(height * (noImageWidth * 1.0 / noImageHeight), 10);
									} else {
										height = NumUtil.toInt(width * (noImageHeight * 1.0 / noImageWidth), 10);
									}

									anchor.setCol1(jdx);
									anchor.setRow1(idx);
									anchor.setDx1(6350 * 3);
									anchor.setDy1(6350 * 3);
									anchor.setCol2(jdx);
									anchor.setRow2(idx);
									anchor.setDx2(width);
									anchor.setDy2(height);

									drawing.createPicture(anchor, noImageIdx);
								}
							} else {
								// Writes the empty CELL_VALUE as plain text, so the cell shows no
								// picture.
								cell.setCellValue((String) cellData.get("CELL_VALUE"));
							}
							
						} else {
							if (cellType == CellType.BLANK) {
								cell.setCellValue((String) cellData.get("CELL_VALUE"));
							} else if (cellType == CellType.BOOLEAN) {
								// BOOLEAN cells need a Boolean value; any other value type fails
								// this cast.
								cell.setCellValue(((Boolean) cellData.get("CELL_VALUE")).booleanValue());
							} else if (cellType == CellType.ERROR) {
								// Error cells are written as their text rather than as a POI error
								// code.
								cell.setCellValue((String) cellData.get("CELL_VALUE"));
							} else if (cellType == CellType.FORMULA) {
								// The stored text is parsed by POI as the formula.
								cell.setCellFormula((String) cellData.get("CELL_VALUE"));
							} else if (cellType == CellType.STRING) {
								// 셀 최대 문자수(32767) 초과분은 잘라냄
								if (cellData != null && cellData.get("CELL_VALUE") != null && ((String) cellData.get("CELL_VALUE")).length() > 32767) {
									cell.setCellValue(((String) cellData.get("CELL_VALUE")).substring(0, 32767));
								} else if (cellData != null) {
									cell.setCellValue((String) cellData.get("CELL_VALUE"));
								} else {
									cell.setCellValue((String)null);
								}
							} else {
								// Only NUMERIC reaches this branch, since convCellType returns
								// just six types. Integer, Long, Float and BigDecimal are written
								// through setCellValue(double), so very large Long or BigDecimal
								// values lose precision.
								if (cellData.get("CELL_VALUE") instanceof Integer) {
									cell.setCellValue(((Integer) cellData.get("CELL_VALUE")).intValue());
								} else if (cellData.get("CELL_VALUE") instanceof Long) {
									cell.setCellValue(((Long) cellData.get("CELL_VALUE")).longValue());
								} else if (cellData.get("CELL_VALUE") instanceof Float) {
									cell.setCellValue(((Float) cellData.get("CELL_VALUE")).floatValue());
								} else if (cellData.get("CELL_VALUE") instanceof Double) {
									cell.setCellValue(((Double) cellData.get("CELL_VALUE")).doubleValue());
								} else if (cellData.get("CELL_VALUE") instanceof BigDecimal) {
									cell.setCellValue(((BigDecimal) cellData.get("CELL_VALUE")).doubleValue());
								} else if (cellData.get("CELL_VALUE") != null && !"".equals((((String) cellData.get("CELL_VALUE")).trim())) && (((String) cellData.get("CELL_VALUE")).trim().replaceAll(",","").matches("-?([0-9]+\\.?[0-9]*|\\.[0-9]+)"))) {
									cell.setCellValue(Double.parseDouble(((String) cellData.get("CELL_VALUE")).trim().replaceAll(",","")));
								} else {
									// Strings that are not numbers are written as rich text, so
									// the cell keeps its text even though its type was set to
									// numeric.
									cell.setCellValue(new XSSFRichTextString((String) cellData.get("CELL_VALUE")));
								}
							}
						}
						// Every non-null cell gets a style, even one with no attributes, which
						// then shares the style cached under the empty key.
						cell.setCellStyle(this.getCellStyle(workbook, cellData));
						
						// Spans give the number of cells covered, counting the starting one. In
						// makeExcelTest, the cell at row 1, column 1 with column span 10 and row
						// span 3 gives ex = 1 + 9 = 10 and ey = 1 + 2 = 3, so the range covers
						// rows 1 to 3 and columns 1 to 10.
						if (cellData.getCellStyle().containsKey("CELL_ROW_SPAN") ||
							cellData.getCellStyle().containsKey("CELL_COLUMN_SPAN")) {
							int ex = jdx;
							int ey = idx;
							
							if (cellData.getCellStyle().containsKey("CELL_COLUMN_SPAN")) {
								ex = jdx + (((Integer) cellData.getCellStyle().get("CELL_COLUMN_SPAN")) - 1);
							} 
							if (cellData.getCellStyle().containsKey("CELL_ROW_SPAN")) {
								ey = idx + (((Integer) cellData.getCellStyle().get("CELL_ROW_SPAN")) - 1);
							}
							if (spanList.get(sheetName) == null) {
								spanList.put(sheetName, new BasicData());
							}
							// A span below 1 would put the end before the start, so such ranges
							// are not recorded.
							if (idx <= ey && jdx <= ex) {
								((BasicData) spanList.get(sheetName)).add(new CellRangeAddress(idx, ey, jdx, ex));
							}
						}
					}
				}
			}
			// Merging waits until every row of the sheet has been written; ranges of a single cell
			// are recorded but skipped.
			for (int i = 0; spanList.get(sheetName) != null && i < ((BasicData) spanList.get(sheetName)).size(); i++) {
				CellRangeAddress cra = (CellRangeAddress) ((BasicData) spanList.get(sheetName)).get(i);
				if (cra.getFirstColumn() == cra.getLastColumn() && cra.getFirstRow() == cra.getLastRow()) {
					// 단일 셀은 병합하지 않음
				} else {
					sheet.addMergedRegion(cra);
				}
			}
			

			// Column widths apply after the rows and merges of each sheet.
			Map<Integer, Integer> widthData = sheetData.getColumnWidth();
			if (widthData != null) {
				int column;
				Iterator<Integer> widthIter = widthData.keySet().iterator();
				while (widthIter.hasNext()) {
					column = widthIter.next();
					// SheetData widths are multiplied by 32 to get POI's units of 1/256 of a
					// character, so 200 becomes 6400, 25 characters wide. POI rejects widths above
					// 255 * 256, which a stored value above 2040 produces.
					int width = widthData.get(column).intValue() * 32;
					if (width > 0) {
						sheet.setColumnWidth(column, width);
					} else if (width == 0) {
						// A width of 0 sets the column to its current width, so it keeps its
						// default; negative widths are skipped.
						sheet.setColumnWidth(column, Math.round(sheet.getColumnWidth(column)));
					}
				}
			}
		}

		
		// Core properties are set on the XSSF workbook underneath the streaming one; only keys
		// present in excelProp are written.
		if (excelProp.size() > 0) {
			POIXMLProperties properties = ((SXSSFWorkbook)workbook).getXSSFWorkbook().getProperties();
			POIXMLProperties.CoreProperties coreProp = properties.getCoreProperties();
			if (excelProp.containsKey("writer")) {
				coreProp.setCreator(excelProp.get("writer"));
			}
			if (excelProp.containsKey("title")) {
				coreProp.setTitle(excelProp.get("title"));
			}
			if (excelProp.containsKey("subject")) {
				coreProp.setSubjectProperty(excelProp.get("subject"));
			}
			if (excelProp.containsKey("created")) {
				coreProp.setCreated(excelProp.get("created"));
			}
			if (excelProp.containsKey("description")) {
				coreProp.setDescription(excelProp.get("description"));
			}
		}

		// The workbook is written only after every sheet and the properties are complete.
		workbook.write(os);
		workbook.close();
		// This also closes the caller's ByteArrayOutputStream, whose bytes stay readable through
		// toByteArray.
		os.close();
		// A File result is reopened for reading, and the caller must close that stream; a buffer
		// result becomes a new stream over a copy of its bytes.
		return (output instanceof File ? new FileInputStream((File)output) : new ByteArrayInputStream(((ByteArrayOutputStream)os).toByteArray()));
	}

	/**
	 * Finds the sheet by position in key order and lets SheetData map its rows through the header
	 * configuration.
	 */
	public List<Map<String, Object>> getSheetListMap(int sheetIndex, List<List<Map<String, Object>>> headerConfig) throws Exception {
		SheetData sheet = this.getSheet(sheetIndex);
		return sheet.getSheetListMap(headerConfig);
	}
	
	/**
	 * Uses a plain map lookup, so an unknown sheet name gives a null SheetData and a
	 * NullPointerException instead of the "not exists" exception of getSheet.
	 */
	public List<Map<String, Object>> getSheetListMap(String sheetName, List<List<Map<String, Object>>> headerConfig) throws Exception {
		SheetData sheetData = (SheetData) this.get(sheetName);
		return sheetData.getSheetListMap(headerConfig);
	}

	
	/**
	 * Same as getSheetListMap by position, but each value comes back as CellInfo.
	 */
	public List<Map<String, CellInfo>> getSheetListMapInfo(int sheetIndex, List<List<Map<String, Object>>> headerConfig) throws Exception {
		SheetData sheet = this.getSheet(sheetIndex);
		return sheet.getSheetListMapInfo(headerConfig);
	}
	
	/**
	 * Same plain lookup as the name form of getSheetListMap, so an unknown name gives a
	 * NullPointerException.
	 */
	public List<Map<String, CellInfo>> getSheetListMapInfo(String sheetName, List<List<Map<String, Object>>> headerConfig) throws Exception {
		SheetData sheetData = (SheetData) this.get(sheetName);
		return sheetData.getSheetListMapInfo(headerConfig);
	}

	/**
	 * Returns the sheet as rows of CellInfo lists without any header mapping; the lookup is the
	 * same plain get.
	 */
	public List<List<CellInfo>> getSheetArrayDataInfo(String sheetName) throws Exception {
		SheetData sheetData = (SheetData) this.get(sheetName);
		return sheetData.getSheetArrayDataInfo();
	}

	/**
	 * Kept as a second name for addSheetListMap, which it calls unchanged.
	 */
	@Deprecated
	public void setSheetListMap(Map<String, Object> sheetHeader, List<List<Map<String, Object>>> columnHeader, List<Map<String, Object>> dataList) throws Exception {
		this.addSheetListMap(sheetHeader, columnHeader, dataList);
	}

	// 결과데이터목록 행 맵을 엑셀로 생성
	public void addSheetListMap(Map<String, Object> sheetHeader, List<List<Map<String, Object>>> columnHeader, List<Map<String, Object>> dataList) throws Exception {
		SheetData sheet = null;

		String title = (String) sheetHeader.get("title");
		String sheetName = (String) sheetHeader.get("sheetName");
		if (sheetName == null) sheetName = title;
		if (!this.isValidSheet(sheetName)) {
			sheet = this.addSheet(sheetName);
		} else {
			sheet = this.getSheet(sheetName);
		}
		sheet.setSheetListMap(sheetHeader, columnHeader, dataList);
	}

	/**
	 * Prints the index that a new XSSF workbook gives "yyyy-mm-dd", then lists its built-in
	 * formats from index 0 up to the first index without one, stopping at 50.
	 */
	public static void cellDataFormat() throws Exception {

		Workbook workbook = WorkbookFactory.create(true);
		
		DataFormat dataFormat = workbook.createDataFormat();
		
		System.out.println("format no : " + dataFormat.getFormat(dataFormat.getFormat("yyyy-mm-dd")));
		
		for (short i = 0; i < 50; i++) {
			if (dataFormat.getFormat(i) != null) {
				System.out.println(i + ". " + dataFormat.getFormat(i));
			} else {
				break;
			}
		}

		
	}
	
	// "(주)" 표기를 "㈜" 기호로 변환
	public static CellInfo convCorp2Sign(Map<String, CellInfo> row, String key) {
		CellInfo cell = row.get(key);
		if (cell != null && cell.getValue() != null) {
			cell.setValue(((String) cell.getValue()).replaceAll("\\(주\\)", "㈜"));
		}
		return cell;
	}

	/**
	 * Builds one sheet from relaxed JSON headers and ten copies of a sample record, prints the
	 * time of each step that takes more than 1 ms, and writes the result to a fixed path,
	 * replacing any file already there.
	 */
	public static void makeExcelTableFile(String[] args) throws Exception {


  		// The sheet header holds the title and two rows of label cells, each with a colspan.
  		String sheetHeaderStr = "{ title : '총괄표', headInfo: [" + 
				"[{label:'제목1', colspan: 2},{label:'내용', colspan: 3, multiline: 'true'}],"  +
				"[{label:'제목2', colspan: 2},{label:'내용2', colspan: 3, multiline: 'true'}]" + 
				"]}";
  		// The first header row groups columns under shared labels with colspan, and empty objects
  		// follow each grouped label; the second row gives each column's data key, label, width and
  		// optional formatter.
  		String columnHeaderStr = "["  + 
				"[{label:'채권자', colspan: 4},{},{},{},{label:'송달주소', colspan:3},{},{}]," +
				"[{key:'INVESTOR_NAME', label:'채권자명', width: 0},{key:'INVESTOR_REGISTNO', label:'등록번호', formatter:'smoney', width: 100},{key:'INVESTOR_DIV', label:'인격구분', width: 50},{key:'INVESTOR_PRESIDENT', label:'대표자명', width: 50},{key:'ZIP_CODE', label:'우편번호', width: 50},{key:'ADDRESS1', label:'도로명주소'},{key:'ADDRESS2', label:'상세주소', width:150 },{key:'REG_DT',label:'등록일시', formatter:'time'} ]" + 
				"]";
		// One sample record keyed by the column keys; INVESTOR_MAJOR has no column in the header.
		String dataStr = "{INVESTOR_NAME:'(주)예시상사', INVESTOR_REGISTNO:123121234, INVESTOR_MAJOR:'(주)예시상사', INVESTOR_DIV:'법인', INVESTOR_PRESIDENT:'홍길동', ZIP_CODE:'000000', ADDRESS1:'서울시 예시구 예시로 1(예시아파트)', ADDRESS2:'101동 101호', REG_DT:'2023-12-25 15:30:12'}";

 		long time = new Date().getTime();
 		long gapTime = 0;

		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
		mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
		
		Map<String, Object> sheetHeader = (Map<String, Object>) StringUtil.jsonToObject(sheetHeaderStr);
		List<List<Map<String, Object>>> columnHeader = (List<List<Map<String, Object>>>) StringUtil.jsonToObject(columnHeaderStr);
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

		gapTime = (new Date().getTime() - time);
		if (gapTime > 1) {
			System.out.println("1. " + gapTime);
		}
		time = new Date().getTime();
		
		

		// Each pass parses the string again, so the ten records are separate map objects.
		for (int i = 0; i < 10; i++) {
			dataList.add(((Map<String, Object>) StringUtil.jsonToObject(dataStr)));
		}
		
		gapTime = (new Date().getTime() - time);
		if (gapTime > 1) {
			System.out.println("2. " + gapTime);
		}
		time = new Date().getTime();
		
 		ExcelData excel = new ExcelData();
		gapTime = (new Date().getTime() - time);
		if (gapTime > 1) {
			System.out.println("3. " + gapTime);
		}
		time = new Date().getTime();
		
 		// Goes through the deprecated name, which calls addSheetListMap.
 		excel.setSheetListMap(sheetHeader, columnHeader, dataList);
		gapTime = (new Date().getTime() - time);
		if (gapTime > 1) {
			System.out.println("4. " + gapTime);
		}
		time = new Date().getTime();
		
 		// force is true, so an existing file at this path is deleted before writing.
 		excel.write("D:\\Temp\\sample.xlsx", true);
		gapTime = (new Date().getTime() - time);
		if (gapTime > 1) {
			System.out.println("5. " + gapTime);
		}
		time = new Date().getTime();
		
	}
	
	/**
	 * Reads the workbook named by args[0] and prints each row of the first sheet mapped to the
	 * keys no, title and price; every exception, including a missing argument, is printed.
	 */
	public static void excelToListMap(String[] args) {
		
		try {
			
			String headerConfigString = "[[{label:'번호', key:'no'},{label:'계약명', key:'title'},{label:'가격', key:'price'}]]";

			ObjectMapper mapper = new ObjectMapper();
			// These two features let Jackson read the unquoted keys and single-quoted strings of
			// the header string.
			mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
			mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
			
			List<List<Map<String, Object>>> headerConfig = mapper.readValue(headerConfigString, new TypeReference<List<List<Map<String, Object>>>>() {});
			
			ExcelData excel = new ExcelData(args[0]);
			
			List<Map<String, CellInfo>> list = excel.getSheet(0).getSheetListMapInfo(headerConfig);
			for (int i = 0; list != null && i < list.size(); i++) {
				System.out.println(i + ". " + list.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Exceptions are ignored, so a duplicate sheet name would print nothing.
	 */
	public static void addSheetTest(String[] args) {

		ExcelData excel = new ExcelData();
		try {
			excel.addSheet("sheet1");
			excel.addSheet("sheet2");
			System.out.println(excel);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Builds two styled sheets, writes them to a fixed file, parses the returned stream into a new
	 * ExcelData and prints every cell value.
	 */
	public static void makeExcelTest(String[] args) {
		String file = "D:/Temp/test.xlsx";
		ExcelData excel = new ExcelData();
		CellData cell = null;

		String sheet = null;
		try {
			sheet = "첫번째";
			excel.addSheet(sheet);
			excel.addRow(sheet);
			excel.addRow(sheet);
			cell = excel.getSheet(sheet).getRow(1).addCell();
			// Two cells are added, so the one that gets the value is column 1, and column 0 stays
			// an empty CellData.
			cell = excel.getSheet(sheet).getRow(1).addCell();
			cell.setCellStringValue("값입니다.");
			cell.setCellStyle("CELL_STYLE_FONT_NAME", "돋움체");
			cell.setCellStyle("CELL_STYLE_FONT_SIZE", 20);
			cell.setCellStyle("CELL_STYLE_FONT_BOLD", true);
			cell.setCellStyle("CELL_STYLE_FONT_UNDERLINE", 0);
			// Together with the row span below, this merges rows 1 to 3 and columns 1 to 10 when
			// written.
			cell.setCellStyle("CELL_COLUMN_SPAN", 10);
			cell.setCellStyle("CELL_ROW_SPAN", 3);
			cell.setCellStyle("CELL_STYLE_FONT_COLOR", 10);
			cell.setCellStyle("CELL_STYLE_ALIGNMENT", HorizontalAlignment.CENTER);
			cell.setCellStyle("CELL_STYLE_VERTICAL_ALIGNMENT", VerticalAlignment.CENTER);
			// A width of 200 becomes 6400 in POI units, 25 characters.
			excel.setSheetColumnWidth(sheet, 1, 200);
			
			RowData row = null;
			excel.getSheet(sheet).addRow();
			excel.getSheet(sheet).addRow();
			excel.getSheet(sheet).addRow();
			row = excel.getSheet(sheet).addRow();
			cell = row.addCell();
			// Cloning keeps the shared constant style unchanged when the data format is added.
			CellStyleData style = CellStyleData.GRID_BODY_DATE_10_CELL_STYLE.clone();
			style.setStyle("CELL_DATA_FORMAT", "yyyy-MM-dd HH:mm:ss");
			cell.setCellStyle(style);
			cell.setCellDateValue("2021-02-28 20:15:30", "yyyy-MM-dd HH:mm:ss");

			sheet = "두번째";
			excel.addSheet(sheet);
			excel.addRow(sheet);
			excel.addRow(sheet);
			cell = excel.getSheet(sheet).getRow(1).addCell();
			cell = excel.getSheet(sheet).getRow(1).addCell();
			cell.setCellIntegerValue(1024);
			cell.setCellStyle("CELL_STYLE_FONT_NAME", "굴림체");
			cell.setCellStyle("CELL_STYLE_FONT_SIZE", 20);
			cell.setCellStyle("CELL_STYLE_FONT_BOLD", false);
			cell.setCellStyle("CELL_STYLE_FONT_ITALIC", true);
			cell.setCellStyle("CELL_STYLE_FONT_COLOR", 10);
			cell.setCellStyle("CELL_STYLE_BORDER_TOP", BorderStyle.THIN);
			cell.setCellStyle("CELL_STYLE_BORDER_BOTTOM", BorderStyle.THIN);
			cell.setCellStyle("CELL_STYLE_BORDER_RIGHT", BorderStyle.THIN);
			cell.setCellStyle("CELL_STYLE_BORDER_LEFT", BorderStyle.THIN);
			cell.setCellStyle("CELL_STYLE_BORDER_TOP_COLOR", IndexedColors.BLUE.index);
			cell.setCellStyle("CELL_STYLE_BORDER_BOTTOM_COLOR", IndexedColors.BLUE.index);
			cell.setCellStyle("CELL_STYLE_BORDER_RIGHT_COLOR", IndexedColors.BLUE.index);
			cell.setCellStyle("CELL_STYLE_BORDER_LEFT_COLOR", IndexedColors.BLUE.index);
			cell.setCellStyle("CELL_STYLE_BACKGROUND_COLOR", IndexedColors.GREY_25_PERCENT.index);
			
			// The returned stream reads the file just written, which lets the test check that the
			// data survives a full write and read.
			InputStream is = excel.write(new File(file));

			ExcelData loadExcel = new ExcelData(is);

			Iterator<String> iter = loadExcel.keySet().iterator();
			while (iter.hasNext()) {
				String sheetName = iter.next();
				System.out.println("sheetName = " + sheetName);
				SheetData sheetData = loadExcel.getSheet(sheetName); 
				for (int i = 0; i < sheetData.getRowSize(); i++) {
					RowData rowData = sheetData.getRow(i);
					for (int j = 0; j < rowData.getCellSize(); j++) {
						System.out.println("(" + i + "," + j + ") = " + rowData.getCell(j).getString("CELL_VALUE"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Creates a sheet in the workbook field, making a new XSSF workbook when none exists, named by
	 * the sheetName header or "DataList" by default. POI rejects a name already used in that
	 * workbook. When a title is given, it writes the title centred in cell (0,0).
	 */
	public int addResultSetToSheet(Map<String, Object> sheetHeader, List<Map<String, Object>> columnHeader, ResultSet resultSet) {
		if (this.workbook == null) {
			this.workbook = new XSSFWorkbook();
			this.setDefaultDataFormat(workbook);
		}
		
		String sheetName = "DataList";
		if (sheetHeader != null && sheetHeader.get("sheetName") != null) {
			sheetName = (String) sheetHeader.get("sheetName");
		}
		Sheet sheet = workbook.createSheet(sheetName);
		
	    int rowIndex = 0;
	 
	    // 제목행 추가
	    int titleIndex = 0;
	    Row titleRow = null;

		// Each call replaces the cached "titleStyle" with a new style in this workbook.
		this.cellStyleMap.put("titleStyle", this.workbook.createCellStyle());
		((CellStyle) this.cellStyleMap.get("titleStyle")).setAlignment(HorizontalAlignment.CENTER);
	    
	    if (sheetHeader != null && sheetHeader.get("title") != null)	{
	    	titleRow = sheet.createRow(rowIndex);
			Cell cell = titleRow.createCell(0);
	        cell.setCellValue((String)sheetHeader.get("title"));
	        // The type is set after the value; it is STRING already, since a string value was just
	        // written.
	        cell.setCellType(CellType.STRING);
	        cell.setCellStyle((CellStyle) this.cellStyleMap.get("titleStyle"));
	        titleIndex = rowIndex;
	        rowIndex++;
	    }

	    return 0;
	}
}
