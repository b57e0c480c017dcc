/*
 * Builds a two-page PDF with PDFBox once per class, then checks PdfExtractor's whole-document
 * extract, its single-page pageExtract and its command-line main against known positions. PDFBox
 * draws from a bottom-left origin, but the extractor reports top-left coordinates, so each y is
 * flipped against the 792-point letter page height. A second PDF, built inside its own test,
 * checks that text drawn twice at the same spot is kept once.
 */
package com.pritevio.common.tools.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Text, lines and images of a two-page letter-size PDF built here: "Hello PDF" at (100, 700) and a
 * 10x8 image drawn 50x40 at (100, 500) on page 1, "Second page" on page 2.
 */
class PdfExtractorTest {
	@TempDir
	static Path dir;
	static File pdf;

	@BeforeAll
	static void buildPdf() throws Exception {
		pdf = dir.resolve("test.pdf").toFile();
		try (PDDocument doc = new PDDocument()) {
			// The image is 10x8 pixels but is drawn at 50x40 points, so pixelWidth (10) and width
			// (50) differ.
			BufferedImage img = new BufferedImage(10, 8, BufferedImage.TYPE_INT_RGB);
			String[] texts = {"Hello PDF", "Second page"};
			for (int i = 0; i < 2; i++) {
				PDPage page = new PDPage(PDRectangle.LETTER);
				doc.addPage(page);
				try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
					cs.beginText();
					cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
					cs.newLineAtOffset(100, 700);
					cs.showText(texts[i]);
					cs.endText();
					// Only page 1 gets the image, which gives the document-wide image count of 1.
					if (i == 0) cs.drawImage(LosslessFactory.createFromImage(doc, img), 100, 500, 50, 40);
				}
			}
			// The directory is static, so this file lives for the whole class and every test reads
			// the same document.
			doc.save(pdf);
		}
	}

	@Test
	void extractsTextLinesAndImagesWithTopLeftPositions() throws Exception {
		File imgDir = dir.resolve("img").toFile();
		PdfExtractor extractor = new PdfExtractor(pdf.getPath());
		PdfExtractionResult r = extractor.extract(imgDir.getPath());
		extractor.close();
		assertEquals(2, r.totalPages);
		assertEquals(2, r.pages);
		assertEquals(1, r.images);
		assertEquals(2, r.lines);
		PageExtractionResult p1 = r.pageResults.get(0);
		// A letter page is 8.5 inches × 72 points = 612 points wide.
		assertEquals(612.0, p1.pageWidth);
		assertEquals("Hello PDF", p1.fullText.trim());
		assertEquals("Hello PDF", p1.lines.get(0).text);
		TextElement h = p1.characters.get(0);
		assertEquals("H", h.text);
		assertEquals(100.0, h.x);
		// the box of "H" ends at the baseline (y 92) and starts its height (6.936 at 12 pt) above
		assertEquals(85.064, h.y);
		assertEquals(92.0, h.endY);
		assertEquals(92.0, p1.lines.get(0).endY);
		ImageElement img = p1.images.get(0);
		assertEquals(100.0, img.x);
		// 792 − 500 − 40 = 252: the image's top edge measured from the top of the page.
		assertEquals(252.0, img.y);
		assertEquals(50.0, img.width);
		assertEquals(40.0, img.height);
		assertEquals(10, img.pixelWidth);
		// The image is also written as a PNG into the directory passed to extract.
		assertTrue(new File(imgDir, "image-001_001.png").isFile());
		assertEquals("Second page", r.pageResults.get(1).lines.get(0).text);
	}

	@Test
	void textDrawnTwiceAtTheSameSpotIsCollectedOnce() throws Exception {
		File twice = dir.resolve("twice.pdf").toFile();
		try (PDDocument doc = new PDDocument()) {
			PDPage page = new PDPage(PDRectangle.LETTER);
			doc.addPage(page);
			try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
				for (int i = 0; i < 2; i++) {
					cs.beginText();
					cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
					cs.newLineAtOffset(100, 700);
					cs.showText("Bold");
					cs.endText();
				}
			}
			doc.save(twice);
		}
		PdfExtractor extractor = new PdfExtractor(twice.getPath());
		PageExtractionResult p = extractor.pageExtract(1);
		extractor.close();
		assertEquals("Bold", p.lines.get(0).text);
		// Four characters, not eight: the glyphs of the second drawing at the same position are
		// dropped.
		assertEquals(4, p.characters.size());
	}

	@Test
	void pageExtractKeepsImageBufferAndRefusesOutOfRangePages() throws Exception {
		// This builds the extractor from a stream instead of a path.
		PdfExtractor extractor = new PdfExtractor(new FileInputStream(pdf));
		// Passing true keeps the decoded image in bufferedImage on the result.
		assertNotNull(extractor.pageExtract(1, true).images.get(0).bufferedImage);
		// Pages are numbered from 1, so both 0 and 3 fall outside the valid range of 1 to 2.
		assertThrows(IllegalArgumentException.class, () -> extractor.pageExtract(0));
		assertThrows(IllegalArgumentException.class, () -> extractor.pageExtract(3));
		extractor.close();
	}

	@Test
	void mainWritesResultJsonToItsFixedPath() throws Exception {
		// main's fixed output path D:/Temp/data.json is read back relative to the child's working
		// directory. On a file system where "D:" is an ordinary name, that means creating
		// work/D:/Temp first; two getParent calls then lead back to work.
		Path work = Files.createDirectories(dir.resolve("work/D:/Temp")).getParent().getParent();
		String java = System.getProperty("java.home") + "/bin/java";
		// A JVM cannot change its own working directory, so main runs in a child process started
		// in work, with the same classpath.
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), PdfExtractor.class.getName(), pdf.getPath())
				.directory(work.toFile()).inheritIO().start();
		// An exit code of 0 is required before the JSON is read.
		assertEquals(0, p.waitFor());
		JsonNode json = new ObjectMapper().readTree(work.resolve("D:/Temp/data.json").toFile());
		// The JSON records which origin its coordinates use.
		assertEquals("top-left", json.get("coordinateOrigin").asText());
		assertEquals("Hello PDF", json.get("pageResults").get(0).get("lines").get(0).get("text").asText());
	}
}
