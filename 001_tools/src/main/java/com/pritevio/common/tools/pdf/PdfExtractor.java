/*
 * Opens one PDF from a path, file, byte array or stream and keeps it open until close is called.
 * For each requested page, pageExtract checks the 1-based number and works out the displayed size
 * from the crop box and normalized rotation. It then runs CharacterTextExtractor for the text,
 * glyphs and lines, followed by ImagePositionExtractor for the images, and gathers them all in a
 * PageExtractionResult. The extract overloads wrap page results in a PdfExtractionResult whose
 * counters sum the per-page counts, with coordinates in points from a top-left origin.
 */
package com.pritevio.common.tools.pdf;

import com.pritevio.common.tools.utility.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

public class PdfExtractor {

	/**
	 * Set by every constructor, shared by all extraction calls, and released only by close.
	 */
	PDDocument document = null;

	/**
	 * Checks first that the path names an existing regular file, so a missing file or a directory
	 * gives a clear IOException before any parsing starts.
	 */
	public PdfExtractor(String path) throws IOException {
		if (!Files.isRegularFile(Paths.get(path))) {
			throw new IOException("PDF 파일을 찾을 수 없습니다: " + path);
		}

		this.document = Loader.loadPDF(new File(path));
	}

	public PdfExtractor(File file) throws IOException {
		if (!Files.isRegularFile(Paths.get(file.getAbsolutePath()))) {
			throw new IOException("PDF 파일을 찾을 수 없습니다: " + file.getAbsolutePath());
		}

		this.document = Loader.loadPDF(file);
	}

	/**
	 * Bytes and streams have no file to check, so bad input fails inside the PDFBox parser
	 * instead.
	 */
	public PdfExtractor(byte[] bytes) throws IOException {
		this.document = Loader.loadPDF(bytes);
	}

	public PdfExtractor(InputStream input) throws IOException {
		// The buffer reads the whole stream into memory, because the parser must seek in it.
		this.document = Loader.loadPDF(new RandomAccessReadBuffer(input));
	}

	/**
	 * Brings any rotation into the range 0 to 359 and keeps only right angles: -90 becomes 270,
	 * 450 becomes 90, and 45 becomes 0.
	 */
	private int normalizeRotation(int rotation) {
		int normalized = rotation % 360;

		if (normalized < 0) {
			normalized += 360;
		}

		switch (normalized) {
			case 90:
			case 180:
			case 270:
				return normalized;
			default:
				return 0;
		}
	}

	/**
	 * At 90 or 270 degrees the page is viewed on its side, so width and height swap: a 612 by 792
	 * crop box reports 792 by 612.
	 */
	private PageSize calculateDisplayedPageSize(PDRectangle cropBox, int rotation) {
		if (rotation == 90 || rotation == 270) {
			return new PageSize(
					ImagePositionExtractor.round(cropBox.getHeight()),
					ImagePositionExtractor.round(cropBox.getWidth())
			);
		}

		return new PageSize(
				ImagePositionExtractor.round(cropBox.getWidth()),
				ImagePositionExtractor.round(cropBox.getHeight())
		);
	}

	public PageExtractionResult pageExtract(int pageNumber) throws IOException, IllegalArgumentException {
		return pageExtract(pageNumber, false);
	}

	public PageExtractionResult pageExtract(int pageNumber, boolean hasImgBuf) throws IOException, IllegalArgumentException {
		return pageExtract(pageNumber, null, hasImgBuf);
	}

