package com.pritevio.common.tools.pdf;

import java.util.List;

import com.pritevio.common.tools.utility.StringUtil;

/**
 * The pages extracted from a document with the totals of glyphs, lines, images and pages;
 * toString gives it as JSON.
 */
public class PdfExtractionResult {
	public int totalPages;
	public String pdfUnit;
	public String coordinateOrigin;
	public String coordinateDescription;
	public int characters;
	public int lines;
	public int images;
	public int pages;
	public List<PageExtractionResult> pageResults;

	@Override
	public String toString() {
		return StringUtil.obj2String(this);
	}
}
