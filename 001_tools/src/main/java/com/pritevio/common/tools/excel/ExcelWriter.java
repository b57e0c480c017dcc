/*
 * Builds .xlsx workbooks with a streaming POI workbook, creating one set of fonts and cell styles
 * up front and laying out tables described by header maps. addSheetListMap turns a title, header
 * rows of label/key/span/format maps and a list of row maps into a sheet. It picks each column's
 * data key from the header rows and caches number-format styles in formatStyleMap. write copies
 * the stored document properties into the package, writes and closes the workbook, and returns a
 * stream over the result. getExcelHandler gives an ExcelHandler the same workbook and style maps.
 */
package com.pritevio.common.tools.excel;

import com.pritevio.common.tools.utility.NumUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ooxml.POIXMLProperties;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

public class ExcelWriter {
  
  protected OutputStream     out      = null;
  /**
   * Created by initExcelWriter as an SXSSFWorkbook; write casts it back to that type to reach the
   * document properties, so an override of initExcelWriter must keep that type.
   */
  protected Workbook         workbook = null;

  public static enum bsStyle {
    TITLE,
    HEADER,
    BODY_LEFT,
    BODY_CENTER,
    BODY_RIGHT
  }
  
  public static enum bsFont {
    BOLD_14,
    BOLD_10,
    NORMAL_10
  }
  
  /**
   * Fonts and styles are created inside this.workbook and only belong to it; formatStyleMap starts
   * empty and grows as addSheetListMap meets new align/format pairs.
   */
  protected Map<bsStyle, CellStyle>  styleMap     = null;
  protected Map<String,  CellStyle>  formatStyleMap = null;
  protected Map<bsFont,  Font>       fontMap     = null;
  /**
   * Filled only by the setters below; write copies only the keys present.
   */
  protected Map<String,  String>     excelProp   = new LinkedHashMap<String,  String>();    
  
  /**
   * Each instance gets its own workbook, and its fonts and styles are built before any sheet is
   * added.
   */
  public ExcelWriter() {
    initExcelWriter();
  }
  
  public String getWriter()         { return this.excelProp.get("writer"); }
  public String getDescription()    { return this.excelProp.get("description"); }
  public String getTitle()          { return this.excelProp.get("title"); }
  public String getSubject()        { return this.excelProp.get("subject"); }
  public String getCreated()        { return this.excelProp.get("created"); }
  
  public void   setWriter(String writer)            { this.excelProp.put("writer", writer); }
  public void   setDescription(String description)  { this.excelProp.put("description", description); }
  public void   setTitle(String title)              { this.excelProp.put("title", title); }
  public void   setSubject(String subject)          { this.excelProp.put("subject", subject); }
  public void   setCreated(String created)          { this.excelProp.put("created", created); }
  
