/*
 * Writes database result rows into one Apache POI sheet, acting both as a MyBatis ResultHandler
 * and a Spring JDBC RowCallbackHandler. Each incoming row, whether a ResultSet, an AbsVo or a Map,
 * is turned into a key/value map and written as one sheet row, guided by dataKeyList, which holds
 * one column description per column index. That list comes either from a multi-row header given to
 * setColumnHeader or, if none is given, from the keys of the first data row. rowIdx is shared by
 * the header and body writers, and when it reaches the sheet row limit a new sheet is opened and
 * the fixed header is repeated. setFormatMap must be called before any header or body is written
 * because the style maps are used without null checks, and write() ends the lifecycle by saving
 * and closing the workbook.
 */
package com.pritevio.common.tools.excel;

import com.pritevio.common.tools.data.Config;
import com.pritevio.common.tools.excel.ExcelWriter.bsFont;
import com.pritevio.common.tools.excel.ExcelWriter.bsStyle;
import com.pritevio.common.tools.image.ImageMeta;
import com.pritevio.common.tools.utility.AbsVo;
import com.pritevio.common.tools.utility.NumUtil;
import com.pritevio.common.tools.utility.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.ibatis.session.ResultContext;
import org.apache.ibatis.session.ResultHandler;
import org.apache.poi.ooxml.POIXMLProperties;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.springframework.jdbc.core.RowCallbackHandler;

public class ExcelHandler implements ResultHandler, RowCallbackHandler {
    
    /**
     * Target workbook. write() casts it to SXSSFWorkbook whenever document properties have been
     * set.
     */
    protected Workbook workbook = null;
    
    /**
     * Sheet currently being filled. addSheet replaces it when rows overflow.
     */
    protected Sheet sheet = null;
    /**
     * Base name taken from the first sheet. Overflow sheets are named from it with a numeric
     * suffix.
     */
    protected String sheetName = null;

    protected Map<bsStyle, CellStyle> styleMap = null;    
    /**
     * Cache of body styles keyed by upper-case alignment plus data-format index, for example
     * "RIGHT_3", so cells sharing a format reuse one CellStyle.
     */
    protected Map<String, CellStyle> formatStyleMap = null;    
    protected Map<bsFont   , Font>      fontMap = null;
    protected CreationHelper createHelper = null;
        
    /**
     * One description map per column index, with keys such as key, label, width, format,
     * formatter, align and height. A column whose map has no "key" reads null from every row.
     */
    protected List<Map<String,Object>> dataKeyList = new ArrayList<Map<String,Object>>();

    protected boolean headerFixed = false;                          //컬럼 헤더 고정 여부
    /**
     * Index of the next row to create on the current sheet. It is reset to 0 by addSheet.
     */
    protected int    rowIdx = 0;
    protected Row    row    = null;
    protected Cell   cell   = null;
    
    /**
     * Column labels of the first ResultSet seen. They are read once and reused for every later
     * row.
     */
    protected List<String> labelList = null;

    /**
     * Document properties, keyed by writer, description, title, subject and created. They are
     * applied only in write().
     */
    protected Map<String , String> excelProp = new LinkedHashMap<String, String>();
    
    //헤더 키 -> 라벨 매핑
    protected Map<String, String> headerKeyLabelMap   = null;
    //전체 컬럼 정보
    protected List<List<Map<String,Object>>> columnHeader = null;
    
    //이미지가 없을 때의 처리 방식 (none, fileName, filePath 또는 대체 이미지 경로)
    protected String noImage    = Config.getProperty("rframe.excel.image.noImage", "none");
    /**
     * Picture index of the placeholder image in the workbook. A value of -1 means no placeholder
     * has been loaded, and the two sizes below stay -1 as well.
     */
    protected int noImageIdx    = -1;
    protected int noImageWidth  = -1;
    protected int noImageHeight = -1;
    
