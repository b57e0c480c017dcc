/*
 * Holds one spreadsheet cell as a keyed map: the value, a type tag, a lazily created
 * CellStyleData, a width, a formula and the displayed text, each under a fixed key. Typed setters
 * store a value together with its type tag, and setCellObjectValue picks one by the value's
 * runtime class. Dates, whether given as Date or found in free text, are stored as numeric day
 * serials. The setCellStyle overloads check the style name against a list per value type before
 * writing into the style kept under CELL_STYLE. convertTypeFormatValue turns the stored value back
 * into a number, Date or formatted string, rebuilding dates from the data format and displayed
 * text.
 */
package com.pritevio.common.tools.excel;

import com.pritevio.common.tools.data.HashData;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.DateUtil;

/**
 * State lives only in the inherited map, and every setter returns this so calls chain, e.g. new
 * CellData(3).setCellStringValue(text).setCellWidth(20).
 */
public class CellData extends HashData
{
	private static final long serialVersionUID = -1201091178239635482L;

	/**
	 * Map keys under which each part of the cell is stored; CELL_FORMAT_VALUE holds the displayed
	 * text that the date and string conversions below fall back on.
	 */
	public static final String CELL_VALUE = "CELL_VALUE";
	public static final String CELL_TYPE = "CELL_TYPE";
	public static final String CELL_STYLE = "CELL_STYLE";
	public static final String CELL_WIDTH = "CELL_WIDTH";
	public static final String CELL_FORMULA = "CELL_FORMULA";
	public static final String CELL_FORMAT_VALUE = "CELL_FORMAT_VALUE";

	/**
	 * Type tags stored under CELL_TYPE; each typed setter writes one of these, and
	 * setCellObjectValue reads CELL_TYPE_IMAGE to decide how to store a string.
	 */
	public static final String CELL_TYPE_BLANK = "CELL_TYPE_BLANK";
	public static final String CELL_TYPE_BOOLEAN = "CELL_TYPE_BOOLEAN";
	public static final String CELL_TYPE_ERROR = "CELL_TYPE_ERROR";
	public static final String CELL_TYPE_FORMULA = "CELL_TYPE_FORMULA";
	public static final String CELL_TYPE_NUMERIC = "CELL_TYPE_NUMERIC";
	public static final String CELL_TYPE_STRING = "CELL_TYPE_STRING";
	public static final String CELL_TYPE_IMAGE = "CELL_TYPE_IMAGE";

	/**
	 * Column -1 marks a cell whose position is not set yet; the number is passed as text to the
	 * HashData constructor, and setCellNo later replaces it through setName.
	 */
	public CellData()
	{
		super(Integer.toString(-1));
	}

	public CellData(int col)
	{
		super(Integer.toString(col));
	}

	public void setCellNo(int col)
	{
		super.setName(Integer.toString(col));
	}

	/**
	 * Dispatches on the runtime class of the value. An image cell keeps the value as a plain
	 * string, so CELL_TYPE_IMAGE must be set before this call, and a non-string then fails the
	 * cast with ClassCastException. A string goes through date detection only when the style has a
	 * date format. Any other class, such as Float, or null stores the value without changing the
	 * type and returns null. A string in which no date is found also returns null.
	 */
	public CellData setCellObjectValue(Object cellValue) throws ParseException
	{
		CellData ret = null;
		if(CELL_TYPE_IMAGE.equals(getCellType())) {
			ret = setCellValue((String)cellValue);

		} else if (cellValue instanceof String) {
			// Calling getCellStyle here creates and stores an empty style if none exists, so this
			// check itself adds a CELL_STYLE entry.
			if (getCellStyle() != null && getCellStyle().isDateFormat()) {
				ret = setCellDateValue((String)cellValue);
			} else {
				ret = setCellStringValue((String)cellValue);
			}
		} else if (cellValue instanceof Long) {
			ret = setCellLongValue((Long)cellValue);
		} else if (cellValue instanceof Integer) {
			ret = setCellIntegerValue((Integer)cellValue);
		} else if (cellValue instanceof BigDecimal) {
			ret = setCellBigDecimalValue((BigDecimal)cellValue);
		} else if (cellValue instanceof Double) {
			ret = setCellDoubleValue((Double)cellValue);
		} else if (cellValue instanceof Boolean) {
			ret = setCellBooleanValue((Boolean)cellValue);
		} else if (cellValue instanceof Date) {
			ret = setCellDateValue((Date)cellValue);
		} else { setCellValue(cellValue);}
		return ret;
	}

