/*
 * Holds one spreadsheet sheet as an ordered list of RowData and converts between three forms: an
 * Apache POI Sheet, lists of keyed record maps, and styled rows for output. Reading starts in the
 * Sheet constructor, which calls getSheetData to copy every POI row and cell together with its
 * format and merge spans. Writing appends rows in call order through setSheetListMap: optional
 * title rows, header rows from the column header config, then body rows whose spans and styles
 * come from generateDataCellStyle. Reading back, findBodyIndex and isHeader locate the header rows
 * by their labels, and getSheetListMap or getSheetListMapInfo turn each following row into a map
 * keyed by the header config keys. The column width map is filled by the header step and read by
 * whatever renders the sheet.
 */
package com.pritevio.common.tools.excel;

import com.pritevio.common.tools.data.BasicData;
import com.pritevio.common.tools.utility.NumUtil;
import com.pritevio.common.tools.utility.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.openjdk.nashorn.api.scripting.ScriptObjectMirror;

/**
 * Rows live in the inherited BasicData storage. Both addRow variants stamp each row's number with
 * its position at insertion time, so a row's number matches its index as long as rows are only
 * appended.
 */
public class SheetData extends BasicData{
	private static final long serialVersionUID = -1417084178824149144L;
	/**
	 * Maps a column index to a width. setSheetListMapHeader fills it for every keyed column
	 * position, using 0 when the config has no width. Columns that were never set have no entry.
	 */
	private Map<Integer, Integer> columnWidthMap = new HashMap<Integer, Integer>();
	/**
	 * The POI sheet that getSheetData reads. It stays null for sheets built by name.
	 */
	private Sheet sheet = null;

	/**
	 * Reads the whole sheet eagerly and takes its name from the POI sheet, so the sheet must be
	 * non-null.
	 */
	public SheetData(Sheet sheet) {
		super(sheet.getSheetName());
		this.sheet = sheet;
		getSheetData();
	}

	/**
	 * Creates an empty sheet that is meant to be filled by appending rows.
	 */
	public SheetData(String sheetName) {
		super(sheetName);
	}

	/**
	 * Does no bounds check of its own. An index out of range fails in whatever way BasicData.get
	 * fails.
	 */
	public RowData getRow(int idx) throws Exception{
		return (RowData) super.get(idx);
	}

	/**
	 * With force set, the sheet is padded with empty rows up to idx. For example, getRow(5, true)
	 * on a 2-row sheet appends rows 2 through 5 (four rows) and returns row 5. Without force, an
	 * index past the end throws.
	 */
	public RowData getRow(int idx, boolean force) throws Exception{
		int rowSize = getRowSize();
		if (force && idx >= rowSize) {
			for (int i = rowSize; i <= idx; i++) {
				addRow();
			}
		}else if (idx >= rowSize) {
			throw new Exception("sheet[" + super.getName() + " do not have row[" + idx + "].");
		}
		return (RowData) super.get(idx);
	}

	public RowData addRow() {
		int index = getRowSize();
		RowData row = new RowData(index);
		super.add(row);
		return row;
	}
	
	/**
	 * Overwrites whatever row number the caller's row carried, so numbering stays positional.
	 */
	public RowData addRow(RowData row) {
		int index = super.size();
		row.setRowNo(index);
		super.add(row);
		return row;
	}

	public int getRowSize(){
		return super.size();
	}

	public void setColumnWidth(int column, int width) {
		columnWidthMap.put(column, width);
	}

	public Map<Integer, Integer> getColumnWidth() {
		return this.columnWidthMap;
	}

	/**
	 * Unboxes the stored Integer, so a width must have been set for the column first.
	 */
	public int getColumnWidth(int column) {
		return this.columnWidthMap.get(column);
	}
	
