package com.pritevio.common.tools.pdf;

/**
 * Width and height of a page as shown, in points.
 */
public class PageSize {
	private double width;
	private double height;

	public PageSize(double width, double height) {
		this.width = width;
		this.height = height;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}
}