    /**************************************************************
     * @param workbook
     * @param sheet
     ****************************************************/
    public ExcelHandler(Workbook workbook, Sheet sheet) {
        this.workbook  = workbook;
        this.sheet     = sheet;
        // Captured once so that every overflow sheet derives its name from the original sheet, not
        // from the latest overflow sheet.
        this.sheetName = sheet.getSheetName();
        
        this.createHelper = this.workbook.getCreationHelper();
    }
    
    /**
     * Each getter returns null until the matching setter has stored a value.
     */
    public String getWriter(){ return excelProp.get("writer"); }
    public String getDescription(){ return excelProp.get("description"); }
    public String getTitle(){ return excelProp.get("title"); }
    public String getSubject(){ return excelProp.get("subject"); }
    public String getCreated(){ return excelProp.get("created"); }
      
    public void setWriter(String writer){ excelProp.put("writer", writer);}
    public void setDescription(String description){ excelProp.put("description", description); }
    public void setTitle(String title){ excelProp.put("title", title);}
    public void setSubject(String subject){ excelProp.put("subject", subject); }
    public void setCreated(String created){ excelProp.put("created", created); }
    
    /**
     * Accepts "none", "fileName", "filePath" or an image file path. It must be set before
     * setColumnHeader, because the placeholder image is loaded only there.
     */
    public void setNoImage(String noImagePath){
        this.noImage = noImagePath;
    }
    
    public String getNoImage(){
        return this.noImage;
    }
    
    /**
     * formatStyleMap is written to during body output, so new entries appear in the caller's map.
     */
    public void setFormatMap(Map<bsFont, Font> fontMap, Map<bsStyle, CellStyle> styleMap, Map<String, CellStyle> formatStyleMap) {
        this.fontMap = fontMap;
        this.styleMap = styleMap;
        this.formatStyleMap = formatStyleMap;
    }

    /**
     * Used only when headers are derived from the first data row. A key with no label falls back
     * to the key itself.
     */
    public void setHeaderKeyLabel(Map<String, String> keyLabelMap){
        this.headerKeyLabelMap = keyLabelMap;
    }
    
    /**
     * Stores the header description and writes it at once, starting at the current rowIdx.
     */
    public void setColumnHeader(List<List<Map<String,Object>>> columnHeader){
        this.columnHeader = columnHeader;
        setColumnHeader();
    }
    