  /**
   * Three fonts (bold 14, bold 10, regular 10, all one face) feed five base styles: a centered
   * title, a bordered centered header, and bordered left, center and right body styles.
   */
  protected void initExcelWriter() {

    this.workbook = new SXSSFWorkbook();
    
    this.styleMap = new LinkedHashMap<bsStyle, CellStyle>();
    this.formatStyleMap = new LinkedHashMap<String, CellStyle>();
    this.fontMap = new LinkedHashMap<bsFont, Font>();

    Font titleFont = workbook.createFont();
    titleFont.setFontName("맑은 고딕");
    titleFont.setBold(true);
    titleFont.setFontHeightInPoints((short)14);
    this.fontMap.put(bsFont.BOLD_14, titleFont);
    
    Font headerFont = workbook.createFont();
    headerFont.setFontName("맑은 고딕");
    headerFont.setBold(true);
    headerFont.setFontHeightInPoints((short)10);
    this.fontMap.put(bsFont.BOLD_10,headerFont);

    Font bodyFont = workbook.createFont();
    bodyFont.setFontName("맑은 고딕");
    bodyFont.setBold(false);
    bodyFont.setFontHeightInPoints((short)10);
    this.fontMap.put(bsFont.NORMAL_10,bodyFont);
    
    CellStyle titleStyle = workbook.createCellStyle();
    titleStyle.setFont(this.fontMap.get(bsFont.BOLD_14));
    titleStyle.setAlignment(HorizontalAlignment.CENTER);
    titleStyle.setVerticalAlignment(VerticalAlignment.CENTER);
    titleStyle.setWrapText(true);
    this.styleMap.put(bsStyle.TITLE, titleStyle);

    CellStyle headerStyle = workbook.createCellStyle();
    headerStyle.setFont(this.fontMap.get(bsFont.BOLD_10));
    headerStyle.setFillBackgroundColor(IndexedColors.GREY_25_PERCENT.index);
    headerStyle.setBorderTop(BorderStyle.THIN);
    headerStyle.setBorderRight(BorderStyle.THIN);
    headerStyle.setBorderBottom(BorderStyle.THIN);
    headerStyle.setBorderLeft(BorderStyle.THIN);
    headerStyle.setAlignment(HorizontalAlignment.CENTER);
    headerStyle.setVerticalAlignment(VerticalAlignment.CENTER);
    headerStyle.setWrapText(true);
    this.styleMap.put(bsStyle.HEADER, headerStyle);
    
    CellStyle bodyLeftStyle = workbook.createCellStyle();
    bodyLeftStyle.setFont(this.fontMap.get(bsFont.NORMAL_10));
    bodyLeftStyle.setBorderTop(BorderStyle.THIN);
    bodyLeftStyle.setBorderRight(BorderStyle.THIN);
    bodyLeftStyle.setBorderBottom(BorderStyle.THIN);
    bodyLeftStyle.setBorderLeft(BorderStyle.THIN);
    bodyLeftStyle.setAlignment(HorizontalAlignment.LEFT);
    bodyLeftStyle.setVerticalAlignment(VerticalAlignment.CENTER);
    bodyLeftStyle.setWrapText(true);
    this.styleMap.put(bsStyle.BODY_LEFT, bodyLeftStyle);
    
    CellStyle bodyCenterStyle = workbook.createCellStyle();
    bodyCenterStyle.setFont(this.fontMap.get(bsFont.NORMAL_10));
    bodyCenterStyle.setBorderTop(BorderStyle.THIN);
    bodyCenterStyle.setBorderRight(BorderStyle.THIN);
    bodyCenterStyle.setBorderBottom(BorderStyle.THIN);
    bodyCenterStyle.setBorderLeft(BorderStyle.THIN);
    bodyCenterStyle.setAlignment(HorizontalAlignment.CENTER);
    bodyCenterStyle.setVerticalAlignment(VerticalAlignment.CENTER);
    bodyCenterStyle.setWrapText(true);
    this.styleMap.put(bsStyle.BODY_CENTER, bodyCenterStyle);

    CellStyle bodyRightStyle = workbook.createCellStyle();
    bodyRightStyle.setFont(this.fontMap.get(bsFont.NORMAL_10));
    bodyRightStyle.setBorderTop(BorderStyle.THIN);
    bodyRightStyle.setBorderRight(BorderStyle.THIN);
    bodyRightStyle.setBorderBottom(BorderStyle.THIN);
    bodyRightStyle.setBorderLeft(BorderStyle.THIN);
    bodyRightStyle.setAlignment(HorizontalAlignment.RIGHT);
    bodyRightStyle.setVerticalAlignment(VerticalAlignment.CENTER);
    bodyRightStyle.setWrapText(true);
    this.styleMap.put(bsStyle.BODY_RIGHT, bodyRightStyle);
    
  }
  
  /**
   * Adds a named sheet to an existing writer and passes the writer's workbook and map objects
   * themselves, so the handler uses the same fonts and styles and the sheet is saved by this
   * writer's write.
   */
  public static ExcelHandler getExcelHandler(ExcelWriter excel, String sheetName) {
    Sheet sheet = excel.addSheet(sheetName);
    ExcelHandler handler = new ExcelHandler(excel.getWorkbook(), sheet);
    handler.setFormatMap(excel.getFontMap(), excel.getStyleMap(), excel.getFormatStyleMap());
    return handler;
  }
  