	/**
	 * Copies rows 0 through getLastRowNum. Before that it builds two span maps keyed by
	 * "(row,col)" text, so each cell's merge state is found by a string lookup.
	 */
	protected BasicData getSheetData() {
		int firstRowNum = 0;
		int lastRowNum = sheet.getLastRowNum();
		
		Map<String, CellStyleData> cellStyleMap = new LinkedHashMap<String, CellStyleData>();
		Map<String, Integer> colSpanMap = new LinkedHashMap<String, Integer>();
		Map<String, Integer> rowSpanMap = new LinkedHashMap<String, Integer>();
		
		// 머지 그룹정보 저장
		List<CellRangeAddress> mergedRegions = sheet.getMergedRegions();
		// Example: a region covering rows 2–3 and columns 1–3 gives key (2,1) a colspan of 3 and a
		// rowspan of 2. The other five cells get 0 for both, which marks them as covered by the
		// merge.
		for (int idx = 0; mergedRegions != null && idx < mergedRegions.size(); idx ++) {
			CellRangeAddress addr = mergedRegions.get(idx);

			rowSpanMap.put("("+ addr.getFirstRow() +","+ addr.getFirstColumn() +")", (addr.getLastRow() - addr.getFirstRow() + 1));
			for (int r = addr.getFirstRow(); r <= addr.getLastRow(); r ++) {
				for (int c = addr.getFirstColumn(); c <= addr.getLastColumn(); c ++) {
					if (c == addr.getFirstColumn() && r == addr.getFirstRow()) {
						colSpanMap.put("("+ r +","+ c +")", (addr.getLastColumn() - addr.getFirstColumn() + 1));
						rowSpanMap.put("("+ r +","+ c +")", (addr.getLastRow() - addr.getFirstRow() + 1));
					}else {
						colSpanMap.put("("+ r +","+ c +")", 0);
						rowSpanMap.put("("+ r +","+ c +")", 0);
					}
				}
			}
		}
		
		// Uses the Korean locale for formatted text, and renders POI's built-in "m/d/yy" date
		// format as yyyy-MM-dd in the formatted value.
		DataFormatter formatter = new DataFormatter(Locale.KOREA);
		formatter.addFormat("m/d/yy", new SimpleDateFormat("yyyy-MM-dd"));
		
		for (int rowNo = firstRowNum; rowNo <= lastRowNum; rowNo ++) {
			Row row = sheet.getRow(rowNo);
			// Created without an index because addRow(rowData) stamps the row number afterwards.
			RowData rowData = new RowData();
			
			// POI's getLastCellNum is one past the last cell index. A missing POI row becomes an
			// empty RowData, so stored row positions stay equal to sheet row numbers.
			int lastColNo = (row == null ? 0 : row.getLastCellNum());
			for (int i = 0; i < lastColNo; i ++) {
				Cell cell = row.getCell(i);
				CellData cellData = null;
				// A null cell is still added as a null entry below, so column positions stay
				// aligned with sheet columns.
				if (cell != null) {
					cellData = new CellData();
					// Only cells inside merged regions get a style. Every other read cell has no
					// style, so its span lookups return null.
					if (colSpanMap.containsKey("("+ rowNo +","+ i +")") || rowSpanMap.containsKey("("+ rowNo +","+ i +")")) {
						CellStyleData cellStyleData = new CellStyleData();
						cellStyleData.setStyle("CELL_COLUMN_SPAN", (colSpanMap.containsKey("("+ rowNo +","+ i +")") ? colSpanMap.get("("+ rowNo +","+ i +")") : 1));
						cellStyleData.setStyle("CELL_ROW_SPAN", (rowSpanMap.containsKey("("+ rowNo +","+ i +")") ? rowSpanMap.get("("+ rowNo +","+ i +")") : 1));
						// Styles are keyed by their toString text, so cells whose styles print the
						// same share one instance, such as all covered cells with spans 0 and 0.
						if (! cellStyleMap.containsKey(cellStyleData.toString())) {
							cellStyleMap.put(cellStyleData.toString(), cellStyleData);
						}
						cellStyleData = cellStyleMap.get(cellStyleData.toString());
						// If setting the style throws, the exception is ignored and the cell keeps
						// no style.
						try {
							cellData.setCellStyle(cellStyleData);
						}catch (Exception e) {}
					}
					
					switch (cell.getCellType()) {
						case NUMERIC:
							cellData.setCellDoubleValue(cell.getNumericCellValue());
							break;
						case STRING:
							cellData.setCellStringValue(cell.getStringCellValue());
							break;
						case BLANK:
							cellData.setCellBlankValue();
							break;
						case BOOLEAN:
							cellData.setCellBooleanValue(cell.getBooleanCellValue());
							break;
						case ERROR:
							cellData.setCellError();
							break;
						case FORMULA:
							// Only numeric and string cached results are copied. A formula with a
							// boolean or error result gets no value, but its formula text is still
							// stored.
							switch (cell.getCachedFormulaResultType()) {
							case NUMERIC:
								cellData.setCellDoubleValue(cell.getNumericCellValue());
								break;
							case STRING:
								cellData.setCellStringValue(cell.getStringCellValue());
								break;
							default:
								break;
							}
							cellData.setCellFormulaString(cell.getCellFormula());
							break;
						default:
							break;
					}
					// The format string and the formatted display text are stored for every
					// non-null cell, whatever its type.
					cellData.setCellDataFormat(cell.getCellStyle().getDataFormatString());
					cellData.setCellFormatValue(formatter.formatCellValue(cell));
				}
				rowData.addCell(cellData);
			}
			addRow(rowData);
		}
		
		return this;
	}
	
	/**
	 * The sheet name falls back to the title. If both are null, the current name is kept. The
	 * title rows must be appended before the table because rows are only ever appended.
	 */
	public SheetData setSheetListMap(Map<String, Object> sheetHeader, List<List<Map<String, Object>>> columnHeader, List<Map<String, Object>> dataList) throws Exception {
		String title = (String) (sheetHeader == null ? null : sheetHeader.get("title"));
		String sheetName = (String) (sheetHeader == null ? null : sheetHeader.get("sheetName"));
		
		if (sheetName == null) {
			sheetName = title;
		}
		if (sheetName != null) {
			setName(sheetName);
		}
		
		setSheetListMapTitle(sheetHeader, columnHeader);
		setSheetListMapTable(columnHeader, dataList);
		return this;
	}
	
	public SheetData setSheetListMapTitle(Map<String, Object> sheetHeader, List<List<Map<String, Object>>> columnHeader) throws Exception {
		RowData row = null;
		CellData cell = null;
		CellStyleData cellStyleData = null;
		
		//==================================================
		//				Create title table
		//==================================================
		if (sheetHeader != null && sheetHeader.get("title") != null) {
			// The first added row stays blank as a spacer, and the second holds the title. The
			// third addRow leaves another blank row after it.
			row = addRow();
			row = addRow();
			cell = row.addCell();
			// Cloned so that setting the span does not change the shared title style. The span
			// equals the number of cells in the first header row, so columnHeader must be
			// non-empty whenever a title is given.
			cellStyleData = CellStyleData.TITLE_14_CELL_STYLE.clone();
			cellStyleData.setStyle("CELL_COLUMN_SPAN", columnHeader.get(0).size());
			cell.setCellStyle(cellStyleData);
			cell.setCellStringValue((String) sheetHeader.get("title"));
			row = addRow();
		}
		
		List<List<Map<String, Object>>> headInfo = null;
		if (sheetHeader != null && sheetHeader.containsKey("headInfo")) {
			headInfo = (List<List<Map<String, Object>>>) sheetHeader.get("headInfo");
			// Each inner list becomes one row with one cell per info map.
			for (int i = 0; i < headInfo.size(); i ++) {
				List<Map<String, Object>> rowInfo = headInfo.get(i);
				row = addRow();
				for (int c = 0; rowInfo != null && c < rowInfo.size(); c ++) {
					Map<String, Object> info = rowInfo.get(c);
					cell = row.addCell();
					if (info.containsKey("label")) {
						cell.setCellStringValue((String) info.get("label"));
					}
					if (info.containsKey("colspan")) {
						// A colspan of n adds n-1 filler cells, so the next info map lands after
						// the span. For example, colspan 3 on cell 0 leaves cells 1 and 2 empty
						// and puts the next label in cell 3.
						int colspan = NumUtil.toInt(info.get("colspan"), 1);

						cell.setCellStyle(CellStyleData.NORMAL_LEFT_10_CELL_STYLE);
						cell.setCellStyle("CELL_COLUMN_SPAN", colspan);
						for (int k = 1; k < colspan; k ++) {
							row.addCell();
						}
					}
					// Only a String value is parsed. Any other type fails the cast, the exception
					// is ignored, and wrapping is left unset.
					if (info.containsKey("multiline")) {
						try {
							cell.setCellStyle("CELL_STYLE_WRAP_TEXT", Boolean.parseBoolean((String) info.get("multiline")));
						} catch (Exception e) {}
					}
				}
			}
		}
		
		return this;
	}
	