    public void setColumnHeader() {
        int colSize = 0;
        dataKeyList.clear();
        
        // Finds the highest column index used in any header row. Null rows are skipped.
        for(int r = 0; columnHeader != null && r < columnHeader.size(); r++){
            for(int c = 0; columnHeader.get(r) != null && c < columnHeader.get(r).size(); c++){ 
                colSize = colSize < c ? c : colSize;
            }
        }        

        // colSize is the highest column index, not a count, hence <=. Header rows of 3 and 5 cells
        // give colSize 4 and five entries. For each column, the last header row holding a "key"
        // defines it. If no row holds one, the entry is an empty map and the column stays blank.
        for(int c = 0; c <= colSize; c++){
            Map<String, Object> keyMap = new HashMap<String, Object>();
            for(int r = 0; columnHeader != null && r < columnHeader.size(); r++){
                if(c < columnHeader.get(r).size() && columnHeader.get(r).get(c).containsKey("key")) {
                    keyMap = columnHeader.get(r).get(c);
                }
            }
            dataKeyList.add(keyMap);
        }
        
        // Marks the header as fixed so that addSheet rebuilds it on every overflow sheet.
        headerFixed = true;
        
        //header 데이터 생성..
        for(int r = 0; columnHeader != null && r < columnHeader.size(); r++){
            // Header rows are placed at rowIdx plus their offset. rowIdx itself is advanced only
            // after all header rows are done, at the end of this method.
            row = sheet.createRow(rowIdx + r);
            for(int c = 0; columnHeader.get(r) != null && c < columnHeader.get(r).size(); c++){ 
                cell = row.createCell(c);
                cell.setCellValue((String)columnHeader.get(r).get(c).get("label"));
                cell.setCellStyle(styleMap.get(bsStyle.HEADER));
            }
        }
        
        //header 셀병합
        for(int r = 0; columnHeader != null && r < columnHeader.size(); r++){
            for(int c = 0; columnHeader.get(r) != null && c < columnHeader.get(r).size(); c++){ 
                if(columnHeader.get(r).get(c).containsKey("colspan") 
                || columnHeader.get(r).get(c).containsKey("rowspan")) {
                    int rowspan = NumUtil.toInt(columnHeader.get(r).get(c).get("rowspan"), 1);
                    int colspan = NumUtil.toInt(columnHeader.get(r).get(c).get("colspan"), 1);
                    // POI rejects a merged region of one cell, so a span of 1 is not merged.
                    if(rowspan > 1 || colspan > 1) {
                        // With rowIdx 0, r 0, c 1, rowspan 2 and colspan 3, this merges rows 0 to
                        // 1 and columns 1 to 3.
                        sheet.addMergedRegion(new CellRangeAddress(rowIdx + r, rowIdx + r + rowspan - 1, c, c + colspan - 1));
                    }
                }
            }
        }
        
        for(int c = 0; dataKeyList != null && c < dataKeyList.size(); c++){
            if(dataKeyList.get(c).containsKey("width")) {
                // Width is scaled by 32, so a width of 150 gives 4800. Columns with no width get
                // 3200.
                sheet.setColumnWidth(c, NumUtil.toInt(dataKeyList.get(c).get("width"), 100) * 32);
            } else {
                sheet.setColumnWidth(c, 100 * 32);
            }
            try{
                // The placeholder is loaded at most once, only for an image column, and only when
                // noImage is a path rather than one of the three keywords.
                if(dataKeyList.get(c).containsKey("formatter") && "image".equals(dataKeyList.get(c).get("formatter"))
                && noImageIdx < 0 && !"none".equals(noImage) && !"fileName".equals(noImage) && !"filePath".equals(noImage)){
                    File noImageFile = new File(noImage);
                    if(noImageFile.exists()) {
                        byte[] bytes;
                        try(InputStream inputStream = new FileInputStream(noImageFile)){
                            bytes = IOUtils.toByteArray(inputStream);
                        }
                        // Always registered as PNG, whatever the file contains.
                        noImageIdx = workbook.addPicture(bytes, Workbook.PICTURE_TYPE_PNG);
                        
                        ImageMeta noImageMeta = new ImageMeta(noImageFile);
                        noImageWidth  = NumUtil.toInt(noImageMeta.get(ImageMeta.WIDTH));
                        noImageHeight = NumUtil.toInt(noImageMeta.get(ImageMeta.HEIGHT));
                    } else {
                        System.err.println("noImage[" + noImage + "] is not exists.");
                    }
                }
            }catch(Exception e){
                // A failure while loading the placeholder is printed, and header building goes on
                // without a placeholder.
                System.err.println(e.getMessage());
            }
        }
        
        rowIdx += columnHeader.size();

    }

