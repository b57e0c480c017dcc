/*
 * Defines a string-keyed map of spreadsheet cell settings, with the key names as constants and a
 * set of ready-made maps for title, plain text, and grid header, body and footer cells. Each
 * ready-made map is built once, when the class is first loaded, by an anonymous subclass whose
 * initializer block fills it through put, and it is then shared through a static field. Callers
 * read and add entries with getStyle and setStyle, copy a template with clone before changing it,
 * and ask isDateFormat whether the CELL_DATA_FORMAT entry holds a date or time pattern. The values
 * put here mix plain strings, boxed numbers and booleans, Apache POI enum constants and short
 * color indexes.
 */
package com.pritevio.common.tools.excel;

import com.pritevio.common.tools.data.HashData;

/**
 * Extends HashData, so the put, get, putAll and containsKey calls below act on the inherited map
 * storage. Each key constant's value is its own name, so a key printed by toString reads the same
 * as the constant.
 */
public class CellStyleData extends HashData {

	/**
	 * Fixed stream version for serialization of plain instances; each anonymous template subclass
	 * below declares its own, separate serialVersionUID.
	 */
	private static final long serialVersionUID = -8918394471102860087L;

	/* 글자폰트 */
	public static final String CELL_STYLE_FONT_NAME = "CELL_STYLE_FONT_NAME";
	/* 글자크기 */
	public static final String CELL_STYLE_FONT_SIZE = "CELL_STYLE_FONT_SIZE";
	/* 글자 굵게 (열거값: "true" | "false") */
	public static final String CELL_STYLE_FONT_BOLD = "CELL_STYLE_FONT_BOLD";
	/* 글자 색상 (열거값: {@link org.apache.poi.ss.usermodel.IndexedColors}) */
	public static final String CELL_STYLE_FONT_COLOR = "CELL_STYLE_FONT_COLOR";
	/* 글자 기울임 (열거값: "true" | "false") */
	public static final String CELL_STYLE_FONT_ITALIC = "CELL_STYLE_FONT_ITALIC";
	/* 글자 중간선 (열거값: "true" | "false") */
	public static final String CELL_STYLE_FONT_STRIKEOUT = "CELL_STYLE_FONT_STRIKEOUT";
	/* 글자 밑줄선 (열거값: {@link Font#U_NONE} | {@link Font#U_SINGLE} | {@link Font#U_DOUBLE} | {@link Font#U_SINGLE_ACCOUNTING} | {@link Font#U_DOUBLE_ACCOUNTING}) */
	public static final String CELL_STYLE_FONT_UNDERLINE = "CELL_STYLE_FONT_UNDERLINE";
	/* 테두리 모든선 (열거값: {@link org.apache.poi.ss.usermodel.BorderStyle}) */
	public static final String CELL_STYLE_BORDER = "CELL_STYLE_BORDER";
	/* 테두리 하단선 (열거값: {@link org.apache.poi.ss.usermodel.BorderStyle}) */
	public static final String CELL_STYLE_BORDER_BOTTOM = "CELL_STYLE_BORDER_BOTTOM";
	/* 테두리 상단선 (열거값: {@link org.apache.poi.ss.usermodel.BorderStyle}) */
	public static final String CELL_STYLE_BORDER_TOP = "CELL_STYLE_BORDER_TOP";
	/* 테두리 우측선 (열거값: {@link org.apache.poi.ss.usermodel.BorderStyle}) */
	public static final String CELL_STYLE_BORDER_RIGHT = "CELL_STYLE_BORDER_RIGHT";
	/* 테두리 좌측선 (열거값: {@link org.apache.poi.ss.usermodel.BorderStyle}) */
	public static final String CELL_STYLE_BORDER_LEFT = "CELL_STYLE_BORDER_LEFT";
	/* 테두리 하단선 색상 (열거값: {@link org.apache.poi.ss.usermodel.IndexedColors}) */
	public static final String CELL_STYLE_BORDER_BOTTOM_COLOR = "CELL_STYLE_BORDER_BOTTOM_COLOR";
	/* 테두리 상단선 색상 (열거값: {@link org.apache.poi.ss.usermodel.IndexedColors}) */
	public static final String CELL_STYLE_BORDER_TOP_COLOR = "CELL_STYLE_BORDER_TOP_COLOR";
	/* 테두리 우측선 색상 (열거값: {@link org.apache.poi.ss.usermodel.IndexedColors}) */
	public static final String CELL_STYLE_BORDER_RIGHT_COLOR = "CELL_STYLE_BORDER_RIGHT_COLOR";
	/* 테두리 좌측선 색상 (열거값: {@link org.apache.poi.ss.usermodel.IndexedColors}) */
	public static final String CELL_STYLE_BORDER_LEFT_COLOR = "CELL_STYLE_BORDER_LEFT_COLOR"; 
	/* 글자 수평 정렬 (열거값: {@link org.apache.poi.ss.usermodel.HorizontalAlignment}) */
	public static final String CELL_STYLE_ALIGNMENT = "CELL_STYLE_ALIGNMENT";
	/* 셀 배경 색상 (열거값: {@link org.apache.poi.ss.usermodel.IndexedColors}) */
	public static final String CELL_STYLE_BACKGROUND_COLOR = "CELL_STYLE_BACKGROUND_COLOR";
	/* 셀 내용 자동 개행 (열거값: "true" | "false") */
	public static final String CELL_STYLE_WRAP_TEXT = "CELL_STYLE_WRAP_TEXT";
	/* 글자 수직 정렬 (열거값: {@link org.apache.poi.ss.usermodel.VerticalAlignment}) */
	public static final String CELL_STYLE_VERTICAL_ALIGNMENT = "CELL_STYLE_VERTICAL_ALIGNMENT";
	/* 셀 잠금 (열거값: "true" | "false") */
	public static final String CELL_STYLE_LOCKED = "CELL_STYLE_LOCKED";
	/* 셀 데이타 형식 (열거값: "_-* #,##0.00\\ _-;\\-* #,##0.00\\ _-;_-* \"-\"??\\ _-;_-@_-", "0.00", ":mm", "h:mm AM/PM", ":ss", "yyyy-mm-dd"...) */
	public static final String CELL_STYLE_DATA_FORMAT = "CELL_STYLE_DATA_FORMAT";
	/* 셀 숨김 (열거값: "true" | "false") */
	public static final String CELL_STYLE_HIDDEN = "CELL_STYLE_HIDDEN";
	/* 셀 병합 세로개수 (열거값: 1|2|3...) */
	public static final String CELL_ROW_SPAN = "CELL_ROW_SPAN";
	/* 셀 병합 가로개수 (열거값: 1|2|3...) */
	public static final String CELL_COLUMN_SPAN = "CELL_COLUMN_SPAN";
	/* 셀 테두리 형식 */
	public static final String CELL_BORDER_TYPE = "CELL_BORDER_TYPE";
	/* 셀 데이타 형식 (열거값: "#,##0.00", "yyyy-mm-dd hh:mm:ss"...) */
	public static final String CELL_DATA_FORMAT = "CELL_DATA_FORMAT";
	/* 셀 데이타 타입 (열거값: "CELL_TYPE_BLANK" | "CELL_TYPE_BOOLEAN" | "CELL_TYPE_ERROR" | "CELL_TYPE_FORMULA" | "CELL_TYPE_NUMERIC"["CELL_DATA_FORMAT 참조"] | "CELL_TYPE_STRING") */
    public static final String CELL_TYPE = "CELL_TYPE";	
	
	
    
