package com.pritevio.common.tools.pdf;

/**
 * One glyph with its box in top-left page coordinates.
 */
public class TextElement {
	public String text;
	public double x;
	public double y;
	public double width;
	public double height;
	public double endX;
	public double endY;
	public double fontSize;
	public double direction;
	public int[] characterCodes;
	public String fontName;
}