	/**
	 * Each header config row becomes one row, and config position c becomes cell c. No filler
	 * cells are added for spans, so the config needs one map per grid column.
	 */
	public SheetData setSheetListMapHeader(List<List<Map<String, Object>>> columnHeader) throws Exception {
		RowData row = null;
		CellData cell = null;
		CellStyleData cellStyleData = null;
		
		Map<String, Object>[] colConfigList = getColumnConfigList(columnHeader);
		// Create table header
		for (int r = 0; columnHeader != null && r < columnHeader.size(); r ++) {
			row = addRow();
			for (int c = 0; columnHeader.get(r) != null && c < columnHeader.get(r).size(); c ++) {
				Map<String, Object> cellConfigMap = columnHeader.get(r).get(c);
				
				cell = row.addCell();
				// Each header cell gets its own clone, so the span values set here stay on that
				// cell. The colspan and rowspan values are copied as they are, without conversion.
				cellStyleData = CellStyleData.GRID_HEADER_CENTER_10_CELL_STYLE.clone();
				if (cellConfigMap.containsKey("colspan")) {
					cellStyleData.setStyle("CELL_COLUMN_SPAN", cellConfigMap.get("colspan"));
				}
				if (cellConfigMap.containsKey("rowspan")) {
					cellStyleData.setStyle("CELL_ROW_SPAN", cellConfigMap.get("rowspan"));
				}
				if (cellStyleData != null) {
					cell.setCellStyle(cellStyleData);
				}
				if (cellConfigMap.containsKey("label")) {
					cell.setCellStringValue((String)cellConfigMap.get("label"));
				}
			}
		}
		
		// Example: if keyed column 2 has width "120", column 2 is set to whatever NumUtil.toInt
		// returns for that value. Keyed positions without a width, and null positions, are set to
		// 0.
		for (int c = 0; colConfigList != null && c < colConfigList.length; c ++) {
			setColumnWidth(c, (colConfigList[c] != null && colConfigList[c].containsKey("width") ? NumUtil.toInt(colConfigList[c].get("width"), 0):0));
		}
		
		return this;
	}
	