	/* 제목용 기본 스타일 */
	public static CellStyleData TITLE_14_CELL_STYLE = new CellStyleData() {
		// Double-brace initialization: the braces after serialVersionUID open an instance
		// initializer of this anonymous subclass, which runs right after the CellStyleData
		// constructor and fills the map once. The title template sets a 14-point bold font
		// centered both ways, string type, and no borders or background.
		private static final long serialVersionUID = 0L;{
		// CELL_TYPE names the cell kind as one of the strings listed beside the key constant;
		// every template in this class uses either CELL_TYPE_STRING or CELL_TYPE_NUMERIC.
		put(CELL_TYPE, "CELL_TYPE_STRING");
		put(CELL_STYLE_FONT_NAME, "맑은 고딕");
		// Font size is put as a boxed Integer (14 here, 10 in every other template), not as a
		// string.
		put(CELL_STYLE_FONT_SIZE, 14);
		// The value put is a boxed Boolean rather than a string.
		put(CELL_STYLE_FONT_BOLD, true);
		// Alignment values are the POI HorizontalAlignment and VerticalAlignment enum constants
		// themselves, not their names or ordinals.
		put(CELL_STYLE_ALIGNMENT, org.apache.poi.ss.usermodel.HorizontalAlignment.CENTER);
		put(CELL_STYLE_VERTICAL_ALIGNMENT, org.apache.poi.ss.usermodel.VerticalAlignment.CENTER);
		} };
		/* 일반용 기본 스타일 */
		
