/*
 * Walks one page's content stream and records each image the page draws. For each image it maps
 * the unit square through the current transformation matrix into top-left page coordinates, then
 * stores the bounding box, the four corners, the matrix, and the pixel and sample sizes. The crop
 * box and rotation given to the constructor drive every coordinate conversion, so they must belong
 * to the same page later passed to processPage. The path, clip and shading callbacks are empty, so
 * vector drawing adds nothing to the result. The static round, min and max helpers are also used
 * by the other extractors.
 */
package com.pritevio.common.tools.pdf;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.contentstream.PDFGraphicsStreamEngine;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImage;
import org.apache.pdfbox.util.Matrix;

public class ImagePositionExtractor extends PDFGraphicsStreamEngine {

	private PDRectangle cropBox;
	private int pageRotation;
	private int pageNumber;
	private String imgDir;
	/**
	 * When this is true and imgDir is null, each ImageElement keeps the decoded BufferedImage in
	 * memory instead of writing it to a file.
	 */
	private boolean hasImgBuf;

	private final List<ImageElement> images = new ArrayList<ImageElement>();
	/**
	 * Counts the images drawn so far, so the first image is 1. It names the PNG file and is never
	 * reset, so a reused instance would keep counting up.
	 */
	private int imageSequence = 0;

	public ImagePositionExtractor(PDPage page, PDRectangle cropBox, int pageRotation, int pageNumber, String imgDir, boolean hasImgBuf) {
		super(page);
		this.cropBox = cropBox;
		this.pageRotation = pageRotation;
		this.pageNumber = pageNumber;
		this.imgDir = imgDir;
		this.hasImgBuf = hasImgBuf;

		// Creates the output directory up front, so each drawImage call can write its PNG straight
		// into it.
		if (imgDir != null) {
			File imgDirFile = new File(imgDir);
			if (!imgDirFile.exists() || !imgDirFile.isDirectory()) {
				imgDirFile.mkdirs();
			}
		}
	}

	public List<ImageElement> getImages() {
		return images;
	}

	@Override
	public void drawImage(PDImage pdImage) throws IOException {
		imageSequence++;

		Matrix ctm = getGraphicsState().getCurrentTransformationMatrix();

		// An image fills the unit square of image space, so its four corners mapped through the
		// CTM show where it lands on the page. A rotated or sheared matrix makes them a
		// parallelogram, which is why the bounding box below takes the min and max over all four.
		Point2D.Float pdfP0 = transform(ctm, 0, 0);
		Point2D.Float pdfP1 = transform(ctm, 1, 0);
		Point2D.Float pdfP2 = transform(ctm, 0, 1);
		Point2D.Float pdfP3 = transform(ctm, 1, 1);

		// PDFBox의 기본 좌표계는 좌하단 원점입니다.
		// 추출 결과는 화면/View 좌표계처럼 좌상단을 (0, 0)으로 사용합니다.
		Point2D.Float p0 = toTopLeftCoordinate(pdfP0.x, pdfP0.y, cropBox, pageRotation);
		Point2D.Float p1 = toTopLeftCoordinate(pdfP1.x, pdfP1.y, cropBox, pageRotation);
		Point2D.Float p2 = toTopLeftCoordinate(pdfP2.x, pdfP2.y, cropBox, pageRotation);
		Point2D.Float p3 = toTopLeftCoordinate(pdfP3.x, pdfP3.y, cropBox, pageRotation);

		float minX = min(p0.x, p1.x, p2.x, p3.x);
		float maxX = max(p0.x, p1.x, p2.x, p3.x);
		float minY = min(p0.y, p1.y, p2.y, p3.y);
		float maxY = max(p0.y, p1.y, p2.y, p3.y);

		BufferedImage image = pdImage.getImage();
		// For page 2 and its fifth image this gives image-002_005.png; numbers above 999 just grow
		// wider.
		String fileName = String.format("image-%03d_%03d.png", pageNumber, imageSequence);
		ImageElement element = new ImageElement();
		element.sequence = imageSequence;
		element.fileName = fileName;
		element.x = ImagePositionExtractor.round(minX);
		element.y = ImagePositionExtractor.round(minY);
		element.width = ImagePositionExtractor.round(maxX - minX);
		element.height = ImagePositionExtractor.round(maxY - minY);
		element.endX = ImagePositionExtractor.round(maxX);
		element.endY = ImagePositionExtractor.round(maxY);
		
        // The pixel size comes from the decoded BufferedImage, while imageWidth and imageHeight
        // below are read from the PDImage itself.
        element.pixelWidth = image.getWidth();
        element.pixelHeight = image.getHeight();
        
        // When a directory is given, the PNG is written and no buffer is kept, even if hasImgBuf
        // is true. When there is neither, only the numbers are recorded.
        if (imgDir == null && hasImgBuf) {
        	element.bufferedImage = image;
        } else if(imgDir != null) {
        	ImageIO.write(image, "png", new File(imgDir, fileName));
        }
        
        element.imageWidth = pdImage.getWidth();
		element.imageHeight = pdImage.getHeight();
		element.bitsPerComponent = pdImage.getBitsPerComponent();
		
		element.corners = new LinkedHashMap<String, Coordinate>();
		element.corners.put("p0", new Coordinate(ImagePositionExtractor.round(p0.x), ImagePositionExtractor.round(p0.y)));
		element.corners.put("p1", new Coordinate(ImagePositionExtractor.round(p1.x), ImagePositionExtractor.round(p1.y)));
		element.corners.put("p2", new Coordinate(ImagePositionExtractor.round(p2.x), ImagePositionExtractor.round(p2.y)));
		element.corners.put("p3", new Coordinate(ImagePositionExtractor.round(p3.x), ImagePositionExtractor.round(p3.y)));

        // Stored in PDF a b c d e f order: scaleX, shearY, shearX, scaleY, translateX, translateY.
        element.matrix = new MatrixElement(
    		ImagePositionExtractor.round(ctm.getScaleX()),
    		ImagePositionExtractor.round(ctm.getShearY()),
    		ImagePositionExtractor.round(ctm.getShearX()),
    		ImagePositionExtractor.round(ctm.getScaleY()),
    		ImagePositionExtractor.round(ctm.getTranslateX()),
    		ImagePositionExtractor.round(ctm.getTranslateY())
        );
		
		images.add(element);
	}