	public SheetData setSheetListMapBody(List<List<Map<String, Object>>> columnHeader, List<Map<String, Object>> dataList) throws Exception {
		RowData row = null;
		CellData cell = null;
		CellStyleData cellStyleData = null;
		
		// Both the column list and the per-row styles are derived from the same columnHeader, so
		// cell c of every body row lines up with header position c.
		Map<String, Object>[] colConfigList = getColumnConfigList(columnHeader);
		List<Map<String, Map<String, Object>>> dataCellStyleList = generateDataCellStyle(dataList, colConfigList);
		
		// Cached clones that all unspanned body cells share. The WORD_NO_WRAP variants are the
		// same styles with wrapping turned off. Percent has no such variant.
		Map<String, CellStyleData> cellStyleMap = new LinkedHashMap<String, CellStyleData>();
		cellStyleMap.put("GRID_BODY_MONEY_10_CELL_STYLE", CellStyleData.GRID_BODY_MONEY_10_CELL_STYLE.clone());
		cellStyleMap.put("GRID_BODY_SMONEY_10_CELL_STYLE", CellStyleData.GRID_BODY_SMONEY_10_CELL_STYLE.clone());
		cellStyleMap.put("GRID_BODY_PERCENT_10_CELL_STYLE", CellStyleData.GRID_BODY_PERCENT_10_CELL_STYLE.clone());
		cellStyleMap.put("GRID_BODY_NUMBER_10_CELL_STYLE", CellStyleData.GRID_BODY_NUMBER_10_CELL_STYLE.clone());
		cellStyleMap.put("GRID_BODY_DATE_10_CELL_STYLE", CellStyleData.GRID_BODY_DATE_10_CELL_STYLE.clone());
		cellStyleMap.put("GRID_BODY_TIME_10_CELL_STYLE", CellStyleData.GRID_BODY_TIME_10_CELL_STYLE.clone());
		cellStyleMap.put("GRID_BODY_DATETIME_10_CELL_STYLE", CellStyleData.GRID_BODY_DATETIME_10_CELL_STYLE.clone());
		cellStyleMap.put("GRID_BODY_LEFT_10_CELL_STYLE", CellStyleData.GRID_BODY_LEFT_10_CELL_STYLE.clone());
		cellStyleMap.put("GRID_BODY_RIGHT_10_CELL_STYLE", CellStyleData.GRID_BODY_RIGHT_10_CELL_STYLE.clone());
		cellStyleMap.put("GRID_BODY_CENTER_10_CELL_STYLE", CellStyleData.GRID_BODY_CENTER_10_CELL_STYLE.clone());
		cellStyleMap.put("GRID_BODY_MONEY_10_WORD_NO_WRAP_CELL_STYLE", CellStyleData.GRID_BODY_MONEY_10_CELL_STYLE.clone().setStyle("CELL_STYLE_WRAP_TEXT", false));
		cellStyleMap.put("GRID_BODY_SMONEY_10_WORD_NO_WRAP_CELL_STYLE", CellStyleData.GRID_BODY_SMONEY_10_CELL_STYLE.clone().setStyle("CELL_STYLE_WRAP_TEXT", false));
		cellStyleMap.put("GRID_BODY_NUMBER_10_WORD_NO_WRAP_CELL_STYLE", CellStyleData.GRID_BODY_NUMBER_10_CELL_STYLE.clone().setStyle("CELL_STYLE_WRAP_TEXT", false));
		cellStyleMap.put("GRID_BODY_DATE_10_WORD_NO_WRAP_CELL_STYLE", CellStyleData.GRID_BODY_DATE_10_CELL_STYLE.clone().setStyle("CELL_STYLE_WRAP_TEXT", false));
		cellStyleMap.put("GRID_BODY_TIME_10_WORD_NO_WRAP_CELL_STYLE", CellStyleData.GRID_BODY_TIME_10_CELL_STYLE.clone().setStyle("CELL_STYLE_WRAP_TEXT", false));
		cellStyleMap.put("GRID_BODY_DATETIME_10_WORD_NO_WRAP_CELL_STYLE", CellStyleData.GRID_BODY_DATETIME_10_CELL_STYLE.clone().setStyle("CELL_STYLE_WRAP_TEXT", false));
		cellStyleMap.put("GRID_BODY_LEFT_10_WORD_NO_WRAP_CELL_STYLE", CellStyleData.GRID_BODY_LEFT_10_CELL_STYLE.clone().setStyle("CELL_STYLE_WRAP_TEXT", false));
		cellStyleMap.put("GRID_BODY_RIGHT_10_WORD_NO_WRAP_CELL_STYLE", CellStyleData.GRID_BODY_RIGHT_10_CELL_STYLE.clone().setStyle("CELL_STYLE_WRAP_TEXT", false));
		cellStyleMap.put("GRID_BODY_CENTER_10_WORD_NO_WRAP_CELL_STYLE", CellStyleData.GRID_BODY_CENTER_10_CELL_STYLE.clone().setStyle("CELL_STYLE_WRAP_TEXT", false));
		
		for (int r = 0; dataList != null && r < dataList.size(); r ++) {
			row = addRow();
			// Every config position gets a cell. Positions with a null config stay empty, which
			// keeps the columns aligned.
			for (int c = 0; colConfigList != null && c < colConfigList.length; c ++) {
				cell = row.addCell();
				if (colConfigList[c] != null) {
					String key = (String) colConfigList[c].get("key");
					// The lookup by key always finds a map, because generateDataCellStyle creates
					// one for each non-null column config under its key.
					String formatter = (String) dataCellStyleList.get(r).get(key).get("formatter");
					String align = (String) dataCellStyleList.get(r).get(key).get("align"); // right | center | left
					String type = (String) dataCellStyleList.get(r).get(key).get("type"); // formula
					// These span values come from grouping in generateDataCellStyle, or from a
					// styleCallback, and are cast to int.
					int rowspan = dataCellStyleList.get(r).get(key).containsKey("rowspan") ? (int)dataCellStyleList.get(r).get(key).get("rowspan") : 1;
					int colspan = dataCellStyleList.get(r).get(key).containsKey("colspan") ? (int)dataCellStyleList.get(r).get(key).get("colspan") : 1;
					// Lower-cased, so "False" also selects the no-wrap style. Any other value, or
					// null, keeps wrapping.
					String lineBreak = dataCellStyleList.get(r).get(key).get("lineBreak") != null ? ((String)dataCellStyleList.get(r).get(key).get("lineBreak")).toLowerCase() : null;
					
					// The formatter takes priority over align. When no known formatter is set,
					// align chooses left, right or center, and anything else falls back to left.
					if ("money".equals(formatter)) {
						cellStyleData = cellStyleMap.get("false".equals(lineBreak) ? "GRID_BODY_MONEY_10_WORD_NO_WRAP_CELL_STYLE" : "GRID_BODY_MONEY_10_CELL_STYLE");
					}else if ("smoney".equals(formatter)) {
						cellStyleData = cellStyleMap.get("false".equals(lineBreak) ? "GRID_BODY_SMONEY_10_WORD_NO_WRAP_CELL_STYLE" : "GRID_BODY_SMONEY_10_CELL_STYLE");
					}else if ("number".equals(formatter)) {
						cellStyleData = cellStyleMap.get("false".equals(lineBreak) ? "GRID_BODY_NUMBER_10_WORD_NO_WRAP_CELL_STYLE" : "GRID_BODY_NUMBER_10_CELL_STYLE");
					}else if ("date".equals(formatter)) {
						cellStyleData = cellStyleMap.get("false".equals(lineBreak) ? "GRID_BODY_DATE_10_WORD_NO_WRAP_CELL_STYLE" : "GRID_BODY_DATE_10_CELL_STYLE");
					}else if ("time".equals(formatter)) {
						cellStyleData = cellStyleMap.get("false".equals(lineBreak) ? "GRID_BODY_TIME_10_WORD_NO_WRAP_CELL_STYLE" : "GRID_BODY_TIME_10_CELL_STYLE");
					}else if ("datetime".equals(formatter)) {
						cellStyleData = cellStyleMap.get("false".equals(lineBreak) ? "GRID_BODY_DATETIME_10_WORD_NO_WRAP_CELL_STYLE" : "GRID_BODY_DATETIME_10_CELL_STYLE");
					}else if ("percent".equals(formatter)) {
						cellStyleData = cellStyleMap.get("GRID_BODY_PERCENT_10_CELL_STYLE");
					}else {
						if ("left".equals(align)) {
							cellStyleData = cellStyleMap.get("false".equals(lineBreak) ? "GRID_BODY_LEFT_10_WORD_NO_WRAP_CELL_STYLE" : "GRID_BODY_LEFT_10_CELL_STYLE");
						}else if ("right".equals(align)) {
							cellStyleData = cellStyleMap.get("false".equals(lineBreak) ? "GRID_BODY_RIGHT_10_WORD_NO_WRAP_CELL_STYLE" : "GRID_BODY_RIGHT_10_CELL_STYLE");
						}else if ("center".equals(align)) {
							cellStyleData = cellStyleMap.get("false".equals(lineBreak) ? "GRID_BODY_CENTER_10_WORD_NO_WRAP_CELL_STYLE" : "GRID_BODY_CENTER_10_CELL_STYLE");
						}else {
							cellStyleData = cellStyleMap.get("false".equals(lineBreak) ? "GRID_BODY_LEFT_10_WORD_NO_WRAP_CELL_STYLE" : "GRID_BODY_LEFT_10_CELL_STYLE");
						}
					}
					// The height is applied to the whole row, so when several columns set a
					// height, the last one in column order wins.
					if (colConfigList[c].containsKey("height")) {
						row.setHeight(NumUtil.toInt(colConfigList[c].get("height"), -1));
					}
					// Clones the cached style before adding spans, so the span stays on this cell
					// and is not shared with others using the cached instance.
					if (rowspan > 1 || colspan > 1) {
						cellStyleData = cellStyleData.clone();
						if (rowspan > 1) {
							cellStyleData.setStyle("CELL_ROW_SPAN", rowspan);
						}
						if (colspan > 1) {
							cellStyleData.setStyle("CELL_COLUMN_SPAN", colspan);
						}
					}
					cell.setCellStyle(cellStyleData);
					
					if ("formula".equals(type)) {
						cell.setCellType("CELL_TYPE_FORMULA");
					}
					
					// "image" matches none of the formatter branches above, so an image cell takes
					// its style from align.
					if ("image".equals(formatter)) {
						cell.setCellType("CELL_TYPE_IMAGE");
					}
					
					// Values read here have already been changed by grouping: cells merged into a
					// span above or to the left now hold "".
					Object v = dataList.get(r).get(key);
					if (v instanceof CellInfo) {
						v = ((CellInfo) v).getValue();
					}
					cell.setCellObjectValue(v);
				}
			}
		}
		return this;
	}
	
