/*
 * Resizes and recompresses images with ImageIO and Java2D. A file resize decodes the source, works
 * out the target size, draws a scaled copy with quality hints and writes it. The in-place variant
 * writes to a temp file and then replaces the source. The compression pair picks a writer from the
 * destination extension and writes at an explicit quality, and imageCopy clones pixel data.
 */
package com.pritevio.common.tools.image;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.util.UUID;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.apache.commons.io.FileUtils;

public class ImageUtils {
	//--------------------------------------------------------------------
	// Instance
	public static File imageMaxWidthResize(File image, String imageType, int maxWidth) throws Exception {
		// Images no wider than maxWidth come back untouched. Wider ones are resized in place with
		// the height kept to scale, so 2000x1500 with maxWidth 800 becomes 800x600.
		BufferedImage originalImage = ImageIO.read(image);
		if (originalImage == null) {
			throw new Exception("image [" + image.getAbsolutePath() + "] cannot read image format.");
		}
		
		int originalWidth = originalImage.getWidth();
		
		if (originalWidth <= maxWidth) {
			return image;
		}
		
		return imageResize(image, imageType, maxWidth, -1, true);
	}
	
	public static File imageResize(File image, File destImage, String imageType, int width, int height, boolean isSync) throws Exception {
		if (! image.exists()) {
			throw new Exception("image [" + image.getAbsolutePath() + "] is not exists.");
		}
		
		BufferedImage originalImage = ImageIO.read(image);
		
		if (originalImage == null) {
			throw new Exception("image [" + image.getAbsolutePath() + "] cannot read image format.");
		}
		
		int originalWidth = originalImage.getWidth();
		int originalHeight = originalImage.getHeight();
		
		if (isSync) {
			// With isSync only one side needs to be positive, and the other is rounded from the
			// source ratio. If both are positive, the given height is recomputed from the width.
			// If neither is, the sizes stay non-positive and the resize throws.
			if (width > 0 && height <= 0) {
				height = (int)Math.round(width * (originalHeight * 1.0 / originalWidth));
			} else if (width <= 0 && height > 0) {
				width = (int)Math.round(height * (originalWidth * 1.0 / originalHeight));
			} else {
				height = (int)Math.round(width * (originalHeight * 1.0 / originalWidth));
			}		
		} else {		
			if (width <= 0 || height <= 0) {
				throw new Exception("image size not defined.");
			}
		}
		
		BufferedImage targetImage = imageResize(originalImage, width, height);
		
		ImageIO.write(targetImage, imageType, destImage);
		
		return destImage;
	}
	
	public static File imageResize(File image, String imageType, int width, int height, boolean isSync) throws Exception {
		// The resized copy goes to a UUID-named file in java.io.tmpdir before it replaces the
		// source.
		String tmpFileName = UUID.randomUUID().toString();
		String tmpDir = System.getProperty("java.io.tmpdir");
		
		String destPath = tmpDir + File.separator + tmpFileName;
		File destImage = new File(destPath);
		
		String destDir = ImageUtils.getDirectory(destPath);
		File destDirFile = new File(destDir);
		
		if (! destDirFile.exists() || ! destDirFile.isDirectory()) {
			destDirFile.mkdirs();
		}
		
		destImage = imageResize(image, destImage, imageType, width, height, isSync);
		
		// The source is deleted first because commons-io moveFile refuses an existing destination.
		// Afterwards the caller's File names the resized image.
		image.delete();
		FileUtils.moveFile(destImage, image);
		
		return image;
	}
	
	protected static BufferedImage imageResize(BufferedImage originalImage, int targetWidth, int targetHeight) throws Exception {
		BufferedImage resizedBufferedImage = null;		
		Image resizedImage = originalImage.getScaledInstance(targetWidth, targetHeight, Image.SCALE_SMOOTH);
		
		if (resizedImage instanceof BufferedImage) {
			resizedBufferedImage = (BufferedImage)resizedImage;
		}			
		
		// ARGB keeps any transparency from the source; an opaque source stays RGB, which the jpg and bmp writers need.
		resizedBufferedImage = new BufferedImage(targetWidth, targetHeight, originalImage.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		
		Graphics2D graphics2D = resizedBufferedImage.createGraphics();
		
		// Drawing the source into the target-sized canvas does the scaling, with these hints set
		// beforehand.
		graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		graphics2D.drawImage(originalImage, 0, 0, targetWidth, targetHeight, null);
		
		graphics2D.dispose();
		
		return resizedBufferedImage;
	}
	
	protected static String getDirectory(String path) {
		File file = new File(path);
		String directory = null;
		
		// Parent of the path, or null when it has none.
		directory = file.getParent();
		
		return directory;
	}
	
	public static File outputCompressedJpeg(File source, float quality, File dest) throws IOException {
		String ext = null;
		
		if (dest == null) {
			throw new IOException("dest file is not defined.");
		}
		
		// The writer is chosen by the destination's extension, so "out.png" writes PNG. A name
		// without a dot leaves ext null, which ImageIO rejects.
		if (dest.getName().lastIndexOf(".") >= 0) {
			ext = dest.getName().substring(dest.getName().lastIndexOf(".") + 1);
		}
		BufferedImage originalImage = ImageIO.read(source);
		outputCompressedJpeg(originalImage, ext, quality, ImageIO.createImageOutputStream(dest));
		
		return dest;
	}
	
	public static BufferedImage outputCompressedJpeg(BufferedImage bufferedImage, String imageType, float quality, ImageOutputStream ios) throws IOException {
		// Takes the first writer for the suffix; if there is none, next() throws
		// NoSuchElementException.
		ImageWriter imageWriter = ImageIO.getImageWritersBySuffix(imageType).next();
		
		imageWriter.setOutput(ios);
		
		ImageWriteParam imageParam = imageWriter.getDefaultWriteParam();
		// Explicit mode makes the quality, 0.0 to 1.0, apply to the writer's first compression
		// type. Writers that cannot compress throw UnsupportedOperationException here.
		imageParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		
		String[] compressionTypes = imageParam.getCompressionTypes();
		imageParam.setCompressionType(compressionTypes != null && compressionTypes.length > 0 ? compressionTypes[0] : null);
		imageParam.setCompressionQuality(quality);
		imageWriter.write(null, new IIOImage(bufferedImage, null, null), imageParam);
		
		ios.flush();
		imageWriter.dispose();
		// The stream passed in is closed here, so callers cannot reuse it.
		ios.close();
		
		return bufferedImage;
	}
	
	public static BufferedImage imageCopy(BufferedImage bi) {
		ColorModel cm = bi.getColorModel();
		boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
		// copyData(null) allocates a new raster, so edits to the copy leave the source pixels
		// alone. The color model is shared and properties are dropped.
		WritableRaster raster = bi.copyData(null);
		return new BufferedImage(cm, raster, isAlphaPremultiplied, null);
	}
}