	/**
	 * The page number is 1-based. getPage needs the 0-based index, while CharacterTextExtractor
	 * takes the 1-based number. Out-of-range numbers throw before any work is done.
	 */
	public PageExtractionResult pageExtract(int pageNumber, String imgDir, boolean hasImgBuf) throws IOException, IllegalArgumentException {
		if (pageNumber < 1) {
			throw new IllegalArgumentException("페이지 번호는 1 이상이어야 합니다.");
		}

		int totalPages = document.getNumberOfPages();

		if (pageNumber > totalPages) {
			throw new IllegalArgumentException("요청한 페이지가 PDF 범위를 벗어났습니다. 요청 페이지=" + pageNumber + ", 전체 페이지=" + totalPages);
		}

		int pageIndex = pageNumber - 1;
		PDPage page = document.getPage(pageIndex);

		PDRectangle cropBox = page.getCropBox();
		int rotation = normalizeRotation(page.getRotation());

		PageExtractionResult result = new PageExtractionResult();
		result.pageNumber = pageNumber;
		result.pageIndex = pageIndex;
		result.rotation = rotation;

		PageSize displayedSize = calculateDisplayedPageSize(cropBox, rotation);

		result.pageWidth = displayedSize.getWidth();
		result.pageHeight = displayedSize.getHeight();

		// Text runs first through its own stripper, which loads the page from the document. The
		// image pass then processes the same page a second time.
		CharacterTextExtractor textExtractor = new CharacterTextExtractor(pageNumber);
		result.fullText = textExtractor.extract(document);
		result.characters = textExtractor.getCharacters();
		result.lines = textExtractor.getLines();

		ImagePositionExtractor imageExtractor = new ImagePositionExtractor(page, cropBox, rotation, pageNumber, imgDir, hasImgBuf);
		imageExtractor.processPage(page);

		result.images = imageExtractor.getImages();

		return result;
	}

	public PdfExtractionResult extract() throws IOException {
		return extract(null);
	}

	public PdfExtractionResult extract(String imgDir) throws IOException {
		return extract(imgDir, false);
	}

	public PdfExtractionResult extract(String imgDir, boolean hasImgBuf) throws IOException {
		PdfExtractionResult result = this.pdfBaseExtract();
		
		int totalPages = document.getNumberOfPages();
		
		// The page list is created only if the new result has none, so that
		// addPdfPageExtractionResult can append to it.
		if(result.pageResults == null) {
			result.pageResults = new ArrayList<PageExtractionResult>();
		}

		for (int pageIndex = 0; pageIndex < totalPages; pageIndex++) {
			addPdfPageExtractionResult(result, pageIndex + 1, imgDir, hasImgBuf);
		}

		return result;
	}

	/**
	 * Page numbers are 1-based and processed in the given order. A repeated number is extracted
	 * twice. An out-of-range number throws IllegalArgumentException partway through, and the
	 * partly filled result is never returned.
	 */
	public PdfExtractionResult extract(int[] pages, String imgDir, boolean hasImgBuf) throws IOException {
		PdfExtractionResult result = this.pdfBaseExtract();

		if(result.pageResults == null) {
			result.pageResults = new ArrayList<PageExtractionResult>();
		}

		for (int pageIndex = 0; pageIndex < pages.length; pageIndex++) {
			addPdfPageExtractionResult(result, pages[pageIndex], imgDir, hasImgBuf);
		}

		return result;
	}
	
	protected PdfExtractionResult pdfBaseExtract() {
		PdfExtractionResult result = new PdfExtractionResult();
		result.totalPages = document.getNumberOfPages();

		result.pdfUnit = "point";
		result.coordinateOrigin = "top-left";
		result.coordinateDescription = "x는 오른쪽으로 증가하고 y는 아래쪽으로 증가";
		
		return result;
	}
	
	/**
	 * Appends one page and adds its character, line and image counts to the document totals. The
	 * totals match pageResults only if every page is added through this method.
	 */
	public void addPdfPageExtractionResult(PdfExtractionResult pdfResult, int pageNumber, String imgDir, boolean hasImgBuf) throws IOException, IllegalArgumentException {
		PageExtractionResult pageResult = pageExtract(pageNumber, imgDir, hasImgBuf);

		pdfResult.pageResults.add(pageResult);
		
		pdfResult.characters += pageResult.characters.size();
		pdfResult.lines += pageResult.lines.size();
		pdfResult.images += pageResult.images.size();
		pdfResult.pages++;
	}
	
	public void close() throws IOException {
		if (document != null) {
			document.close();
		}
	}

	/**
	 * Takes the PDF path and an optional image directory, extracts every page, and writes the
	 * result's string form to a fixed file.
	 */
	public static void main(String[] args) throws Exception {
		PdfExtractor extractor = new PdfExtractor(args[0]);

		PdfExtractionResult result = null;
		if(args.length >= 2) {
			result = extractor.extract(args[1]);
		} else {
			result = extractor.extract();
		}
		
		FileUtil.writeFile("D:/Temp/data.json", result.toString());
	}
}