	/**
	 * The header row is built from the keys of the first record, in that map's iteration order.
	 * Keys found only in later records are dropped, and a missing key gives a null value.
	 */
	public SheetData setSheetData(List<Map<String, Object>> list) throws Exception {
		if (list != null && list.size() > 0) {
			Iterator<String> iter = list.get(0).keySet().iterator();
			RowData headRowData = new RowData();
			while (iter.hasNext()) {
				CellData cellData = new CellData();
				cellData.setCellStringValue(iter.next());
				headRowData.addCell(cellData);
			}
			addRow(headRowData);
			for (int i = 0; i < list.size(); i ++) {
				RowData rowData = new RowData();
				for (int c = 0; headRowData != null && c < headRowData.getCellSize(); c ++) {
					// Reads back the header text stored above, so each record is looked up by the
					// same key order.
					String head = headRowData.getCell(c).getString("CELL_VALUE");
					Object value = list.get(i).get(head);
					if (value instanceof CellInfo) {
						value = ((CellInfo) value).getValue();
					}
					CellData cellData = new CellData();
					cellData.setCellObjectValue(value);
					rowData.add(cellData);
				}
				addRow(rowData);
			}
		}
		return this;
	}
	
	/**
	 * Builds one map of cell style maps per data row, keyed by column key. It also modifies
	 * dataList in place, replacing merged-away values with "". Grouping flags must be the String
	 * "true", and col-grouping must be an Integer.
	 */
	protected List<Map<String, Map<String, Object>>> generateDataCellStyle(List<Map<String, Object>> dataList, Map<String, Object>[] columnConfigList) throws Exception {
		List<Map<String, Map<String, Object>>> styleConfigList = new ArrayList<Map<String, Map<String, Object>>>();
		List<String> rowSiblingGroupingKeys = new ArrayList<String>();
		List<String> rowGroupingKeys = new ArrayList<String>();
		Map<String, Map<String, Integer>> colGroupingKeys = new HashMap<String, Map<String, Integer>>();
		
		for (int c = 0; columnConfigList != null && c < columnConfigList.length; c ++) {
			if (columnConfigList[c] != null && columnConfigList[c].containsKey("row-sibling-grouping") && "true".equals(columnConfigList[c].get("row-sibling-grouping"))) {
				rowSiblingGroupingKeys.add((String)columnConfigList[c].get("key"));
			}
			if (columnConfigList[c] != null && columnConfigList[c].containsKey("row-grouping") && "true".equals(columnConfigList[c].get("row-grouping"))) {
				rowGroupingKeys.add((String)columnConfigList[c].get("key"));
			}
			if (columnConfigList[c] != null && columnConfigList[c].containsKey("col-grouping") && columnConfigList[c].get("col-grouping") instanceof Integer) {
				// map{col-grouping, col-index}
				Map<String, Integer> cnfMap = new HashMap<String, Integer>();
				cnfMap.put("col-grouping", ((Integer)columnConfigList[c].get("col-grouping")).intValue()); // 그룹핑 가능한 병합가능한 셀개수
				cnfMap.put("col-index", c);
				colGroupingKeys.put((String)columnConfigList[c].get("key"), cnfMap);
			}
		}
		
		
		// Each row gets its own copy of every column config with colspan and rowspan removed, so
		// header spans never carry into body cells. List index i matches dataList index i.
		for (int i = 0; dataList != null && i < dataList.size(); i ++) {
			Map<String, Map<String, Object>> cellStyleMap = new HashMap<String, Map<String, Object>>();
			for (int c = 0; columnConfigList != null && c < columnConfigList.length; c ++) {
				if (columnConfigList[c] != null) {
					Map<String, Object> styleMap = new HashMap<String, Object>();
					styleMap.putAll(columnConfigList[c]);
					styleMap.remove("colspan");
					styleMap.remove("rowspan");
					cellStyleMap.put((String)columnConfigList[c].get("key"), styleMap);
				}
			}
			
			styleConfigList.add(cellStyleMap);
		}

		// 행부분합그룹화
		// row-grouping
		int rowspan = 1;
		for (int i = 0; dataList != null && i < dataList.size(); i ++) {
			Map<String, Object> rowData = dataList.get(i);
			Map<String, Map<String, Object>> cellStyleMap = styleConfigList.get(i);
			
			for (int c = 0; rowGroupingKeys != null && c < rowGroupingKeys.size(); c ++) {
				String rowGroupValue = "";
				Object o = rowData != null ? rowData.get(rowGroupingKeys.get(c)) : null;
				if (o instanceof CellInfo) {
					o = ((CellInfo) o).getValue();
				}
				// Numbers of every type are compared as their toString text.
				rowGroupValue = (String) (o instanceof Number ? o.toString() : o);
				
				rowspan = 1;
				// Scans later rows while they hold the same value. Each absorbed row is blanked
				// and loses its row-grouping flag. For A, A, A, B the first row gets rowspan 3 and
				// the next two become "". A blanked or missing value starts no group, down the rows
				// or across the columns.
				for (int rf = i + 1; rowGroupValue != null && !"".equals(rowGroupValue) && dataList != null && rf < dataList.size() && dataList.get(rf) != null; rf ++) {
					Object o1 = (dataList.get(rf) != null ? dataList.get(rf).get(rowGroupingKeys.get(c)) : null);
					if (o1 instanceof CellInfo) {
						o1 = ((CellInfo) o1).getValue();
					}
					String nextRowGroupValue = (String) (o1 instanceof Number ? o1.toString() : o1);
					
					if (! rowGroupValue.equals(nextRowGroupValue)) {
						break;
					}else {
						rowspan ++;
						dataList.get(rf).put(rowGroupingKeys.get(c), "");
						styleConfigList.get(rf).get(rowGroupingKeys.get(c)).remove("row-grouping"); // 그룹 키값 포맷 제거
					}
				}
				if (rowspan > 1) {
					cellStyleMap.get(rowGroupingKeys.get(c)).put("rowspan", rowspan);
				}
				
				// This runs only for a key that is both row-grouped and col-grouped, and only
				// while the row's value is non-empty. A row already absorbed by a group above
				// therefore never spans across columns.
				if (rowGroupValue != null && !"".equals(rowGroupValue) && colGroupingKeys.containsKey(rowGroupingKeys.get(c)) && colGroupingKeys.get(rowGroupingKeys.get(c)).containsKey("col-grouping")) {
					int colIndex = colGroupingKeys.get(rowGroupingKeys.get(c)).get("col-index"); // 그룹핑 가능한 병합가능한 첫번째 셀위치(index)
					int maxColSpan = colGroupingKeys.get(rowGroupingKeys.get(c)).get("col-grouping"); // 그룹핑 가능한 병합가능한 셀개수
					
					int colspan = 1;
					// Example: col-grouping 3 at index 2, with values X, X, Y in columns 2, 3 and
					// 4, gives colspan 2 and blanks column 3. The next col-grouping minus 1 config
					// positions must exist and be non-null.
					for (int cidx = colIndex + 1; cidx < (colIndex + maxColSpan); cidx ++) {
						Object o1 = (rowData != null ? rowData.get((String)columnConfigList[cidx].get("key")) : null);
						if (o1 instanceof CellInfo) {
							o1 = ((CellInfo) o1).getValue();
						}
						String nextColGroupValue = (String) (o1 instanceof Number ? o1.toString() : o1);
						if (! rowGroupValue.equals(nextColGroupValue)) {
							break;
						}else {
							colspan ++;
							rowData.put((String)columnConfigList[cidx].get("key"), "");
						}
					}
					if (colspan > 1) {
						cellStyleMap.get(rowGroupingKeys.get(c)).put("colspan", colspan);
					}
				}
			}
			
			// sibling grouping
			// row-sibling-grouping
			String rowSiblingGroupValue = "";
			// Joins the values of the sibling keys that are still flagged with "/", for example
			// "A/1". Rows absorbed by an earlier group have lost their flags, so their joined
			// value stays "" and they start no group.
			for (int c = 0; rowSiblingGroupingKeys != null && c < rowSiblingGroupingKeys.size(); c ++) {
				if ("true".equals(cellStyleMap.get(rowSiblingGroupingKeys.get(c)).get("row-sibling-grouping"))) {
					Object o = (rowData != null ? rowData.get(rowSiblingGroupingKeys.get(c)) : null);
					if (o instanceof CellInfo) {
						o = ((CellInfo) o).getValue();
					}
					String v = (String) (o instanceof Number ? o.toString() : o);
					rowSiblingGroupValue += ("".equals(rowSiblingGroupValue) ? "" : "/") + v;
				}
			}
			rowspan = 1;
			// Later rows are joined from all sibling keys, whatever their flags, and must match
			// the whole joined text. Null values join as the text "null" under Java string
			// concatenation.
			for (int rf = i + 1; !"".equals(rowSiblingGroupValue) && dataList != null && rf < dataList.size() && dataList.get(rf) != null; rf ++) {
				String nextRowSiblingGroupValue = "";
				for (int c = 0; rowSiblingGroupingKeys != null && c < rowSiblingGroupingKeys.size(); c ++) {
					Object o = (dataList.get(rf) != null ? dataList.get(rf).get(rowSiblingGroupingKeys.get(c)) : null);
					if (o instanceof CellInfo) {
						o = ((CellInfo) o).getValue();
					}
					String v = (String) (o instanceof Number ? o.toString() : o);
					nextRowSiblingGroupValue += ("".equals(nextRowSiblingGroupValue) ? "" : "/") + v;
				}
				if (! rowSiblingGroupValue.equals(nextRowSiblingGroupValue)) {
					break;
				}else {
					rowspan ++;
					// When a later row matches, all of its sibling key values are blanked, and
					// every sibling key on the first row gets the same rowspan.
					for (int c = 0; rowSiblingGroupingKeys != null && c < rowSiblingGroupingKeys.size(); c ++) {
						dataList.get(rf).put(rowSiblingGroupingKeys.get(c), "");
						styleConfigList.get(rf).get(rowSiblingGroupingKeys.get(c)).remove("row-sibling-grouping"); // 그룹 키값 포맷(sibling) 제거
					}
				}
			}
			for (int c = 0; rowSiblingGroupingKeys != null && c < rowSiblingGroupingKeys.size(); c ++) {
				if (rowspan > 1) {
					cellStyleMap.get(rowSiblingGroupingKeys.get(c)).put("rowspan", rowspan);
				}
			}
			
			
			
			
			// The callbacks run after grouping, so they see the blanked values. Any style map they
			// return overrides keys such as rowspan or colspan.
			for (int c = 0; columnConfigList != null && c < columnConfigList.length; c ++) {
				if (columnConfigList[c] == null) {
					continue;
				}
				String cellKey = (String) columnConfigList[c].get("key");
				Map<String, Object> cellStyle = cellStyleMap.get(cellKey);
	
				if (columnConfigList[c].containsKey("styleCallback")) {
					Object callback = columnConfigList[c].get("styleCallback");
					// Only a script function object is called, with the arguments: data list, row
					// map, row index, column index and key. Any other callback value is ignored.
					if (callback instanceof ScriptObjectMirror) {
						if (((ScriptObjectMirror) callback).isFunction()) { 
							List<Object> pList = new ArrayList<Object>();
							pList.add(dataList);
							pList.add(rowData);
							pList.add(i);
							pList.add(c);
							pList.add((String) columnConfigList[c].get("key"));
							
							Map<String, Object> style = (Map<String, Object>) StringUtil.scriptFuncExec((ScriptObjectMirror)callback, pList.toArray(new Object[pList.size()]));
							if (style != null) {
								cellStyle.putAll(style);
							}
						}
					}
				}
			}
		}

		return styleConfigList;
	}
	
