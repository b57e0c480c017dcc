/*
 * Renders the same sheet description that ExcelWriter takes (title, header rows of label/key/span
 * maps, row maps) as one HTML table instead of a workbook. addSheetListMap only stores the three
 * arguments and write does all the rendering, so write must come after it. Column keys are chosen
 * the same way: the last header row with a 'key' at each index wins, and columns without one stay
 * empty.
 */
package com.pritevio.common.tools.excel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HtmlTableWriter {
  
  protected Map<String, Object>              sheetHeader = null;
  protected List<List<Map<String, Object>>>  columnHeader = null;
  protected List<Map<String, Object>>        dataList = null;

  public HtmlTableWriter() {
  }
  
	public void addSheetListMap(
	    Map<String, Object> sheetHeader, 
	    List<List<Map<String, Object>>> columnHeader, 
	    List<Map<String, Object>> dataList) throws Exception {
	  
	  // Stored by reference, so changes made to these lists before write appear in the output.
	  this.sheetHeader = sheetHeader;
	  this.columnHeader = columnHeader;
	  this.dataList = dataList;
	}
	
  /**
   * output must be a File or a ByteArrayOutputStream. Text is encoded with the platform default
   * charset through getBytes. Only a File stream is closed here; a ByteArrayOutputStream stays
   * open for the caller, and its content is copied into the returned stream.
   */
  public InputStream write(Object output) throws Exception {

    OutputStream os = 
        (output instanceof File) ? new FileOutputStream((File)output) :
            ((ByteArrayOutputStream)output);
    
    try {
      List<Map<String, Object>> dataKeyList = new ArrayList<Map<String, Object>>();
    
      String title = (String)(sheetHeader != null ? sheetHeader.get("title") : null);

      // colSize is the highest column index in any header row, so the title cell spans colSize + 1
      // columns: rows of 2 and 4 entries give colspan 4.
      int colSize = 0;
      for(int r = 0; columnHeader != null && r < columnHeader.size(); r++) {
        for(int c = 0; columnHeader.get(r) != null && c < columnHeader.get(r).size(); c++) {
          colSize = colSize < c ? c : colSize;
        }
      }

      for(int c = 0; c <= colSize; c++) {
        Map<String, Object> keyMap = null;
        for(int r = 0; columnHeader != null && r < columnHeader.size(); r++) {
          if(columnHeader.get(r) != null && c < columnHeader.get(r).size() && columnHeader.get(r).get(c).containsKey("key"))
            keyMap = columnHeader.get(r).get(c);
        }
        dataKeyList.add(keyMap);
      }
      os.write(("<html>\r\n").getBytes());
      os.write(("<head><title>"+title+"</title></head>\r\n").getBytes());
      os.write(("<body>").getBytes());
      os.write(("<table style='font-family:굴림체; font-size:14px; border:solid 0px;'>\r\n").getBytes());
      os.write(("<tr height='25'>\r\n").getBytes());
      os.write(("<td style='font-size:20px; font-weight:bold;' colspan='"+(colSize+1)+"' align='center'>"+title+"</td>\r\n").getBytes());
      os.write(("</tr>\r\n").getBytes());

      for(int r = 0; columnHeader != null && r < columnHeader.size(); r++) {
        os.write(("<tr height='25'>\r\n").getBytes());
        for(int c = 0; columnHeader.get(r) != null && c < columnHeader.get(r).size(); c++) {
          Map<String, Object> cell = columnHeader.get(r).get(c);
          // Entries without a 'label' write no td, so placeholder entries under a colspan or
          // rowspan drop out of the HTML; span and width values are copied into attributes as
          // given.
          if(cell.containsKey("label"))
            os.write(("<td style='border:solid 1px #DFDFDF;'"+
                (cell.containsKey("colspan") ? " colspan='"+cell.get("colspan")+"'" : "")+ 
                (cell.containsKey("rowspan") ? " rowspan='"+cell.get("rowspan")+"'" : "")+ 
                (cell.containsKey("width") ? " width='"+cell.get("width")+"'" : "")+">"+cell.get("label")+"</td>\r\n").getBytes());
        }
        os.write(("</tr>\r\n").getBytes());
      }
    
      for(int r = 0; dataList != null && r < dataList.size(); r++) {
        Map<String, Object> data = dataList.get(r);
        os.write(("<tr height='25'>\r\n").getBytes());
        for(int c = 0; dataKeyList != null && c < dataKeyList.size(); c++) {
          Map<String, Object> keyInfo = dataKeyList.get(c);
          // A column with no key in any header row is left empty.
          Object v = keyInfo == null ? null : data.get((String)keyInfo.get("key"));
          String value = "";
        
          if(v instanceof String) {
            value = (String)v;
          } else if(v instanceof BigDecimal) {
            double dv = ((BigDecimal)v).doubleValue();
            if(dv % 1d == 0) {
              value = Long.toString(((BigDecimal)v).longValue());
            } else {
              value = String.format("%.2f", ((BigDecimal)v).doubleValue());
            }
          } else if(v instanceof Integer) {
            value = Integer.toString((Integer)v);
          } else if(v instanceof Float) {
            value = Float.toString((Float)v);
          } else if(v instanceof Double) {
            value = Double.toString((Double)v);
          } else if(v instanceof Long) {
            value = Long.toString((Long)v);
          } else if(v != null) {
            value = v.toString();
          }
          
          String format = keyInfo != null && keyInfo.containsKey("format") ? (String)keyInfo.get("format") : null;
          // align is copied into the td attribute as given, while the cell text passes through
          // escapeHtml.
          String align = keyInfo != null && keyInfo.containsKey("align") ? (String)keyInfo.get("align") : null;

          os.write(("<td style='border:solid 1px #DFDFDF;'"+(align == null ? "" : " align='"+align+"'")+">"+escapeHtml(value)+"</td>\r\n").getBytes());
        }
        os.write(("</tr>\r\n").getBytes());
      }
    
      os.write(("</table>\r\n").getBytes());
      os.write(("</body>\r\n").getBytes());
      os.write(("</html>\r\n").getBytes());
    } finally {
      if(output instanceof File)
        os.close();
    }
    
    return (output instanceof File) ? new FileInputStream((File)output) :
        new ByteArrayInputStream(((ByteArrayOutputStream)os).toByteArray());
  }

  // Escapes markup characters in cell data; null passes through unchanged.
  protected static String escapeHtml(String s) {
    if(s == null)
      return null;
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&#39;");
  }
	
}
