/*
 * Checks ImageUtils' resizing, compression and copying on PNG, GIF and JPEG files drawn by the
 * test. It also checks ImageMeta's size, Exif date and GPS readout on a JPEG assembled byte by
 * byte. Files are verified by decoding them again with ImageIO.
 */
package com.pritevio.common.tools.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageTest {
	@TempDir
	Path tmp;

	private File draw(String name, String type, int w, int h) throws Exception {
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bi.createGraphics();
		// Filling the left half orange makes pixel (0,0) non-black, which the imageCopy check
		// depends on.
		g.setColor(Color.ORANGE);
		g.fillRect(0, 0, w / 2, h);
		g.dispose();
		File f = tmp.resolve(name).toFile();
		assertTrue(ImageIO.write(bi, type, f));
		return f;
	}

	private static String format(File f) throws Exception {
		try (ImageInputStream iis = ImageIO.createImageInputStream(f)) {
			// Reports the format detected from the file's bytes, not from its extension.
			ImageReader r = ImageIO.getImageReaders(iis).next();
			return r.getFormatName().toLowerCase();
		}
	}

	@Test
	void resizesCompressesAndCopiesPngGifJpg() throws Exception {
		for (String type : new String[] { "png", "gif", "jpg" }) {
			File src = draw("a." + type, type, 400, 200);
			// A maximum above the current width returns the same File object. A maximum of 100
			// then scales 400×200 to 100×50.
			assertSame(src, ImageUtils.imageMaxWidthResize(src, type, 500));
			ImageUtils.imageMaxWidthResize(src, type, 100);
			BufferedImage r = ImageIO.read(src);
			assertEquals(100, r.getWidth(), type);
			assertEquals(50, r.getHeight(), type);

			File dest = tmp.resolve("b." + type).toFile();
			// The call with false must give height 70. The later call with width -1, height 35 and
			// true keeps the ratio, so the expected width of 15 is 30 × 35 / 70 from a 30-wide
			// result.
			ImageUtils.imageResize(src, dest, type, 30, 70, false);
			assertEquals(70, ImageIO.read(dest).getHeight(), type);
			ImageUtils.imageResize(dest, type, -1, 35, true);
			assertEquals(15, ImageIO.read(dest).getWidth(), type);
			// Comparing only two letters lets jpg match the reader's name jpeg.
			assertTrue(format(dest).startsWith(type.substring(0, 2)), type);

			File comp = tmp.resolve("c." + type).toFile();
			// Even for PNG and GIF sources, the output must read as the source's own format at
			// width 100.
			ImageUtils.outputCompressedJpeg(src, 0.5f, comp);
			assertEquals(100, ImageIO.read(comp).getWidth(), type);
			assertTrue(format(comp).startsWith(type.substring(0, 2)), type);

			BufferedImage copy = ImageUtils.imageCopy(r);
			copy.setRGB(0, 0, 0);
			// Changing one pixel of the copy must leave the original unchanged, so the copy needs
			// its own raster.
			assertNotSame(r.getRaster(), copy.getRaster());
			assertTrue(r.getRGB(0, 0) != copy.getRGB(0, 0), type);
		}
	}

	/** A JPEG with an APP1 Exif segment: IFD0 DateTime and a GPS IFD at 37.5 N, 127 E. */
	private File jpegWithExif() throws Exception {
		File plain = draw("plain.jpg", "jpg", 40, 30);
		// The buffer fills exactly. The header takes 8 bytes, then IFD0 at 8 takes 2 + 2×12 + 4 =
		// 30 bytes to 38. The 20-byte date reaches 58, and the GPS IFD of 2 + 4×12 + 4 = 54 bytes
		// reaches 112. Two rational triples of 24 bytes each end at 160.
		ByteBuffer t = ByteBuffer.allocate(160);
		// "MM" marks a big-endian TIFF block, matching ByteBuffer's default order. 42 is the TIFF
		// marker and 8 the offset of IFD0.
		t.put("MM".getBytes()).putShort((short) 42).putInt(8);
		t.putShort((short) 2); // IFD0 at 8: 2 entries, next 0
		// Each 12-byte entry holds a tag, a type, a count and a value or offset. The date is ASCII
		// (type 2) with 20 bytes at 38, and the GPS pointer is a LONG (type 4) holding 58.
		t.putShort((short) 0x0132).putShort((short) 2).putInt(20).putInt(38);
		t.putShort((short) 0x8825).putShort((short) 4).putInt(1).putInt(58);
		t.putInt(0);
		t.put("2024:05:06 07:08:09\0".getBytes(StandardCharsets.US_ASCII)); // 38
		t.putShort((short) 4); // GPS IFD at 58: 4 entries, data at 112
		t.putShort((short) 1).putShort((short) 2).putInt(2).put("N\0\0\0".getBytes());
		t.putShort((short) 2).putShort((short) 5).putInt(3).putInt(112);
		t.putShort((short) 3).putShort((short) 2).putInt(2).put("E\0\0\0".getBytes());
		t.putShort((short) 4).putShort((short) 5).putInt(3).putInt(112 + 24);
		t.putInt(0);
		// Each triple is degrees, minutes and seconds as numerator/denominator pairs. Latitude is
		// 37 + 30/60 = 37.5 and longitude is 127.
		t.putInt(37).putInt(1).putInt(30).putInt(1).putInt(0).putInt(1);
		t.putInt(127).putInt(1).putInt(0).putInt(1).putInt(0).putInt(1);
		byte[] tiff = new byte[t.position()];
		t.flip().get(tiff);
		byte[] jpg = Files.readAllBytes(plain.toPath());
		ByteBuffer out = ByteBuffer.allocate(jpg.length + tiff.length + 10);
		// The segment goes right after the JPEG's first two bytes. Its length counts itself (2),
		// "Exif\0\0" (6) and the TIFF block, hence + 8. The output buffer adds 10 for the marker,
		// the length and that header.
		out.put(jpg, 0, 2).putShort((short) 0xFFE1).putShort((short) (tiff.length + 8)).put("Exif\0\0".getBytes()).put(tiff);
		out.put(jpg, 2, jpg.length - 2);
		File f = tmp.resolve("exif.jpg").toFile();
		Files.write(f.toPath(), out.array());
		return f;
	}

	@Test
	void metaGivesSizeExifAndGps() throws Exception {
		File f = jpegWithExif();
		ImageMeta meta = new ImageMeta(f);
		assertEquals(40, meta.get(ImageMeta.WIDTH));
		assertEquals(30, meta.get(ImageMeta.HEIGHT));
		assertEquals(f.length(), meta.get(ImageMeta.SIZE));
		assertEquals("2024:05:06 07:08:09", meta.get(ImageMeta.DATETIME));
		assertEquals(37.5, (Double) meta.get(ImageMeta.LATITUDE), 1e-9);
		assertEquals(127.0, (Double) meta.get(ImageMeta.LONGITUDE), 1e-9);

		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// System.out is swapped for a UTF-8 buffer while main runs and restored in finally, so a
		// failure inside main cannot leave output redirected.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			ImageMeta.main(new String[] { draw("m.png", "png", 7, 9).getPath() });
		} finally {
			System.setOut(out);
		}
		String text = buf.toString("UTF-8");
		assertTrue(text.contains("Image Width=7") && text.contains("Image Height=9"), text);
	}
}