	/**
	 * The array length is the widest header row. For each position, the lowest header row whose
	 * map has a "key" wins. For example, row 0 [A, B(key b)] over row 1 [x(key x), y(key y)] gives
	 * [x, y]. Positions with no keyed map stay null.
	 */
	protected Map<String, Object>[] getColumnConfigList(List<List<Map<String, Object>>> columnHeader) {
		int maxColumnLen = 0;
		Map<String, Object>[] colConfigList = null;
		
		for (int r = 0; columnHeader != null && r < columnHeader.size(); r ++) {
			maxColumnLen = (columnHeader.get(r) == null ? maxColumnLen : (maxColumnLen < columnHeader.get(r).size() ? columnHeader.get(r).size() : maxColumnLen));
		}
		
		colConfigList = (Map<String, Object>[]) new Map[maxColumnLen];
		
		// 키가 있는 헤더 셀을 열 설정으로 사용
		for (int r = 0; columnHeader != null && r < columnHeader.size(); r ++) {
			for (int c = 0; columnHeader.get(r) != null && c < columnHeader.get(r).size(); c ++) {
				Map<String, Object> cellConfigMap = columnHeader.get(r).get(c);
				if (cellConfigMap.containsKey("key")) {
					colConfigList[c] = cellConfigMap;
				}
			}
		}
				
		return colConfigList;
	}
	