    /**
     * Reads a number as an Excel serial date through POI's DateUtil; only Integer, Float and
     * Double are converted, so Long, BigDecimal or null give null.
     */
    public static Date doubleToDate(Object cellValue) throws Exception {
		Date date = null;
		if(cellValue instanceof Integer){
			date =	DateUtil.getJavaDate(((Integer)cellValue).doubleValue());
		} else if(cellValue instanceof Float) {
			date =	DateUtil.getJavaDate(((Float)cellValue).doubleValue());
		} else if(cellValue instanceof Double) {
			date =	DateUtil.getJavaDate((Double)cellValue);
		}
		return date;
    }

    /**
     * Formats the serial date with the given pattern through the project's own DateUtil class,
     * which is distinct from the POI DateUtil imported above.
     */
    public static String doubleToDate(Object cellValue, String format) throws Exception {
		Date date = doubleToDate(cellValue);
		return com.pritevio.common.tools.utility.DateUtil.getStringFormat(date, format);
    }

	/**
	 * Leaves CELL_TYPE untouched, unlike the typed setters below.
	 */
	public CellData setCellValue(Object cellValue)
	{
		super.put(CELL_VALUE, cellValue);
		return this;
	}

	public CellData setCellStringValue(String cellValue)
	{
		super.put(CELL_TYPE, CELL_TYPE_STRING);
		super.put(CELL_VALUE, cellValue);
		return this;
	}

	public CellData setCellImageValue(String cellValue)
	{
		super.put(CELL_TYPE, CELL_TYPE_IMAGE);
		super.put(CELL_VALUE, cellValue);
		return this;
	}

	/**
	 * Integer, long, BigDecimal and double values all share CELL_TYPE_NUMERIC; the boxed class of
	 * the stored value is what convertTypeFormatValue later branches on.
	 */
	public CellData setCellIntegerValue(int cellValue)
	{
		super.put(CELL_TYPE, CELL_TYPE_NUMERIC);
		super.put(CELL_VALUE, cellValue);
		return this;
	}

	public CellData setCellLongValue(long cellValue)
	{
		super.put(CELL_TYPE, CELL_TYPE_NUMERIC);
		super.put(CELL_VALUE, cellValue);
		return this;
	}

	public CellData setCellBigDecimalValue(BigDecimal cellValue)
	{
		super.put(CELL_TYPE, CELL_TYPE_NUMERIC);
		super.put(CELL_VALUE, cellValue);
		return this;
	}

	public CellData setCellDoubleValue(double cellValue)
	{
		super.put(CELL_TYPE, CELL_TYPE_NUMERIC);
		super.put(CELL_VALUE, cellValue);
		return this;
	}

	public CellData setCellBooleanValue(boolean cellValue)
	{
		super.put(CELL_TYPE, CELL_TYPE_BOOLEAN);
		super.put(CELL_VALUE, cellValue);
		return this;
	}

