package com.pritevio.common.tools.pdf;

import java.util.List;

/**
 * What one page holds: its size and rotation, its text, glyphs, lines and images.
 */
public class PageExtractionResult {
	public int pageNumber;
	public int pageIndex;
	public int rotation;
	public double pageWidth;
	public double pageHeight;
	public String fullText;
	public List<TextElement> characters;
	public List<TextLineElement> lines;
	public List<ImageElement> images;
}