  public static ExcelHandler getExcelHandler(String sheetName) {
    ExcelWriter excel = new ExcelWriter();
    Sheet sheet = excel.addSheet(sheetName);
    ExcelHandler handler = new ExcelHandler(excel.getWorkbook(), sheet);
    handler.setFormatMap(excel.getFontMap(), excel.getStyleMap(), excel.getFormatStyleMap());
    return handler;
  }

  public Workbook getWorkbook() {
    return workbook;
  }

  public Map<bsStyle, CellStyle> getStyleMap() {
    return styleMap;
  }

  public Map<String, CellStyle> getFormatStyleMap() {
    return formatStyleMap;
  }

  public Map<bsFont, Font> getFontMap() {
    return fontMap;
  }
  
  public Sheet addSheet() {
    return this.workbook.createSheet();
  }
  
  public Sheet addSheet(String sheetName) {
    return this.workbook.createSheet(sheetName);
  }

	/**
	 * Lays a sheet out top to bottom: an optional title row, the header rows in order, one row per
	 * dataList map, then column widths. A header entry's list position is its column index, so a
	 * header row covered by a span still needs an entry at each covered position.
	 */
	public void addSheetListMap(
	    Map<String, Object> sheetHeader, 
	    List<List<Map<String, Object>>> columnHeader, 
	    List<Map<String, Object>> dataList) throws Exception {
	  
	  Sheet         sheet = null;         
	  Row           row = null;         
	  Cell          cell = null;         
	  int           rowspan;
	  int           colspan;
	  
	  List<Map<String, Object>> dataKeyList = new ArrayList<Map<String, Object>>();
	  
	  // The sheet name falls back to the title, then to the first of 'Sheet1' to 'Sheet99' not yet
	  // in the workbook; if all 99 exist it stays null.
	  String title = (String)(sheetHeader != null ? sheetHeader.get("title") : null);
    String sheetName = (String)(sheetHeader != null ? sheetHeader.get("sheetName") : null);
    if(sheetName == null)
      sheetName = title;
    if(sheetName == null) {
      for(int sheetNo = 1; sheetNo < 100; sheetNo++) {
        if(this.workbook.getSheet("Sheet"+sheetNo) == null) {
          sheetName = "Sheet"+sheetNo;
          break;
        }
      }
    }

    CreationHelper createHelper = this.workbook.getCreationHelper();
    
	  int colSize = 0;
	  // colSize ends as the highest column index in any header row, not a count: rows of 3 and 5
	  // entries give 4, so the loops below cover columns 0 to 4. With no header rows it stays 0,
	  // giving one column.
	  for(int r = 0; columnHeader != null && r < columnHeader.size(); r++) {
      for(int c = 0; columnHeader.get(r) != null && c < columnHeader.get(r).size(); c++) {
        colSize = colSize < c ? c : colSize;
	    }
	  }

	  // For each column, the last header row whose entry at that index has a 'key' wins, so a
	  // lower row overrides a spanning one above it; a column with no key gets an empty map and
	  // its data cells look up data.get(null).
	  for(int c = 0; c <= colSize; c++) {
      Map<String, Object> keyMap = new LinkedHashMap<String, Object>();
      for(int r = 0; columnHeader != null && r < columnHeader.size(); r++) {
        if(c < columnHeader.get(r).size() && columnHeader.get(r).get(c).containsKey("key"))
          keyMap = columnHeader.get(r).get(c);
      }
      dataKeyList.add(keyMap);
	  }
	  
	  int rowIdx = 0;

	  sheet = this.workbook.createSheet(sheetName);

	  // Every cell across the columns is created, but only column 0 gets the title and its style;
	  // the merge is skipped for a single column.
	  if(sheetHeader != null) {
	    row = sheet.createRow(rowIdx);
	    for(int c = 0; c <= colSize; c++) {
	      cell = row.createCell(c);
	      if(c == 0) {
          cell.setCellValue(title);
          cell.setCellStyle(this.styleMap.get(bsStyle.TITLE));
	      }
      }
	    // 파라메터(FirstRow,	LastRow,	FirstColumn,	LastColumn) 
	    if(colSize > 0)
	      sheet.addMergedRegion(new CellRangeAddress(rowIdx, rowIdx, 0, colSize));
	    // rowIdx now points past the title, so header rows start at row 1 with a title and row 0
	    // without.
	    rowIdx++;
	  }
    
	  for(int r = 0; columnHeader != null && r < columnHeader.size(); r++) {
      row = sheet.createRow(rowIdx+r);
      for(int c = 0; columnHeader.get(r) != null && c < columnHeader.get(r).size(); c++) {
        cell = row.createCell(c);
        cell.setCellValue((String)columnHeader.get(r).get(c).get("label"));
        cell.setCellStyle(this.styleMap.get(bsStyle.HEADER));
      }
	  }

	  // Merges follow each entry's spans, with 1 passed as NumUtil.toInt's default. Example: with
	  // a title row (rowIdx 1), an entry at r 0, c 2 with colspan 3 merges row 1, columns 2 to 4.
	  for(int r = 0; columnHeader != null && r < columnHeader.size(); r++) {
	    for(int c = 0; columnHeader.get(r) != null && c < columnHeader.get(r).size(); c++) {
	      if(columnHeader.get(r).get(c).containsKey("colspan") || columnHeader.get(r).get(c).containsKey("rowspan")) {
	        rowspan = NumUtil.toInt(columnHeader.get(r).get(c).get("rowspan"), 1);
          colspan = NumUtil.toInt(columnHeader.get(r).get(c).get("colspan"), 1);
          if(rowspan > 1 || colspan > 1)
            sheet.addMergedRegion(new CellRangeAddress(rowIdx+r, rowIdx+r+rowspan-1, c, c+colspan-1));
        }
      }
	  }
	  
	  // Data rows start right after the last header row.
	  rowIdx += columnHeader.size();
	  
	  // Each data row gets exactly colSize + 1 cells, one per dataKeyList entry; map keys that no
	  // column names are ignored.
	  for(int r = 0; dataList != null && r < dataList.size(); r++) {
	    Map<String, Object> data = dataList.get(r);
      row = sheet.createRow(rowIdx+r);
      for(int c = 0; dataKeyList != null && c < dataKeyList.size(); c++) {
        Map<String, Object> keyInfo = dataKeyList.get(c);
        cell = row.createCell(c);
        Object v = data.get((String)keyInfo.get("key"));
        setCellValue(cell, v);
        String format = keyInfo.containsKey("format") ? (String)keyInfo.get("format") : null;
        if(format != null) {
          // The cache key is the upper-cased align text, or 'LEFT', joined by '_' to the
          // workbook's index for the format string, so 'right' and 'Right' share one entry; an
          // align other than left, right or center gets its own key but the left base style.
          String formatName = (keyInfo != null && keyInfo.get("align") != null) ? ((String)keyInfo.get("align")).toUpperCase() : "LEFT";
          short formatNo = createHelper.createDataFormat().getFormat(format);
          formatName += ("_"+formatNo);
          if(!this.formatStyleMap.containsKey(formatName)) {
            CellStyle style = this.workbook.createCellStyle();
            CellStyle baseStyle = null;
            if(keyInfo.containsKey("align") && "left".equals(((String)keyInfo.get("align")).toLowerCase()))
              baseStyle = this.styleMap.get(bsStyle.BODY_LEFT);
            else if(keyInfo.containsKey("align") && "right".equals(((String)keyInfo.get("align")).toLowerCase())) 
              baseStyle = this.styleMap.get(bsStyle.BODY_RIGHT);
            else if(keyInfo.containsKey("align") && "center".equals(((String)keyInfo.get("align")).toLowerCase()))
              baseStyle = this.styleMap.get(bsStyle.BODY_CENTER);
            else
              baseStyle = this.styleMap.get(bsStyle.BODY_LEFT);
            // A new style is built from the base style's alignment and borders plus the data
            // format, rather than changing a body style that other cells share.
            style.setAlignment(baseStyle.getAlignment());
            style.setVerticalAlignment(baseStyle.getVerticalAlignment());
            style.setFont(this.fontMap.get(bsFont.NORMAL_10));
            style.setBorderTop(baseStyle.getBorderTop());
            style.setBorderRight(baseStyle.getBorderRight());
            style.setBorderBottom(baseStyle.getBorderBottom());
            style.setBorderLeft(baseStyle.getBorderLeft());
            style.setDataFormat(formatNo);
            this.formatStyleMap.put(formatName, style);
          }
          cell.setCellStyle(this.formatStyleMap.get(formatName));
        } else {
          if(keyInfo.containsKey("align") && "left".equals(((String)keyInfo.get("align")).toLowerCase()))
            cell.setCellStyle(this.styleMap.get(bsStyle.BODY_LEFT));
          else if(keyInfo.containsKey("align") && "right".equals(((String)keyInfo.get("align")).toLowerCase())) 
            cell.setCellStyle(this.styleMap.get(bsStyle.BODY_RIGHT));
          else if(keyInfo.containsKey("align") && "center".equals(((String)keyInfo.get("align")).toLowerCase()))
            cell.setCellStyle(this.styleMap.get(bsStyle.BODY_CENTER));
          else
            cell.setCellStyle(this.styleMap.get(bsStyle.BODY_LEFT));
        }
      }
	  }
	  
	  // A header 'width' is multiplied by 32 in POI's 1/256-character units, so 100 gives 3200,
	  // about 12.5 characters; columns without one get 320, as width 10 would.
	  for(int c = 0; dataKeyList != null && c < dataKeyList.size(); c++) {
	    if(dataKeyList.get(c).containsKey("width"))
          sheet.setColumnWidth(c, (NumUtil.toInt(dataKeyList.get(c).get("width"), 10)*32));
		else
          sheet.setColumnWidth(c, 320);
	  }
	}
	