	/**
	 * Picks the first year, month and day, and optionally hour, minute and second, out of free
	 * text and converts them to a serial number. Leading and trailing text is ignored, and
	 * separators may be '-', '.', '/', whitespace or the matching unit marker. Returns null
	 * without touching the cell when no date is found.
	 */
	public CellData setCellDateValue(String date) throws ParseException
	{
		// The pattern is compiled on every call. Group 2 is only the century inside the year, so
		// the code reads groups 1, 3 and 4 for year, month and day and groups 5 to 7 for the
		// optional time. An hour of 24 is accepted, and the default lenient parser rolls it into
		// the next day.
		Pattern datePattern = Pattern .compile("^.*?" +
				"((19|20)\\d{2})\\s*[-\\.\\/년]?\\s*(0[1-9]|1[012])\\s*[-\\.\\/월]?\\s*(0[1-9]|[12][0-9]|3[0-1])\\s*[일]?\\s*([01][0-9]|2[0-4])?\\s*[:시]?\\s*([0-5][0-9])?\\s*[:분]?\\s*([0-5][0-9])?" +
				".*$");
		Matcher matcher = datePattern .matcher(date);
		String dateString = "";
		String dateFormat = "";
		// Year, month and day are required by the pattern, so any match fills them. Each time part
		// appends both its text and the matching pattern piece: a match with hour and minute
		// builds the pattern yyyy-MM-dd HH:mm for text of the same shape.
		if(matcher.matches()) {
			if(matcher.group(1) !=null ) { dateString = dateString+matcher.group(1); dateFormat=dateFormat+"yyyy";}
			if(matcher.group(3) !=null ) { dateString = dateString+"-"+matcher.group(3); dateFormat=dateFormat+"-MM";}
			if(matcher.group(4) !=null ) { dateString = dateString+"-"+matcher.group(4); dateFormat=dateFormat+"-dd";}
			if(matcher.group(5) !=null ) { dateString = dateString+" "+matcher.group(5); dateFormat=dateFormat+" HH";}
			if(matcher.group(6) !=null ) { dateString = dateString+":"+matcher.group(6); dateFormat=dateFormat+":mm";}
			if(matcher.group(7) !=null ) { dateString = dateString+":"+matcher.group(7); dateFormat=dateFormat+":ss";}
		}

		return ((dateString!=null&&!"".equals(dateString))?this.setCellDateValue(dateString, dateFormat):null);
	}

	/**
	 * Parses in the default time zone and locale; a parse failure throws ParseException to the
	 * caller.
	 */
	public CellData setCellDateValue(String date, String format) throws ParseException
	{
		return setCellDateValue((new SimpleDateFormat(format)).parse(date));
	}

	/**
	 * Both dates are read in the default time zone, so the result counts local wall-clock days.
	 * diffDays keeps the time of day as a fraction: a moment one and a half days after the base
	 * gives 1.5, stored as 2.5 after the +1.
	 */
	public CellData setCellDateValue(Date cellValue) throws ParseException
	{
		// Excel serial day number counted from 1899-12-31
		Date baseDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("1899-12-31 00:00:00");
		double diffDays = (cellValue.getTime() - baseDate.getTime()) / (24*60*60*1000.0);
		super.put(CELL_TYPE, CELL_TYPE_NUMERIC);
		super.put(CELL_VALUE, (diffDays) + 1 );
		return this;
	}

	/**
	 * Blank and error cells store an empty string rather than null, so getValue gives an empty
	 * string for them.
	 */
	public CellData setCellBlankValue()
	{
		super.put(CELL_TYPE, CELL_TYPE_BLANK);
		super.put(CELL_VALUE, "");
		return this;
	}

	/**
	 * The formula text is stored as the value itself; setCellFormulaString keeps a separate
	 * CELL_FORMULA entry.
	 */
	public CellData setCellFormulaValue(String cellFormula)
	{
		super.put(CELL_TYPE, CELL_TYPE_FORMULA);
		super.put(CELL_VALUE, cellFormula);
		return this;
	}

	public CellData setCellError()
	{
		super.put(CELL_TYPE, CELL_TYPE_ERROR);
		super.put(CELL_VALUE, "");
		return this;
	}

	public CellData setCellWidth(int width)
	{
		super.put(CELL_WIDTH, width);
		return this;
	}

	public CellData setCellType(String cellType)
	{
		super.put(CELL_TYPE, cellType);
		return this;
	}