	@Override
	public void appendRectangle(Point2D p0, Point2D p1, Point2D p2, Point2D p3) {
		// 현재 목적은 글자/이미지 위치 추출이므로 경로 그리기 정보는 사용하지 않습니다.
	}

	@Override
	public void clip(int windingRule) {
		// 현재 목적은 글자/이미지 위치 추출이므로 clipping 정보는 사용하지 않습니다.
	}

	@Override
	public void moveTo(float x, float y) {
	}

	@Override
	public void lineTo(float x, float y) {
	}

	@Override
	public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
	}

	/**
	 * No path is tracked, so there is no current point to report.
	 */
	@Override
	public Point2D getCurrentPoint() {
		return null;
	}

	@Override
	public void closePath() {
	}

	@Override
	public void endPath() {
	}

	@Override
	public void strokePath() {
	}

	@Override
	public void fillPath(int windingRule) {
	}

	@Override
	public void fillAndStrokePath(int windingRule) {
	}

	@Override
	public void shadingFill(COSName shadingName) {
	}

	private static Point2D.Float transform(Matrix matrix, float x, float y) {
		return matrix.transformPoint(x, y);
	}

	/**
	 * Shifts the point so the crop box's lower-left corner becomes the origin, then flips or swaps
	 * axes for the rotation. For a 612 by 792 crop box at the origin, PDF point (100, 700) becomes
	 * (100, 92) unrotated, (700, 100) at 90, (512, 700) at 180 and (92, 512) at 270. Any other
	 * rotation falls to the unrotated case.
	 */
	private static Point2D.Float toTopLeftCoordinate(float pdfX, float pdfY, PDRectangle cropBox, int rotation) {
		float x = pdfX - cropBox.getLowerLeftX();
		float y = pdfY - cropBox.getLowerLeftY();

		// 페이지 방향이 회전되어 있어도 사용자가 보는 페이지 방향 기준으로 좌표를 맞춥니다.
		switch (rotation) {
			case 90:
				return new Point2D.Float(y, x);
			case 180:
				return new Point2D.Float(cropBox.getWidth() - x, y);
			case 270:
				return new Point2D.Float(cropBox.getHeight() - y, cropBox.getWidth() - x);
			default:
				return new Point2D.Float(x, cropBox.getHeight() - y);
		}
	}

	/**
	 * With no arguments this returns positive infinity, and max returns negative infinity.
	 */
	public static float min(float... values) {
		float result = Float.POSITIVE_INFINITY;
		for (float value : values) {
			result = Math.min(result, value);
		}
		return result;
	}

	public static float max(float... values) {
		float result = Float.NEGATIVE_INFINITY;
		for (float value : values) {
			result = Math.max(result, value);
		}
		return result;
	}

	/**
	 * Rounds half up to three decimals through a long, so 12.34567 becomes 12.346. The coordinates
	 * and sizes set by all three extractors pass through here.
	 */
	public static double round(double value) {
		return Math.round(value * 1000.0d) / 1000.0d;
	}
}