	/**
	 * Header rows are appended before body rows, and both use the same column config positions.
	 */
	public SheetData setSheetListMapTable(List<List<Map<String, Object>>> columnHeader, List<Map<String, Object>> dataList) throws Exception {
		setSheetListMapHeader(columnHeader);
		setSheetListMapBody(columnHeader, dataList);
		return this;
	}
	
	/** 하위호환성 */
	@Deprecated
	public List<Map<String, Object>> getListMap(List<List<Map<String, Object>>> headerConfig) throws Exception {
		return getSheetListMap(headerConfig);
	}
	
	/**
	 * Each row after the header block becomes a map. A row missing a mandatory value is dropped
	 * entirely, and any exception inside a row is printed and that row skipped. Throws when no
	 * header block matches.
	 */
	public List<Map<String, Object>> getSheetListMap(List<List<Map<String, Object>>> headerConfig) throws Exception {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> listMapConfig = findBodyIndex(headerConfig);
		// header key column
		Map<String, Object>[] headerKeys = (Map<String, Object>[]) (listMapConfig != null ? listMapConfig.get("headerKeys") : null);
		int bodyRowIndex = (int) (listMapConfig != null ? listMapConfig.get("bodyRowIndex") : -1);
		int headerRowIndex = (int) (listMapConfig != null ? listMapConfig.get("headerRowIndex") : -1);
		
		if (headerRowIndex < 0) {
			throw new Exception("Excel Grid Header is not matched.");
		}
			
		// get reader data
		for (int rowNo = bodyRowIndex; rowNo < getRowSize(); rowNo ++) {
			try {
				RowData row = getRow(rowNo);
				Map<String, Object> rowMap = new LinkedHashMap<String, Object>();
				for (int colNo = 0; headerKeys != null && colNo < headerKeys.length; colNo ++) {
					// A column with no key in the header config is not read.
					if (headerKeys[colNo] == null) {
						continue;
					}
					String key = (String) headerKeys[colNo].get("key");
					String mandatory = (String) headerKeys[colNo].get("mandatory");
					// Columns past the end of a short row leave the key absent from the map rather
					// than set to null.
					if (row.getCellSize() > colNo) {
						CellData cell = row.getCell(colNo);
						Object cellValue = cell == null ? null : cell.get("CELL_VALUE");
						// Mandatory is compared as "true" without regard to case. A null or empty
						// value drops the whole row, and the break stops any further column reads
						// for it.
						if (
							mandatory != null && "true".equals(mandatory.toLowerCase()) && 
							(cellValue == null || "".equals(cellValue))
						) {
							rowMap = null;
							break;
						}else {
							Object value = cell == null ? null : cell.convertTypeFormatValue((String)headerKeys[colNo].get("type"), (String)headerKeys[colNo].get("formatter"));
							rowMap.put(key, value);
						}
					}
				}
				if (rowMap != null) {
					list.add(rowMap);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return list;
	}
	
	/** 하위호환성 */
	@Deprecated
	public List<Map<String, CellInfo>> getListMapInfo(List<List<Map<String, Object>>> headerConfig) throws Exception {
		return getSheetListMapInfo(headerConfig);
	}
	
	/**
	 * Same header search and row rules as getSheetListMap, but each value is wrapped in a CellInfo
	 * carrying its spans. An exception inside a row is not caught here and ends the call.
	 */
	public List<Map<String, CellInfo>> getSheetListMapInfo(List<List<Map<String, Object>>> headerConfig) throws Exception {
		List<Map<String, CellInfo>> list = new ArrayList<Map<String, CellInfo>>();
		Map<String, Object> listMapConfig = findBodyIndex(headerConfig);
		// header key column
		Map<String, Object>[] headerKeys = (Map<String, Object>[]) (listMapConfig != null ? listMapConfig.get("headerKeys") : null);
		int bodyRowIndex = (int) (listMapConfig != null ? listMapConfig.get("bodyRowIndex") : -1);
		int headerRowIndex = (int) (listMapConfig != null ? listMapConfig.get("headerRowIndex") : -1);
		
		if (headerRowIndex < 0) {
			throw new Exception("Excel Grid Header is not matched.");
		}
		
		// get reader data
		for (int rowNo = bodyRowIndex; rowNo < getRowSize(); rowNo ++) {
			RowData row = getRow(rowNo);
			Map<String, CellInfo> rowMap = new LinkedHashMap<String, CellInfo>();
			for (int colNo = 0; headerKeys != null && colNo < headerKeys.length; colNo ++) {
				if (headerKeys[colNo] == null) {
					continue;
				}
				String key = (String) headerKeys[colNo].get("key");
				String mandatory = (String) headerKeys[colNo].get("mandatory");
				if (row.getCellSize() > colNo) {
					CellData cell = row.getCell(colNo);
					Object cellValue = cell == null ? null : cell.get("CELL_VALUE");
					if (
						mandatory != null && "true".equals(mandatory.toLowerCase()) && 
						(cellValue == null || "".equals(cellValue))
					) {
						rowMap = null;
						break;
					}else {
						CellInfo cellInfo = new CellInfo();
						Object value = cell == null ? null : cell.convertTypeFormatValue((String)headerKeys[colNo].get("type"), (String)headerKeys[colNo].get("formatter"));
						cellInfo.setValue(value);

						// Spans default to 1 when the cell has no style. Cells covered by a merge
						// in a read sheet carry a style span of 0, which lets callers tell them
						// apart from the merge's top-left cell.
						if (cell != null && cell.getCellStyle() != null && cell.getCellStyle().containsKey("CELL_ROW_SPAN")) {
							cellInfo.put(CellInfo.ROWSPAN, cell.getCellStyle().getInt("CELL_ROW_SPAN"));
						}else {
							cellInfo.put(CellInfo.ROWSPAN, 1);
						}
						if (cell != null && cell.getCellStyle() != null && cell.getCellStyle().containsKey("CELL_COLUMN_SPAN")) {
							cellInfo.put(CellInfo.COLSPAN, cell.getCellStyle().getInt("CELL_COLUMN_SPAN"));
						}else {
							cellInfo.put(CellInfo.COLSPAN, 1);
						}
						rowMap.put(key, cellInfo);
					}
				}
			}
			if (rowMap != null) {
				list.add(rowMap);
			}
		}
		
		return list;
	}
	
	/**
	 * Returns every row and cell as stored. Spans are null for cells with no span, which in read
	 * sheets means cells outside merged regions.
	 */
	public List<List<CellInfo>> getSheetArrayDataInfo() throws Exception {
		List<List<CellInfo>> data = new ArrayList<List<CellInfo>>();
		
		// get reader data
		int rowLength = getRowSize();
		for (int r = 0; r < rowLength; r ++) {
			RowData row = getRow(r);
			List<CellInfo> rowDataInfo = new ArrayList<CellInfo>();
			for (int c = 0; row != null && c < row.getCellSize(); c ++) {
				CellData cell = row.getCell(c);
				CellInfo cellInfo = new CellInfo();

				cellInfo.setValue((cell == null ? null : cell.get("CELL_VALUE")));
				// Covered cells from read merged regions report 0 here, and the top-left cell
				// reports the full span.
				cellInfo.put(CellInfo.COLSPAN, (cell != null && cell.getCellStyle() != null ? (Integer)cell.getCellStyle().get("CELL_COLUMN_SPAN") : null));
				cellInfo.put(CellInfo.ROWSPAN, (cell != null && cell.getCellStyle() != null ? (Integer)cell.getCellStyle().get("CELL_ROW_SPAN") : null));
				rowDataInfo.add(cellInfo);
			}
			data.add(rowDataInfo);
		}
		
		return data;
	}
	
	/**
	 * Slides a window of headerConfig.size() rows down from the top, and the first window that
	 * isHeader accepts wins. Example: with a 2-row config and a header at rows 2–3, headerRowIndex
	 * is 2 and bodyRowIndex is 4. With no match, or with fewer rows than the config, both are -1
	 * and headerKeys is null.
	 */
	public Map<String, Object> findBodyIndex(List<List<Map<String, Object>>> headerConfig) {
		Map<String, Object> map = new HashMap<String, Object>();
		List<RowData> rowsData = new ArrayList<RowData>();
		Map<String, Object>[] headerKeys = null;
		
		int headerRow = 0;
		int i = 0;
		// Only windows that fit entirely inside the sheet are tried. headerConfig must be
		// non-null.
		while (i < (getRowSize() - headerConfig.size() + 1)) {
			rowsData.clear();
			for (int rowNo = 0; rowNo < headerConfig.size() && ((i + rowNo) < getRowSize()); rowNo ++) {
				try {
					rowsData.add(getRow(i + rowNo));
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			headerKeys = isHeader(rowsData, headerConfig);
			if (headerKeys != null) {
				break;
			}
			i ++;
			headerRow ++;
		}
		
		map.put("headerRowIndex", (headerKeys == null ? -1 : headerRow));
		map.put("bodyRowIndex", (headerKeys == null ? -1 : headerRow + headerConfig.size()));
		map.put("headerKeys", headerKeys);
		return map;
	}
	
	/**
	 * Compares each config label with the cell text at the same row and column, after removing CR
	 * and LF and trimming. Missing cells and missing labels both compare as "". Returns the keyed
	 * configs by column only when every compared position matches.
	 */
	private Map<String, Object>[] isHeader(List<RowData> rows, List<List<Map<String, Object>>> headerConfig) {
		boolean status = false;
		int columnCount = 0;
		int matchCount = 0;
		int maxColCount = 0;
		
		for (int rowNo = 0; headerConfig != null && rowNo < headerConfig.size(); rowNo ++) {
			if (maxColCount < (headerConfig.get(rowNo) == null ? 0 : headerConfig.get(rowNo).size())) {
				maxColCount = (headerConfig.get(rowNo) == null ? 0 : headerConfig.get(rowNo).size());
			}
		}
		
		// Sized to the widest config row. A keyed config in a lower row overwrites one from a
		// higher row at the same column.
		Map<String, Object>[] headers = (Map<String, Object>[])new Map[maxColCount];
		
		for (int colNo = 0; colNo < maxColCount; colNo ++) {   // 열
			for (int rowNo = 0; headerConfig != null && rowNo < headerConfig.size(); rowNo ++) {   // 행
				try {
					if (headerConfig.get(rowNo) != null && headerConfig.get(rowNo).size() > colNo) {
						Map<String, Object> colConfig = headerConfig.get(rowNo).get(colNo);
						String excelText = (rows.get(rowNo) != null && rows.get(rowNo).getCellSize() > colNo) ? rows.get(rowNo).getCell(colNo).getString("CELL_VALUE") : null;
						String headerText = (String)colConfig.get("label");
						
						if (excelText == null) {
							excelText = "";
						}
						if (headerText == null) {
							headerText = "";
						}

						columnCount ++;
						excelText = excelText.replaceAll("\n", "").replaceAll("\r", "").trim();
						headerText = headerText.replaceAll("\n", "").replaceAll("\r", "").trim();
						if (headerText.equals(excelText)) {
							matchCount ++;
						}
						// 키값이 있유무 확인
						if (colConfig.containsKey("key")) {
							headers[colNo] = colConfig;
						}
					}else {
						// Once a config row is too short for this column, the lower config rows
						// are not checked at that column, even if they are longer.
						break;
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// matchCount can never exceed columnCount, so this means every position matched. Requiring
		// a count above zero keeps an empty config from matching.
		if (columnCount > 0 && columnCount <= matchCount) {
			status = true;
		}
		return (status ? headers : null);
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (int r = 0; r < getRowSize(); r ++) {
			try {
				sb.append(r > 0 ? ", " + getRow(r).toString() : getRow(r));
			}catch (Exception e) {
			}
		}
		sb.append("]");
		return sb.toString();
	}
}