	/**
	 * Writes straight into the stored style, creating the style first if absent.
	 */
	public CellData setCellDataFormat(String format)
	{
		getCellStyle().put(CellStyleData.CELL_DATA_FORMAT, format);
		return this;
	}

	public CellData setCellFormulaString(String formula)
	{
		super.put(CELL_FORMULA, formula);
		return this;
	}

	public CellData setCellFormatValue(String value)
	{
		super.put(CELL_FORMAT_VALUE, value);
		return this;
	}

	/**
	 * Creates and stores an empty style on first access, so this getter changes the map and
	 * callers edit the stored instance directly. setCellDataFormat and the name-and-value
	 * setCellStyle overloads rely on this.
	 */
	public CellStyleData getCellStyle()
	{
		CellStyleData style = (CellStyleData)get(CELL_STYLE);
		if(style==null){
			style = new CellStyleData();
			super.put(CELL_STYLE, style);
		}
		return style;
	}

	public String getCellType()
	{
		return (String)get(CELL_TYPE);
	}

	/**
	 * Stores the result of style.clone() rather than the argument. A CELL_TYPE entry in the style
	 * becomes the cell type only when the cell has none yet, and it is removed from the stored
	 * style either way. Any earlier style is replaced, including entries written through the other
	 * overloads. A null style throws NullPointerException.
	 */
	public CellData setCellStyle(CellStyleData style)  throws Exception
	{
		CellStyleData _style = style.clone();
		if(_style.containsKey("CELL_TYPE")) {
			if(super.get("CELL_TYPE")==null) {
				super.put("CELL_TYPE", _style.get("CELL_TYPE"));
			}
			_style.remove("CELL_TYPE");
		}
		super.put(CELL_STYLE, _style);
		return this;
	}

	/**
	 * Each overload accepts only the style names in its own list and throws a plain Exception for
	 * any other. Java picks the overload from the static argument type, so an Integer or Boolean
	 * object goes to the Object overload. That overload lists only alignment, vertical alignment
	 * and data format, so a font size passed as an Integer is rejected.
	 */
	public CellData setCellStyle(String styleName , int styleValue)  throws Exception
	{
		String styleList[] = { CellStyleData.CELL_STYLE_FONT_SIZE, CellStyleData.CELL_STYLE_FONT_COLOR, CellStyleData.CELL_STYLE_FONT_UNDERLINE,
				CellStyleData.CELL_STYLE_BORDER_BOTTOM_COLOR, CellStyleData.CELL_STYLE_BORDER_TOP_COLOR, CellStyleData.CELL_STYLE_BORDER_RIGHT_COLOR, CellStyleData.CELL_STYLE_BORDER_LEFT_COLOR,
				CellStyleData.CELL_STYLE_ALIGNMENT, CellStyleData.CELL_STYLE_BACKGROUND_COLOR, CellStyleData.CELL_STYLE_VERTICAL_ALIGNMENT,
				CellStyleData.CELL_STYLE_DATA_FORMAT, CellStyleData.CELL_ROW_SPAN, CellStyleData.CELL_COLUMN_SPAN
		};
		boolean isType = false;
		for(int idx = 0; idx < styleList.length; idx++){
			if(styleList[idx].equals(styleName)) {isType=true;break;}
		}
		if(!isType) {throw new Exception("Cell style["+styleName+"] is not integer.");}
		getCellStyle().setStyle(styleName, styleValue);
		return this;
	}