	public static CellStyleData NORMAL_LEFT_10_CELL_STYLE = new CellStyleData() {
		// The three NORMAL templates share a 10-point regular font, string type and vertical
		// centering, and differ only in horizontal alignment; none of them sets borders or a
		// background.
		private static final long serialVersionUID = 1L;{
		put(CELL_TYPE, "CELL_TYPE_STRING");
		put(CELL_STYLE_FONT_NAME, "맑은 고딕");
		put(CELL_STYLE_FONT_SIZE, 10);
		put(CELL_STYLE_FONT_BOLD, false);
		put(CELL_STYLE_ALIGNMENT, org.apache.poi.ss.usermodel.HorizontalAlignment.LEFT);
		put(CELL_STYLE_VERTICAL_ALIGNMENT, org.apache.poi.ss.usermodel.VerticalAlignment.CENTER);
		} };
		
	/**
	 * Same as the left-aligned NORMAL template except for CENTER alignment.
	 */
	public static CellStyleData NORMAL_CENTER_10_CELL_STYLE = new CellStyleData() {
		private static final long serialVersionUID = 1L;{
		put(CELL_TYPE, "CELL_TYPE_STRING");
		put(CELL_STYLE_FONT_NAME, "맑은 고딕");
		put(CELL_STYLE_FONT_SIZE, 10);
		put(CELL_STYLE_FONT_BOLD, false);
		put(CELL_STYLE_ALIGNMENT, org.apache.poi.ss.usermodel.HorizontalAlignment.CENTER);
		put(CELL_STYLE_VERTICAL_ALIGNMENT, org.apache.poi.ss.usermodel.VerticalAlignment.CENTER);
		} };
		
	/**
	 * Same again with RIGHT alignment.
	 */
	public static CellStyleData NORMAL_RIGHT_10_CELL_STYLE = new CellStyleData() {
		private static final long serialVersionUID = 1L;{
		put(CELL_TYPE, "CELL_TYPE_STRING");
		put(CELL_STYLE_FONT_NAME, "맑은 고딕");
		put(CELL_STYLE_FONT_SIZE, 10);
		put(CELL_STYLE_FONT_BOLD, false);
		put(CELL_STYLE_ALIGNMENT, org.apache.poi.ss.usermodel.HorizontalAlignment.RIGHT);
		put(CELL_STYLE_VERTICAL_ALIGNMENT, org.apache.poi.ss.usermodel.VerticalAlignment.CENTER);
		} };
	
