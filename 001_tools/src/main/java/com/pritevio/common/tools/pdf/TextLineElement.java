package com.pritevio.common.tools.pdf;

/**
 * One text line: its text, its box and how many glyphs it holds.
 */
public class TextLineElement {
	public int lineNumber;
	public String text;
	public double x;
	public double y;
	public double width;
	public double height;
	public double endX;
	public double endY;
	public int characterCount;
}
