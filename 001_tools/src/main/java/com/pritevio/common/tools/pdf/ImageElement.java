package com.pritevio.common.tools.pdf;

import java.awt.image.BufferedImage;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * One image drawn on a page: where, how large, and its file name or pixels.
 */
public class ImageElement {
	public int sequence;
	public String fileName;
	public double x;
	public double y;
	public double width;
	public double height;
	public double endX;
	public double endY;
	public int pixelWidth;
	public int pixelHeight;
	public int imageWidth;
	public int imageHeight;
	public int bitsPerComponent;
	public Map<String, Coordinate> corners;
	public MatrixElement matrix;
	@JsonIgnore
	public BufferedImage bufferedImage;
}