	public CellData setCellStyle(String styleName , BorderStyle styleValue)  throws Exception
	{
		// CELL_STYLE_BORDER is first in the list so that the loop below, starting at index 1,
		// applies the value to the four sides only.
		String styleList[] = { CellStyleData.CELL_STYLE_BORDER, CellStyleData.CELL_STYLE_BORDER_BOTTOM, CellStyleData.CELL_STYLE_BORDER_TOP, CellStyleData.CELL_STYLE_BORDER_RIGHT, CellStyleData.CELL_STYLE_BORDER_LEFT };
		boolean isType = false;
		for(int idx = 0; idx < styleList.length; idx++){
			if(styleList[idx].equals(styleName)) {isType=true;break;}
		}
		if(!isType) {throw new Exception("Cell style["+styleName+"] is not integer.");}
		if(CellStyleData.CELL_STYLE_BORDER.equals(styleName)) {
			for(int i=1; i<styleList.length;i++) {
				getCellStyle().setStyle(styleList[i], styleValue);
			}
		} else {
			getCellStyle().setStyle(styleName, styleValue);
		}
		return this;
	}

	public CellData setCellStyle(String styleName , String styleValue)  throws Exception
	{
		String styleList[] = { CellStyleData.CELL_DATA_FORMAT, CellStyleData.CELL_STYLE_FONT_NAME };
		boolean isType = false;
		for(int idx = 0; idx < styleList.length; idx++){
			if(styleList[idx].equals(styleName)) {isType=true;break;}
		}
		if(!isType) {throw new Exception("Cell style["+styleName+"] is not String.");}
		// A null or empty value passes the name check and then writes nothing, leaving any earlier
		// value in place.
		if(styleValue!=null&&!"".equals(styleValue))	{ getCellStyle().setStyle(styleName, styleValue); }
		return this;
	}

	public CellData setCellStyle(String styleName , boolean styleValue)  throws Exception
	{
		String styleList[] = { CellStyleData.CELL_STYLE_FONT_BOLD, CellStyleData.CELL_STYLE_FONT_ITALIC, CellStyleData.CELL_STYLE_FONT_STRIKEOUT, CellStyleData.CELL_STYLE_WRAP_TEXT, CellStyleData.CELL_STYLE_LOCKED, CellStyleData.CELL_STYLE_HIDDEN };
		boolean isType = false;
		for(int idx = 0; idx < styleList.length; idx++){
			if(styleList[idx].equals(styleName)) {isType=true;break;}
		}
		if(!isType) {throw new Exception("Cell style["+styleName+"] is not boolean.");}
		getCellStyle().setStyle(styleName, styleValue);
		return this;
	}

	public CellData setCellStyle(String styleName , Object styleValue)  throws Exception
	{
		String styleList[] = { CellStyleData.CELL_STYLE_ALIGNMENT, CellStyleData.CELL_STYLE_VERTICAL_ALIGNMENT, CellStyleData.CELL_STYLE_DATA_FORMAT };
		boolean isType = false;
		for(int idx = 0; idx < styleList.length; idx++){
			if(styleList[idx].equals(styleName)) {isType=true;break;}
		}
		if(!isType) {throw new Exception("Cell style["+styleName+"] is not boolean.");}
		getCellStyle().setStyle(styleName, styleValue);
		return this;
	}

	/**
	 * Returns -1 both when no width was set and when the stored entry is null.
	 */
	public int getCellWidth()
	{
		int width = -1;
		if(this.containsKey(CELL_WIDTH)&&get(CELL_WIDTH)!=null){
			width=getInt(CELL_WIDTH);
		}
		return width;
	}

	/**
	 * Reading through getCellStyle creates an empty style if absent. This is the pattern that the
	 * date conversions below use to parse the displayed text.
	 */
	public String getCellDataFormat()
	{
		return (String)getCellStyle().getStyle(CellStyleData.CELL_DATA_FORMAT);
	}

	public String getCellFormulaString()
	{
		return (String)get(CELL_FORMULA);
	}

	public String getCellFormatValue()
	{
		return (String)get(CELL_FORMAT_VALUE);
	}

	public Object getValue()
	{
		return super.get(CELL_VALUE);
	}