	protected void setCellValue(Cell cell, Object v) {
	  try {
      if(v instanceof String) {
        cell.setCellValue((String)v);
      } else if(v instanceof Double) {
      	cell.setCellValue(NumUtil.toDouble(v, 0d));
      } else if(v instanceof Float) {
      	cell.setCellValue(NumUtil.toDouble(v, 0d));
      } else if(v instanceof BigDecimal) {
      	cell.setCellValue(NumUtil.toDouble(v, 0d));
      } else if(v instanceof Long) {
      	cell.setCellValue(NumUtil.toDouble(v, 0d));
      } else if(v instanceof Integer) {
      	cell.setCellValue(NumUtil.toDouble(v, 0d));
      } else {
        cell.setCellValue(v == null ? null : v.toString());
      }
	  } catch(Exception e) {
    	e.printStackTrace();
	  }
	}

  /**
   * output must be a File or a ByteArrayOutputStream, or the cast fails. The workbook is written
   * and closed, and the stream closed even on failure, so the writer is finished afterwards.
   * Closing a ByteArrayOutputStream keeps its buffer readable, which lets toByteArray run after
   * the finally block.
   */
  public InputStream write(Object output) throws Exception {

    OutputStream os = 
        (output instanceof File) ? new FileOutputStream((File)output) :
            ((ByteArrayOutputStream)output);

    if(this.excelProp.size() > 0) {
      // The streaming workbook keeps its properties in the backing XSSFWorkbook, hence the cast.
      POIXMLProperties properties = ((SXSSFWorkbook)this.workbook).getXSSFWorkbook().getProperties();
      POIXMLProperties.CoreProperties coreProp = properties.getCoreProperties();
      if(this.excelProp.containsKey("writer")) coreProp.setCreator(this.excelProp.get("writer"));
      if(this.excelProp.containsKey("title")) coreProp.setTitle(this.excelProp.get("title"));
      if(this.excelProp.containsKey("subject")) coreProp.setSubjectProperty(this.excelProp.get("subject"));
      if(this.excelProp.containsKey("created")) coreProp.setCreated(this.excelProp.get("created"));
      if(this.excelProp.containsKey("description")) coreProp.setDescription(this.excelProp.get("description"));
    }    
    
    try {
      this.workbook.write(os);
      this.workbook.close();
    } finally {
      os.close();
    }

    return (output instanceof File) ? new FileInputStream((File)output) :
        new ByteArrayInputStream(((ByteArrayOutputStream)os).toByteArray());
  }
	
}