	/* 바둑판식 기본 스타일 */
    public static CellStyleData GRID_HEADER_CENTER_10_CELL_STYLE = new CellStyleData() {
        // Grid header cells: bold 10-point text on a background color, thin borders on all four
        // sides with a color per side, and the locked and wrap-text flags set.
        private static final long serialVersionUID = 1L;{
        put(CELL_TYPE, "CELL_TYPE_STRING");
        put(CELL_STYLE_FONT_NAME, "맑은 고딕");
        put(CELL_STYLE_FONT_SIZE, 10);
        put(CELL_STYLE_FONT_BOLD, true);
        put(CELL_STYLE_ALIGNMENT, org.apache.poi.ss.usermodel.HorizontalAlignment.CENTER);
        put(CELL_STYLE_VERTICAL_ALIGNMENT, org.apache.poi.ss.usermodel.VerticalAlignment.CENTER);
        // The background is stored as the short palette index returned by getIndex, not as the
        // IndexedColors constant, so a reader of this key gets a Short.
        put(CELL_STYLE_BACKGROUND_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_25_PERCENT.getIndex());
        // Each side is set through its own key; the combined CELL_STYLE_BORDER key is not used by
        // any template in this class.
        put(CELL_STYLE_BORDER_TOP, org.apache.poi.ss.usermodel.BorderStyle.THIN);
        put(CELL_STYLE_BORDER_RIGHT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
        put(CELL_STYLE_BORDER_BOTTOM, org.apache.poi.ss.usermodel.BorderStyle.THIN);
        put(CELL_STYLE_BORDER_LEFT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
        // Border colors are also short palette indexes, one per side, matching the four side
        // styles above.
        put(CELL_STYLE_BORDER_TOP_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
        put(CELL_STYLE_BORDER_RIGHT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
        put(CELL_STYLE_BORDER_BOTTOM_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
        put(CELL_STYLE_BORDER_LEFT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
        // Locked and wrap-text are put as booleans; the two GRID_HEADER templates are the only
        // ones in this class that set locked.
        put(CELL_STYLE_LOCKED, true);
        put(CELL_STYLE_WRAP_TEXT, true);
        } };
		
	/**
	 * Identical to the centered header apart from LEFT alignment.
	 */
	public static CellStyleData GRID_HEADER_LEFT_10_CELL_STYLE = new CellStyleData() {
		private static final long serialVersionUID = 1L;{
		put(CELL_TYPE, "CELL_TYPE_STRING");
		put(CELL_STYLE_FONT_NAME, "맑은 고딕");
		put(CELL_STYLE_FONT_SIZE, 10);
		put(CELL_STYLE_FONT_BOLD, true);
		put(CELL_STYLE_ALIGNMENT, org.apache.poi.ss.usermodel.HorizontalAlignment.LEFT);
		put(CELL_STYLE_VERTICAL_ALIGNMENT, org.apache.poi.ss.usermodel.VerticalAlignment.CENTER);
		put(CELL_STYLE_BACKGROUND_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_25_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_TOP, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_RIGHT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_BOTTOM, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_LEFT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_TOP_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_RIGHT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_BOTTOM_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_LEFT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_LOCKED, true);
		put(CELL_STYLE_WRAP_TEXT, true);
		} };
		
	/**
	 * Body cells keep the thin grey borders of the headers but drop bold, the background color,
	 * the locked flag and wrap text.
	 */
	public static CellStyleData GRID_BODY_CENTER_10_CELL_STYLE = new CellStyleData() {
		private static final long serialVersionUID = 1L;{
		put(CELL_TYPE, "CELL_TYPE_STRING");
		put(CELL_STYLE_FONT_NAME, "맑은 고딕");
		put(CELL_STYLE_FONT_SIZE, 10);
		put(CELL_STYLE_FONT_BOLD, false);
		put(CELL_STYLE_ALIGNMENT, org.apache.poi.ss.usermodel.HorizontalAlignment.CENTER);
		put(CELL_STYLE_VERTICAL_ALIGNMENT, org.apache.poi.ss.usermodel.VerticalAlignment.CENTER);
		put(CELL_STYLE_BORDER_TOP, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_RIGHT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_BOTTOM, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_LEFT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_TOP_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_RIGHT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_BOTTOM_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_LEFT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		} };
		
	/**
	 * Differs from the other body templates by also turning on wrap text, so long left-aligned
	 * text can break onto several lines inside the cell.
	 */
	public static CellStyleData GRID_BODY_LEFT_10_CELL_STYLE = new CellStyleData() {
		private static final long serialVersionUID = 1L;{
		put(CELL_TYPE, "CELL_TYPE_STRING");
		put(CELL_STYLE_FONT_NAME, "맑은 고딕");
		put(CELL_STYLE_FONT_SIZE, 10);
		put(CELL_STYLE_FONT_BOLD, false);
		put(CELL_STYLE_WRAP_TEXT, true);
		put(CELL_STYLE_ALIGNMENT, org.apache.poi.ss.usermodel.HorizontalAlignment.LEFT);
		put(CELL_STYLE_VERTICAL_ALIGNMENT, org.apache.poi.ss.usermodel.VerticalAlignment.CENTER);
		put(CELL_STYLE_BORDER_TOP, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_RIGHT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_BOTTOM, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_LEFT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_TOP_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_RIGHT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_BOTTOM_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_LEFT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		} };
		
	/**
	 * Right-aligned body text; CELL_TYPE stays string, unlike the numeric templates that follow.
	 */
	public static CellStyleData GRID_BODY_RIGHT_10_CELL_STYLE = new CellStyleData() {
		private static final long serialVersionUID = 1L;{
		put(CELL_TYPE, "CELL_TYPE_STRING");
		put(CELL_STYLE_FONT_NAME, "맑은 고딕");
		put(CELL_STYLE_FONT_SIZE, 10);
		put(CELL_STYLE_FONT_BOLD, false);
		put(CELL_STYLE_ALIGNMENT, org.apache.poi.ss.usermodel.HorizontalAlignment.RIGHT);
		put(CELL_STYLE_VERTICAL_ALIGNMENT, org.apache.poi.ss.usermodel.VerticalAlignment.CENTER);
		put(CELL_STYLE_BORDER_TOP, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_RIGHT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_BOTTOM, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_LEFT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_TOP_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_RIGHT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_BOTTOM_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_LEFT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		} };
		
	/**
	 * First numeric template: CELL_TYPE_NUMERIC with no CELL_DATA_FORMAT entry, so isDateFormat
	 * returns false for it and the map carries no number pattern.
	 */
	public static CellStyleData GRID_BODY_NUMBER_10_CELL_STYLE = new CellStyleData() {
		private static final long serialVersionUID = 1L;{
		put(CELL_TYPE, "CELL_TYPE_NUMERIC");
		put(CELL_STYLE_FONT_NAME, "맑은 고딕");
		put(CELL_STYLE_FONT_SIZE, 10);
		put(CELL_STYLE_FONT_BOLD, false);
		put(CELL_STYLE_ALIGNMENT, org.apache.poi.ss.usermodel.HorizontalAlignment.RIGHT);
		put(CELL_STYLE_VERTICAL_ALIGNMENT, org.apache.poi.ss.usermodel.VerticalAlignment.CENTER);
		put(CELL_STYLE_BORDER_TOP, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_RIGHT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_BOTTOM, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_LEFT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_TOP_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_RIGHT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_BOTTOM_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_LEFT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		} };
		
	/**
	 * Numeric with the pattern #,##0.00, which gives thousands separators and two decimals, so
	 * 1234567.891 shows as 1,234,567.89.
	 */
	public static CellStyleData GRID_BODY_MONEY_10_CELL_STYLE = new CellStyleData() {
		private static final long serialVersionUID = 1L;{
		put(CELL_TYPE, "CELL_TYPE_NUMERIC");
		// Put under CELL_DATA_FORMAT, the key isDateFormat reads, rather than
		// CELL_STYLE_DATA_FORMAT.
		put(CELL_DATA_FORMAT, "#,##0.00");
		put(CELL_STYLE_FONT_NAME, "맑은 고딕");
		put(CELL_STYLE_FONT_SIZE, 10);
		put(CELL_STYLE_FONT_BOLD, false);
		put(CELL_STYLE_ALIGNMENT, org.apache.poi.ss.usermodel.HorizontalAlignment.RIGHT);
		put(CELL_STYLE_VERTICAL_ALIGNMENT, org.apache.poi.ss.usermodel.VerticalAlignment.CENTER);
		put(CELL_STYLE_BORDER_TOP, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_RIGHT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_BOTTOM, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_LEFT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_TOP_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_RIGHT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_BOTTOM_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_LEFT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		} };
		
	/**
	 * The pattern #,##0 keeps the separators but no decimals, so 1234567.6 is shown rounded as
	 * 1,234,568.
	 */
	public static CellStyleData GRID_BODY_SMONEY_10_CELL_STYLE = new CellStyleData() {
		private static final long serialVersionUID = 1L;{
		put(CELL_TYPE, "CELL_TYPE_NUMERIC");
		put(CELL_DATA_FORMAT, "#,##0");
		put(CELL_STYLE_FONT_NAME, "맑은 고딕");
		put(CELL_STYLE_FONT_SIZE, 10);
		put(CELL_STYLE_FONT_BOLD, false);
		put(CELL_STYLE_ALIGNMENT, org.apache.poi.ss.usermodel.HorizontalAlignment.RIGHT);
		put(CELL_STYLE_VERTICAL_ALIGNMENT, org.apache.poi.ss.usermodel.VerticalAlignment.CENTER);
		put(CELL_STYLE_BORDER_TOP, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_RIGHT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_BOTTOM, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_LEFT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_TOP_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_RIGHT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_BOTTOM_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_LEFT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		} };
		
	/**
	 * The pattern 0.00% shows the stored value times 100, so 0.1234 shows as 12.34%; the cell
	 * value has to be the fraction, not the percent figure.
	 */
	public static CellStyleData GRID_BODY_PERCENT_10_CELL_STYLE = new CellStyleData() {
		private static final long serialVersionUID = 1L;{
		put(CELL_TYPE, "CELL_TYPE_NUMERIC");
		put(CELL_DATA_FORMAT, "0.00%");
		put(CELL_STYLE_FONT_NAME, "맑은 고딕");
		put(CELL_STYLE_FONT_SIZE, 10);
		put(CELL_STYLE_FONT_BOLD, false);
		put(CELL_STYLE_ALIGNMENT, org.apache.poi.ss.usermodel.HorizontalAlignment.RIGHT);
		put(CELL_STYLE_VERTICAL_ALIGNMENT, org.apache.poi.ss.usermodel.VerticalAlignment.CENTER);
		put(CELL_STYLE_BORDER_TOP, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_RIGHT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_BOTTOM, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_LEFT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_TOP_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_RIGHT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_BOTTOM_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_LEFT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		} };
		
	/**
	 * Numeric with yyyy-mm-dd; isDateFormat finds yy (and dd) in it, so this template counts as a
	 * date format.
	 */
	public static CellStyleData GRID_BODY_DATE_10_CELL_STYLE = new CellStyleData() {
		private static final long serialVersionUID = 1L;{
		put(CELL_TYPE, "CELL_TYPE_NUMERIC");
		put(CELL_DATA_FORMAT, "yyyy-mm-dd");
		put(CELL_STYLE_FONT_NAME, "맑은 고딕");
		put(CELL_STYLE_FONT_SIZE, 10);
		put(CELL_STYLE_FONT_BOLD, false);
		put(CELL_STYLE_ALIGNMENT, org.apache.poi.ss.usermodel.HorizontalAlignment.RIGHT);
		put(CELL_STYLE_VERTICAL_ALIGNMENT, org.apache.poi.ss.usermodel.VerticalAlignment.CENTER);
		put(CELL_STYLE_BORDER_TOP, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_RIGHT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_BOTTOM, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_LEFT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_TOP_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_RIGHT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_BOTTOM_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_LEFT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		} };
		
	/**
	 * hh:mm holds none of yy, MM, dd or HH, but its lowercase mm matches, so isDateFormat returns
	 * true for this template too.
	 */
	public static CellStyleData GRID_BODY_TIME_10_CELL_STYLE = new CellStyleData() {
		private static final long serialVersionUID = 1L;{
		put(CELL_TYPE, "CELL_TYPE_NUMERIC");
		put(CELL_DATA_FORMAT, "hh:mm");
		put(CELL_STYLE_FONT_NAME, "맑은 고딕");
		put(CELL_STYLE_FONT_SIZE, 10);
		put(CELL_STYLE_FONT_BOLD, false);
		put(CELL_STYLE_ALIGNMENT, org.apache.poi.ss.usermodel.HorizontalAlignment.RIGHT);
		put(CELL_STYLE_VERTICAL_ALIGNMENT, org.apache.poi.ss.usermodel.VerticalAlignment.CENTER);
		put(CELL_STYLE_BORDER_TOP, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_RIGHT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_BOTTOM, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_LEFT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_TOP_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_RIGHT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_BOTTOM_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_LEFT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		} };
		
	/**
	 * yyyy-mm-dd hh:mm combines the date and time patterns; isDateFormat matches it on yy.
	 */
	public static CellStyleData GRID_BODY_DATETIME_10_CELL_STYLE = new CellStyleData() {
		private static final long serialVersionUID = 1L;{
		put(CELL_TYPE, "CELL_TYPE_NUMERIC");
		put(CELL_DATA_FORMAT, "yyyy-mm-dd hh:mm");
		put(CELL_STYLE_FONT_NAME, "맑은 고딕");
		put(CELL_STYLE_FONT_SIZE, 10);
		put(CELL_STYLE_FONT_BOLD, false);
		put(CELL_STYLE_ALIGNMENT, org.apache.poi.ss.usermodel.HorizontalAlignment.RIGHT);
		put(CELL_STYLE_VERTICAL_ALIGNMENT, org.apache.poi.ss.usermodel.VerticalAlignment.CENTER);
		put(CELL_STYLE_BORDER_TOP, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_RIGHT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_BOTTOM, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_LEFT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_TOP_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_RIGHT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_BOTTOM_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_LEFT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		} };
		
	/**
	 * Footer templates are the body templates with bold turned on; they set no background, locked
	 * or wrap-text entries.
	 */
	public static CellStyleData GRID_FOOTER_CENTER_10_CELL_STYLE = new CellStyleData() {
		private static final long serialVersionUID = 1L;{
		put(CELL_TYPE, "CELL_TYPE_STRING");
		put(CELL_STYLE_FONT_NAME, "맑은 고딕");
		put(CELL_STYLE_FONT_SIZE, 10);
		put(CELL_STYLE_FONT_BOLD, true);
		put(CELL_STYLE_ALIGNMENT, org.apache.poi.ss.usermodel.HorizontalAlignment.CENTER);
		put(CELL_STYLE_VERTICAL_ALIGNMENT, org.apache.poi.ss.usermodel.VerticalAlignment.CENTER);
		put(CELL_STYLE_BORDER_TOP, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_RIGHT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_BOTTOM, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_LEFT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_TOP_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_RIGHT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_BOTTOM_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_LEFT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		} };
		
	/**
	 * Left-aligned bold footer text, string type.
	 */
	public static CellStyleData GRID_FOOTER_LEFT_10_CELL_STYLE = new CellStyleData() {
		private static final long serialVersionUID = 1L;{
		put(CELL_TYPE, "CELL_TYPE_STRING");
		put(CELL_STYLE_FONT_NAME, "맑은 고딕");
		put(CELL_STYLE_FONT_SIZE, 10);
		put(CELL_STYLE_FONT_BOLD, true);
		put(CELL_STYLE_ALIGNMENT, org.apache.poi.ss.usermodel.HorizontalAlignment.LEFT);
		put(CELL_STYLE_VERTICAL_ALIGNMENT, org.apache.poi.ss.usermodel.VerticalAlignment.CENTER);
		put(CELL_STYLE_BORDER_TOP, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_RIGHT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_BOTTOM, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_LEFT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_TOP_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_RIGHT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_BOTTOM_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_LEFT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		} };
		
	/**
	 * Right-aligned bold footer text, still string type.
	 */
	public static CellStyleData GRID_FOOTER_RIGHT_10_CELL_STYLE = new CellStyleData() {
		private static final long serialVersionUID = 1L;{
		put(CELL_TYPE, "CELL_TYPE_STRING");
		put(CELL_STYLE_FONT_NAME, "맑은 고딕");
		put(CELL_STYLE_FONT_SIZE, 10);
		put(CELL_STYLE_FONT_BOLD, true);
		put(CELL_STYLE_ALIGNMENT, org.apache.poi.ss.usermodel.HorizontalAlignment.RIGHT);
		put(CELL_STYLE_VERTICAL_ALIGNMENT, org.apache.poi.ss.usermodel.VerticalAlignment.CENTER);
		put(CELL_STYLE_BORDER_TOP, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_RIGHT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_BOTTOM, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_LEFT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_TOP_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_RIGHT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_BOTTOM_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_LEFT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		} };
		
	/**
	 * Bold numeric footer with no data format entry, the footer twin of
	 * GRID_BODY_NUMBER_10_CELL_STYLE.
	 */
	public static CellStyleData GRID_FOOTER_NUMBER_10_CELL_STYLE = new CellStyleData() {
		private static final long serialVersionUID = 1L;{
		put(CELL_TYPE, "CELL_TYPE_NUMERIC");
		put(CELL_STYLE_FONT_NAME, "맑은 고딕");
		put(CELL_STYLE_FONT_SIZE, 10);
		put(CELL_STYLE_FONT_BOLD, true);
		put(CELL_STYLE_ALIGNMENT, org.apache.poi.ss.usermodel.HorizontalAlignment.RIGHT);
		put(CELL_STYLE_VERTICAL_ALIGNMENT, org.apache.poi.ss.usermodel.VerticalAlignment.CENTER);
		put(CELL_STYLE_BORDER_TOP, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_RIGHT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_BOTTOM, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_LEFT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_TOP_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_RIGHT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_BOTTOM_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_LEFT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		} };
		
	/**
	 * Bold footer version of the two-decimal #,##0.00 money pattern.
	 */
	public static CellStyleData GRID_FOOTER_MONEY_10_CELL_STYLE = new CellStyleData() {
		private static final long serialVersionUID = 1L;{
		put(CELL_TYPE, "CELL_TYPE_NUMERIC");
		put(CELL_DATA_FORMAT, "#,##0.00");
		put(CELL_STYLE_FONT_NAME, "맑은 고딕");
		put(CELL_STYLE_FONT_SIZE, 10);
		put(CELL_STYLE_FONT_BOLD, true);
		put(CELL_STYLE_ALIGNMENT, org.apache.poi.ss.usermodel.HorizontalAlignment.RIGHT);
		put(CELL_STYLE_VERTICAL_ALIGNMENT, org.apache.poi.ss.usermodel.VerticalAlignment.CENTER);
		put(CELL_STYLE_BORDER_TOP, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_RIGHT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_BOTTOM, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_LEFT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_TOP_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_RIGHT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_BOTTOM_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_LEFT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		} };
		
	/**
	 * Bold footer version of the whole-number #,##0 pattern; this class has no percent, date or
	 * time footer template.
	 */
	public static CellStyleData GRID_FOOTER_SMONEY_10_CELL_STYLE = new CellStyleData() {
		private static final long serialVersionUID = 1L;{
		put(CELL_TYPE, "CELL_TYPE_NUMERIC");
		put(CELL_DATA_FORMAT, "#,##0");
		put(CELL_STYLE_FONT_NAME, "맑은 고딕");
		put(CELL_STYLE_FONT_SIZE, 10);
		put(CELL_STYLE_FONT_BOLD, true);
		put(CELL_STYLE_ALIGNMENT, org.apache.poi.ss.usermodel.HorizontalAlignment.RIGHT);
		put(CELL_STYLE_VERTICAL_ALIGNMENT, org.apache.poi.ss.usermodel.VerticalAlignment.CENTER);
		put(CELL_STYLE_BORDER_TOP, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_RIGHT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_BOTTOM, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_LEFT, org.apache.poi.ss.usermodel.BorderStyle.THIN);
		put(CELL_STYLE_BORDER_TOP_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_RIGHT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_BOTTOM_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		put(CELL_STYLE_BORDER_LEFT_COLOR, org.apache.poi.ss.usermodel.IndexedColors.GREY_80_PERCENT.getIndex());
		} };

	
	/**
	 * Creates an empty map; each template above reaches this through its anonymous subclass before
	 * its initializer block runs.
	 */
	public CellStyleData(){
		super();
	}
	
	/**
	 * Writes straight into this map, replaces any earlier value for the same key, and returns this
	 * for chaining. The templates above are public, static and not final, so calling this on one
	 * of them changes it for every later user of that template. Clone a template before
	 * customizing it.
	 */
	public CellStyleData setStyle(String styleName, Object styleValue){
		// For example, GRID_BODY_LEFT_10_CELL_STYLE.clone().setStyle(CELL_STYLE_FONT_BOLD, true)
		// yields a bold copy in one expression while the shared template keeps bold false.
		super.put(styleName, styleValue);
		return this;
	}
	
	/**
	 * Returns the object stored under the key as plain Object; callers cast by the types the
	 * templates put: Integer for font size, Boolean for flags, POI enums for alignment and border
	 * styles, Short indexes for colors, String for CELL_TYPE and CELL_DATA_FORMAT.
	 */
	public Object getStyle(String styleName){
    	return super.get(styleName);
    }
	
	/**
	 * Reports whether CELL_DATA_FORMAT holds a pattern with a date or time part; the separate
	 * CELL_STYLE_DATA_FORMAT key is not looked at.
	 */
	public boolean isDateFormat(){
		boolean isDateFormat = false;
		// The cast expects a String; any other non-null value type throws ClassCastException. A
		// null value skips the test and the result stays false.
		String format = (String)this.get(CELL_DATA_FORMAT);
		if(format != null){
			// matches needs the whole string to fit, hence the leading and trailing .*. The test
			// is case-sensitive, so lowercase yy, mm, dd, ss and uppercase MM, HH count while a
			// lone lowercase hh does not; "yyyy-mm-dd", "hh:mm" and "h:mm AM/PM" give true,
			// "#,##0.00" and "0.00%" give false.
			if(format.matches(".*(yy|MM|dd|HH|mm|ss).*")){
				isDateFormat = true;
			}
		}
		return isDateFormat;
	}
    
    /**
     * Builds {KEY=value,...} by reflection: getFields returns the public fields of the runtime
     * class and its supertypes, so the anonymous template subclasses still see the key constants
     * declared here. Each String-typed field's value is used as a key, and for the constants here
     * that value equals the name, giving entries such as CELL_STYLE_FONT_SIZE=10. Entries whose
     * keys match no public String field are left out, and the order follows getFields, which is
     * not promised to be declaration order.
     */
    public String toString(){
        java.lang.reflect.Field[] fields = this.getClass().getFields();
        StringBuffer sb = new StringBuffer()   ;
        for(int i=0;fields!=null && i<fields.length;i++){
            // Compares the field's type name, so the template fields, whose type is CellStyleData,
            // are skipped.
            if("java.lang.String".equals(fields[i].getType().getName())){
                // An IllegalAccessException on a field is swallowed and that field is left out of
                // the text.
                try {
                	// Field.get ignores its instance argument for a static field and returns the
                	// constant's value; only keys present in this map are printed.
                	if(this.containsKey((String)fields[i].get(this))){
                		// A comma goes before every entry except the first, judged by whether the
                		// buffer is still empty.
                		sb.append((sb.length()>0?",":"") + fields[i].get(this) + "=" + this.get((String)fields[i].get(this)));
                	}
                } catch (IllegalAccessException e) { }
            }
        }
        // An empty map, or one whose keys match no public String field, prints as {}.
        return "{" + sb.toString() + "}"; 
    }
    
    /**
     * Copies into a new plain CellStyleData instead of calling super.clone, so a copy of a
     * template is no longer an instance of its anonymous subclass. putAll copies entries
     * shallowly: the template values, strings, boxed primitives and enum constants, are shared
     * rather than duplicated, but the copy's map is separate, so setStyle on it leaves the
     * template unchanged.
     */
    @Override
    public CellStyleData clone() {
    	CellStyleData cellStyleData = new CellStyleData();
    	cellStyleData.putAll(this);
    	return cellStyleData;
    }
}