	/**
	 * Converts the stored value for the type "numeric", "date" or "string"; any other type returns
	 * the value unchanged, and a missing value gives null. A date is read from a Double as an Excel
	 * serial number, from other values by parsing the displayed text with the cell's data format.
	 * If that fails, it falls back to today plus the value in whole days, dropping the fraction:
	 * 3.7 gives three days from now.
	 */
	public Object convertTypeFormatValue(String type, String format)
	{
		// The outer branch is chosen by the stored value's class and the inner one by type.
		// Classes not handled below, such as Date or Float, are returned unchanged whatever the
		// type.
		Object value = this.getValue(); Object result = null;
		if(value == null) { return null; }
		if(value instanceof String) {
			if("numeric".equals(type)) {
				// Commas are stripped as thousands separators: 1,234 becomes Long 1234 and 1,234.5
				// becomes Double 1234.5. Any other non-numeric text throws NumberFormatException,
				// which is not caught here.
				if(((String)value).indexOf(".")>=0) {
					result = Double.parseDouble(((String)value).replaceAll(",", ""));
				} else {
					if(!"".equals(value)) {
						result = Long.parseLong(((String)value).replaceAll(",", ""), 10);
					} else {
						result = null;
					}
				}
			} else if("date".equals(type)){
				// A missing format or displayed text makes the constructor or parse throw, which
				// moves to the fallback. That fallback itself throws NumberFormatException when
				// the value is not numeric text.
				String cellFormat = this.getCellDataFormat();
				String cellFormatValue = this.getCellFormatValue();
				try {
					result = new SimpleDateFormat(cellFormat).parse(cellFormatValue);
				} catch (Exception e) {
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DATE, Double.valueOf(Double.parseDouble((String)value)).intValue());
					result = cal.getTime();
				}
			} else if("string".equals(type)){
				result = value;
			} else result = value;
		} else if(value instanceof Double) {
			if("numeric".equals(type)) {
				result=value;
			} else if("date".equals(type)){
				String cellFormat = this.getCellDataFormat();
				String cellFormatValue = this.getCellFormatValue();
				try {
					// Only this branch reads the value as a serial number; the day-count fallback
					// runs only if doubleToDate throws.
					result = doubleToDate(value);
				} catch (Exception e) {
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DATE, Double.valueOf((Double)value).intValue());
					result = cal.getTime();
				}
			} else if("string".equals(type)){
				if(format!=null) {
					// A pattern containing # is treated as a number pattern: 1234.5 with #,##0.00
					// gives 1,234.50.
					if(format.indexOf("#")>=0) {
						result = (new DecimalFormat(format)).format(((Double)value).doubleValue());
					} else {
						// Any other format is a date pattern applied to the serial date. A format
						// that is no date pattern returns the displayed text.
						try {
							result = (new SimpleDateFormat(format)).format(doubleToDate(value));
						} catch (Exception ex) {
							result = this.getCellFormatValue();
						}
					}
				} else {
					result = this.getCellFormatValue();
				}
			} else result=value;
		} else if(value instanceof Boolean) {
			if("numeric".equals(type)) {
				result = (((Boolean)value)?1:0);
			} else if("date".equals(type)){
				result =null;
			} else if("string".equals(type)){
				// A boolean converted to string uses the displayed text, so the result is null
				// when no CELL_FORMAT_VALUE was stored.
				result = this.getCellFormatValue();
			} else result=value;
		} else if(value instanceof Integer) {
			if("numeric".equals(type)) {
				result=value;
			} else if("date".equals(type)){
				String cellFormat = this.getCellDataFormat();
				String cellFormatValue = this.getCellFormatValue();
				try {
					result = new SimpleDateFormat(cellFormat).parse(cellFormatValue);
				} catch (Exception e) {
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DATE, (Integer)value);
					result = cal.getTime();
				}
			} else if("string".equals(type)){
				if(format!=null) {
					if(format.indexOf("#")>=0) {
						result = (new DecimalFormat(format)).format(((Integer)value).intValue());
					} else {
						try {
							String cellFormat = this.getCellDataFormat();
							String cellFormatValue = this.getCellFormatValue();
							// Without #, the format is an output date pattern. The displayed text
							// is parsed with the cell's data format and reformatted. If that
							// fails, now plus the value in days is formatted, and an invalid
							// pattern ends in the plain number as text.
							result = (new SimpleDateFormat(format)).format((new SimpleDateFormat(cellFormat)).parse(cellFormatValue));
						} catch (Exception ex) {
							try {
								Calendar cal = Calendar.getInstance();
								cal.add(Calendar.DATE, (Integer)value);
								result = (new SimpleDateFormat(format)).format(cal.getTime());
							} catch (Exception ex2) {
								result = String.valueOf(((Integer)value).intValue());
							}
						}
					}
				} else {
					result = this.getCellFormatValue();
				}
			} else result=value;
		} else if(value instanceof Long) {
			if("numeric".equals(type)) {
				result=value;
			} else if("date".equals(type)){
				String cellFormat = this.getCellDataFormat();
				String cellFormatValue = this.getCellFormatValue();
				try {
					result = new SimpleDateFormat(cellFormat).parse(cellFormatValue);
				} catch (Exception e) {
					Calendar cal = Calendar.getInstance();
					// Long.intValue keeps only the low 32 bits, so a day count beyond the int
					// range wraps.
					cal.add(Calendar.DATE, Long.valueOf((Long)value).intValue());
					result = cal.getTime();
				}
			} else if("string".equals(type)){
				if(format!=null) {
					if(format.indexOf("#")>=0) {
						result = (new DecimalFormat(format)).format(((Long)value).longValue());
					} else {
						try {
							String cellFormat = this.getCellDataFormat();
							String cellFormatValue = this.getCellFormatValue();
							result = (new SimpleDateFormat(format)).format((new SimpleDateFormat(cellFormat)).parse(cellFormatValue));
						} catch (Exception ex) {
							try {
								Calendar cal = Calendar.getInstance();
								// Here the long goes through a double first, so a count beyond the
								// int range is clamped to the int limit instead of wrapping.
								cal.add(Calendar.DATE, Double.valueOf((Long)value).intValue());
								result = (new SimpleDateFormat(format)).format(cal.getTime());
							} catch (Exception ex2) {
								result = String.valueOf(((Long)value).longValue());
							}
						}
					}
				} else {
					result = this.getCellFormatValue();
				}
			} else result=value;
		} else if(value instanceof BigDecimal) {
			if("numeric".equals(type)) {
				result = value;
			} else if("date".equals(type)){
				String cellFormat = this.getCellDataFormat();
				String cellFormatValue = this.getCellFormatValue();
				try {
					result = new SimpleDateFormat(cellFormat).parse(cellFormatValue);
				} catch (Exception e) {
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DATE, ((BigDecimal)value).intValue());
					result = cal.getTime();
				}
			} else if("string".equals(type)){
				if(format!=null) {
					if(format.indexOf("#")>=0) {
						// Number patterns format the double form of the BigDecimal, so digits
						// beyond double precision are lost.
						result = (new DecimalFormat(format)).format(((BigDecimal)value).doubleValue());
					} else {
						try {
							String cellFormat = this.getCellDataFormat();
							String cellFormatValue = this.getCellFormatValue();
							result = (new SimpleDateFormat(format)).format((new SimpleDateFormat(cellFormat)).parse(cellFormatValue));
						} catch (Exception ex) {
							try {
								Calendar cal = Calendar.getInstance();
								cal.add(Calendar.DATE, ((BigDecimal)value).intValue());
								result = (new SimpleDateFormat(format)).format(cal.getTime());
							} catch (Exception ex2) {
								// The last fallback prints the double form, so a BigDecimal of 12
								// gives 12.0.
								result = String.valueOf(((BigDecimal)value).doubleValue());
							}
						}
					}
				} else {
					result = this.getCellFormatValue();
				}
			} else result=value;
		} else result=value;

		return result;
	}

}