    /**************************************************************
     * @param rs
     * @throws SQLException
     ****************************************************/
    public void processRow(ResultSet rs) throws SQLException {
        try{
            createBodyData(rs);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    

    /**************************************************************
     * @param resultContext
     ****************************************************/
    public void handleResult(ResultContext resultContext) {

        Object data = resultContext.getResultObject();

        try{
            createBodyData(data);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Every row form ends up in createBodyMapData. Any other type is rejected with an exception,
     * which the callers above print.
     */
    protected void createBodyData(Object data) throws Exception {

        if(data instanceof Map<?, ?>){
            createBodyMapData((Map<String, Object>)data);
        }else
        if(data instanceof AbsVo){
            createBodyVoData((AbsVo)data);
        }else
        if(data instanceof ResultSet){
            createBodyResultSetData((ResultSet)data);
        }else{
            throw new Exception("ResultType is not Map or AbsVo");
        }    
    }
    

    protected void createBodyMapData(Map<String, Object> data) throws Exception {
        
        // 1048576 is the row limit of an xlsx sheet, so writing moves to a new sheet before that
        // index is used.
        if(rowIdx >= 1048576){
            addSheet(this.sheetName);
        }
        
        //키 리스트 생성
        //header 데이터 생성..
        if(dataKeyList.size() == 0){
            Iterator<String> iter = data.keySet().iterator();
            
            while(iter.hasNext()){
                Map<String, Object> keyData = new HashMap<String,Object>();
                String key = iter.next();

                keyData.put("key", key);
                keyData.put("label", headerKeyLabelMap != null && headerKeyLabelMap.get(key) != null ? headerKeyLabelMap.get(key) : key);
                dataKeyList.add(keyData);
            }
           
            // The derived header row takes the current rowIdx, and the body row goes below it.
            row = sheet.createRow(this.rowIdx++);
            for(int c = 0; dataKeyList != null && c < dataKeyList.size(); c++){
                cell = row.createCell(c);
                cell.setCellValue((String)dataKeyList.get(c).get("label"));
                cell.setCellStyle(styleMap.get(bsStyle.HEADER));
            }
        }
        
        // rowIdx is advanced only after all cells of this row are written, so the image anchors
        // below point at this row.
        row = sheet.createRow(this.rowIdx);
        for(int c = 0; dataKeyList != null && c < dataKeyList.size(); c++){

            Map<String, Object> keyInfo = dataKeyList.get(c);
            cell = row.createCell(c);

            Object v = data.get((String)keyInfo.get("key"));
            String format = keyInfo.containsKey("format") ? (String)keyInfo.get("format") : null;
            String formatter = keyInfo.containsKey("formatter") ? (String)keyInfo.get("formatter") : null;
 
            if(keyInfo.containsKey("height")) {
                // The row height is applied once for each column that has a height, so the last
                // such column wins. A height of 22 gives 22 × 15.16 = 333.52 before conversion to
                // short.
                row.setHeight(NumUtil.toShort(NumUtil.toShort(keyInfo.get("height"), (short)22) * 15.16));
            }

            //image 처리
            if("image".equals(formatter)){
                // Start from the placeholder's size and index. These values are replaced only when
                // the real image file exists.
                int imageWidth  = noImageWidth;
                int imageHeight = noImageHeight;
                
                int pictureIdx   = noImageIdx;
                
                // An empty or null path is written as a plain cell value, and no picture is drawn.
                if(!StringUtil.isNotEmpty((String)v)){
                    setCellValue(cell, v);
                } else {
                    File imageFile = new File((String)v);
                    
                    if(imageFile.exists() && imageFile.isFile()) {
                        ImageMeta imageMeta = new ImageMeta(imageFile);
                        Drawing<?> drawing = sheet.createDrawingPatriarch();
                        XSSFClientAnchor anchor = new XSSFClientAnchor();

                        byte[] bytes;
                        try(InputStream imageStream = new FileInputStream((String)v)){
                            bytes = IOUtils.toByteArray(imageStream);
                        }
                        // Every embedded image is registered as PNG.
                        pictureIdx = workbook.addPicture(bytes, Workbook.PICTURE_TYPE_PNG);
                        
                        imageWidth  = NumUtil.toInt(imageMeta.get(ImageMeta.WIDTH));
                        imageHeight = NumUtil.toInt(imageMeta.get(ImageMeta.HEIGHT));
                        
                        // Cell size is converted to EMU at 9525 per pixel.
                        int cellWidth  = (int)Math.round(sheet.getColumnWidthInPixels(c) * 1.72) * 9525;
                        int rowHeight = (int)Math.round(row.getHeightInPoints()   * 1.88) * 9525;

                        int width  = cellWidth ;
                        int height = rowHeight;
                        
                        double widthRate  = width  * 1.0 / imageWidth;
                        double heightRate = height * 1.0 / imageHeight;
    
                        // Keeps the image's aspect ratio by shrinking the dimension that would
                        // overflow. With a cell of 100000 × 50000 EMU and a 200 × 200 image,
                        // widthRate 500 exceeds heightRate 250, so the width becomes 50000 and the
                        // height stays 50000.
                        if (widthRate > heightRate) {
                            width = NumUtil.toInt(height * (imageWidth * 1.0 / imageHeight), 10);
                        } else {
                            height = NumUtil.toInt(width * (imageHeight * 1.0 / imageWidth), 10);
                        }

                        anchor.setCol1(c);
                        anchor.setRow1(rowIdx);
                        // The anchor starts and ends in the same cell. 19050 is 2 × 9525, an inset
                        // of two pixels from the top-left corner, and dx2/dy2 give the far corner
                        // as offsets in that cell.
                        anchor.setDx1(19050);
                        anchor.setDy1(19050);
                        anchor.setCol2(c);
                        anchor.setRow2(rowIdx);
                        anchor.setDx2(width );
                        anchor.setDy2(height);
                        
                        drawing.createPicture(anchor, pictureIdx);
                    } else {
            
                        //fileName 인 경우..
                        if("fileName".equals(noImage)){
                            // Keeps only the text after the last slash or backslash, so
                            // "/img/a/b.png" becomes "b.png".
                            v = StringUtil.replaceRegExp((String)v, "^.*[\\/\\\\]([^\\/\\\\]+)$", "$1");
                            setCellValue(cell, v);
                        } else
                        
                        //filePath 일 경우..
                        if("filePath".equals(noImage)){
                            setCellValue(cell, v);
                        } else {

                            //noImage 처리가 none이 아닌 경우..
                            if(!"none".equals(noImage) && noImageIdx >= 0){
                                Drawing<?> drawing = sheet.createDrawingPatriarch();
                                XSSFClientAnchor anchor = new XSSFClientAnchor();
    
                                int cellWidth  = (int)Math.round(sheet.getColumnWidthInPixels(c) * 1.72) * 9525;
                                int rowHeight = (int)Math.round(row.getHeightInPoints()   * 1.88) * 9525;
    
                                int width  = cellWidth ;
                                int height = rowHeight;
                                
                                double widthRate  = width  * 1.0 / imageWidth;
                                double heightRate = height * 1.0 / imageHeight;
            
                                if (widthRate > heightRate) {
                                    width = NumUtil.toInt(height * (imageWidth * 1.0 / imageHeight), 10);
                                } else {
                                    height = NumUtil.toInt(width * (imageHeight * 1.0 / imageWidth), 10);
                                }
    
                                anchor.setCol1(c);
                                anchor.setRow1(rowIdx);
                                anchor.setDx1(19050);
                                anchor.setDy1(19050);
                                anchor.setCol2(c);
                                anchor.setRow2(rowIdx);
                                anchor.setDx2(width );
                                anchor.setDy2(height);
                                
                                drawing.createPicture(anchor, noImageIdx);
                            }
                        }
                    }
                }
            } else {
                // smoney forces a whole-number grouped format and a long value. money forces two
                // decimals and a double value. Unparsable values become 0.
                if("smoney".equals(formatter))   {
                    format = "#,###"         ; v = NumUtil.toLong (v, 0L);
                } else
                if("money".equals(formatter))   {
                    format = "#,###.00"         ; v = NumUtil.toDouble(v, 0.0);
                }
                
                // A Timestamp is written as text in the pattern yyyy-MM-dd HH:mm:ss, not as a date
                // cell.
                if(v instanceof java.sql.Timestamp){
                    v = ((java.sql.Timestamp)v).toLocalDateTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                }

                setCellValue(cell, v);

            }
            
            if(format != null){
                // When align is missing the cache key uses LEFT, even for money columns whose base
                // style below is right-aligned.
                String formatName = keyInfo != null && keyInfo.get("align") != null ? ((String)keyInfo.get("align")).toUpperCase() : "LEFT";
                
                // getFormat returns the index of the format string in the workbook, adding it if
                // it is new.
                short formatNo = createHelper.createDataFormat().getFormat(format);
                formatName = formatName + "_" + formatNo;
                if(!formatStyleMap.containsKey(formatName)){
                    CellStyle style = workbook.createCellStyle();
                    CellStyle baseStyle = null;
                    
                    if(keyInfo.containsKey("align") && "left".equals(((String)keyInfo.get("align")).toLowerCase())){
                        baseStyle = styleMap.get(bsStyle.BODY_LEFT);
                    }else if(keyInfo.containsKey("align") && "right".equals(((String)keyInfo.get("align")).toLowerCase())){
                        baseStyle = styleMap.get(bsStyle.BODY_RIGHT);
                    }else if(keyInfo.containsKey("align") && "center".equals(((String)keyInfo.get("align")).toLowerCase())){
                        baseStyle = styleMap.get(bsStyle.BODY_CENTER);
                    }else{
                        if("smoney".equals(formatter) || "money".equals(formatter)){
                            baseStyle = styleMap.get(bsStyle.BODY_RIGHT);
                        }else{
                            baseStyle = styleMap.get(bsStyle.BODY_LEFT);
                        }
                    }
                    
                    // The new style copies alignment and borders from the chosen body style, sets
                    // the NORMAL_10 font and adds the data format.
                    style.setAlignment            (baseStyle.getAlignment()        );
                    style.setVerticalAlignment    (baseStyle.getVerticalAlignment());
                    style.setFont                 (fontMap.get(bsFont.NORMAL_10)   );
                      
                    style.setBorderTop            (baseStyle.getBorderTop()   );
                    style.setBorderRight          (baseStyle.getBorderRight() );
                    style.setBorderBottom         (baseStyle.getBorderBottom());
                    style.setBorderLeft           (baseStyle.getBorderLeft()  );
                    
                    style.setDataFormat(formatNo);
                    
                    formatStyleMap.put(formatName, style);
                }
                cell.setCellStyle(formatStyleMap.get(formatName));
            }else{
                
                // Without a format, cells use the shared body style for their alignment. A missing
                // or unknown align gives left alignment.
                if(keyInfo.containsKey("align") && "left".equals(((String)keyInfo.get("align")).toLowerCase())){
                    cell.setCellStyle(styleMap.get(bsStyle.BODY_LEFT));
                }else if(keyInfo.containsKey("align") && "right".equals(((String)keyInfo.get("align")).toLowerCase())){
                    cell.setCellStyle(styleMap.get(bsStyle.BODY_RIGHT));
                }else if(keyInfo.containsKey("align") && "center".equals(((String)keyInfo.get("align")).toLowerCase())){
                    cell.setCellStyle(styleMap.get(bsStyle.BODY_CENTER));
                }else{
                    cell.setCellStyle(styleMap.get(bsStyle.BODY_LEFT));
                }
            }
        }
        
        this.rowIdx++;
    }


    protected void createBodyResultSetData(ResultSet data) throws Exception {

        // Column labels are read from the first ResultSet only. Later rows are assumed to have the
        // same columns.
        if(labelList == null){
            ResultSetMetaData metaData = data.getMetaData();
            int colCount = metaData.getColumnCount();
            
            labelList = new ArrayList<String>();

            for (int i = 1; i <= colCount; i++) {
                labelList.add(metaData.getColumnLabel(i));
            }
        }

        Map<String, Object> row = new LinkedHashMap<String,Object>();
        
        for (int col = 0; labelList != null && col < labelList.size(); col++) {
            // Values are fetched by label. Two columns with the same label collapse into one map
            // entry, and the later value wins.
            row.put(labelList.get(col), data.getObject(labelList.get(col)));
        }
        
        createBodyMapData(row);
    }
    

    protected void createBodyVoData(AbsVo data) throws Exception {
        createBodyMapData(data.getMap());
    }
    
    
    /**
     * For example, if a sheet named "Data" already exists, the new sheet is named "Data(1)".
     */
    public void addSheet(String sheetName){
        int sheetNum = getSheetNameNextNo(sheetName);
        
        sheet = workbook.createSheet(sheetName + (sheetNum > 0 ? "(" + sheetNum + ")" : ""));
        rowIdx = 0;

        //초기화 값이 있을 경우개 생성.
        if(this.headerFixed && this.columnHeader != null && this.columnHeader.size() > 0){
            setColumnHeader();
        } else {
            dataKeyList.clear();
        }
    }

    /**
     * Matches the base name alone or followed by "(n)". The base name is quoted, so regex
     * characters in it match literally.
     */
    protected int getSheetNameNextNo(String sheetName){
        Pattern pattern = Pattern.compile("^"+Pattern.quote(sheetName)+"(\\(([0-9]+)\\))?$");
        
        int sheetCount = workbook.getNumberOfSheets();
        int lastNo = -1;
        
        for(int i = 0; i < sheetCount; i++){
            String name = workbook.getSheetName(i);
            java.util.regex.Matcher m = pattern.matcher(name);
            if(m.find()){
                // A name with no suffix counts as 0. For sheets "Data" and "Data(2)" lastNo
                // becomes 2 and the method returns 3. With no match it returns 0, which means no
                // suffix.
                int sheetNo = NumUtil.toInt(m.group(2), 0);
                if(sheetNo > lastNo){
                    lastNo = sheetNo;
                }
            }
        }
        
        lastNo++;
        
        return lastNo;
    }
    
    
    /**
     * Every numeric type is stored as a double. Any other value is written as its text, null as a blank cell.
     */
    protected void setCellValue(Cell cell, Object v){
        try{
            if(v instanceof String){
                cell.setCellValue((String)v);
            }else if(v instanceof Double){
                cell.setCellValue(NumUtil.toDouble(v, 0.0));
            }else if(v instanceof Float){
                cell.setCellValue(NumUtil.toDouble(v, 0.0));
            }else if(v instanceof BigDecimal){
                cell.setCellValue(NumUtil.toDouble(v, 0.0));
            }else if(v instanceof Long){
                cell.setCellValue(NumUtil.toDouble(v, 0.0));
            }else if(v instanceof Integer){
                cell.setCellValue(NumUtil.toDouble(v, 0.0));
            }else{
                cell.setCellValue(v == null ? null : v.toString());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**************************************************************
     * 엑셀 데이터 stream write
     * @param output
     * @return InputStream 
     * @throws Exception
     ****************************************************/
    public InputStream write(Object output) throws Exception {
        OutputStream os = output instanceof File ? new FileOutputStream((File)output) : (ByteArrayOutputStream)output;
        
        // Properties are set only if any were stored. The cast then requires the workbook to be an
        // SXSSFWorkbook.
        if(excelProp.size() > 0) {
            org.apache.poi.ooxml.POIXMLProperties properties = ((org.apache.poi.xssf.streaming.SXSSFWorkbook) workbook).getXSSFWorkbook().getProperties();
            POIXMLProperties.CoreProperties coreProp = properties.getCoreProperties();

            if(excelProp.containsKey("writer"     )) coreProp.setCreator        (excelProp.get("writer"     ));
            if(excelProp.containsKey("title"      )) coreProp.setTitle          (excelProp.get("title"      ));
            if(excelProp.containsKey("subject"    )) coreProp.setSubjectProperty(excelProp.get("subject"    ));
            if(excelProp.containsKey("created"    )) coreProp.setCreated        (excelProp.get("created"    ));
            if(excelProp.containsKey("description")) coreProp.setDescription    (excelProp.get("description"));
        }
        
        try{
            // The workbook is closed after writing, so this handler cannot write more rows
            // afterwards.
            workbook.write(os);
            workbook.close();
        }finally{
            // The output stream is closed even when writing fails.
            os.close();
        }
        
        // A File target is reopened for reading. A byte target is copied into a new in-memory
        // stream.
        return output instanceof File ? new FileInputStream((File)output)
                                      : new ByteArrayInputStream(((ByteArrayOutputStream)os).toByteArray());
    }

}
