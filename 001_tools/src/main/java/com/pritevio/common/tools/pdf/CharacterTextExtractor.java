package com.pritevio.common.tools.pdf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

/**
 * Collects every glyph of one page that PDFTextStripper keeps, with its position, then groups the
 * glyphs into lines by their baseline.
 */
public class CharacterTextExtractor extends PDFTextStripper {

	private List<TextElement> characters = new ArrayList<TextElement>();
	private List<TextLineElement> lines = new ArrayList<TextLineElement>();

	CharacterTextExtractor(int pageNumber) throws IOException {
		setStartPage(pageNumber);
		setEndPage(pageNumber);

		// PDFBox가 텍스트를 위치 기반으로 정렬하도록 둡니다.
		setSortByPosition(true);

		// PDF에 동일 문자가 겹쳐 렌더링된 경우 중복 추출을 줄입니다.
		setSuppressDuplicateOverlappingText(true);
	}

	public String extract(PDDocument document) throws IOException {
		String fullText = getText(document);
		// Must run after getText, because getText is what fills characters through
		// processTextPosition.
		buildTextLines();

		return fullText;
	}

	public List<TextElement> getCharacters() {
		return characters;
	}

	public List<TextLineElement> getLines() {
		return lines;
	}

	/**
	 * Glyphs are grouped in the order PDFBox delivered them, so only consecutive glyphs can share
	 * a line; a glyph that returns to an earlier y starts a new line.
	 */
	private void buildTextLines() {
		lines.clear();

		if (characters.isEmpty()) {
			return;
		}

		List<TextElement> currentLine = new ArrayList<TextElement>();

		for (TextElement character : characters) {
			if (currentLine.isEmpty()) {
				currentLine.add(character);
				continue;
			}

			// Compared against the running average baseline (endY), not the first glyph, so a line
			// can drift slightly without splitting.
			double baseY = getAverageY(currentLine);
			double averageHeight = getAverageHeight(currentLine);
			// Half the line's average glyph height, but at least 2: height 10 gives 5, height 3
			// gives 2.
			double lineTolerance = Math.max(2.0d, averageHeight * 0.5d);

			if (Math.abs(character.endY - baseY) <= lineTolerance) {
				currentLine.add(character);
			} else {
				addTextLine(currentLine);
				currentLine = new ArrayList<TextElement>();
				currentLine.add(character);
			}
		}

		addTextLine(currentLine);
	}

	private void addTextLine(List<TextElement> lineCharacters) {
		if (lineCharacters == null || lineCharacters.isEmpty()) {
			return;
		}

		// Sorts the caller's list in place so gaps are measured left to right.
		lineCharacters.sort((a, b) -> Double.compare(a.x, b.x));

		double minX = Double.MAX_VALUE;
		double minY = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE;
		double maxY = -Double.MAX_VALUE;

		double totalCharacterWidth = 0.0d;
		int widthCount = 0;

		for (TextElement character : lineCharacters) {
			minX = Math.min(minX, character.x);
			minY = Math.min(minY, character.y);
			maxX = Math.max(maxX, character.endX);
			maxY = Math.max(maxY, character.endY);

			if (character.width > 0.0d) {
				totalCharacterWidth += character.width;
				widthCount++;
			}
		}

		// Glyphs without a positive width are left out of the average; 3.0 is used when none has
		// one.
		double averageCharacterWidth = widthCount > 0
				? (totalCharacterWidth / widthCount)
				: 3.0d;

		// 글자 폭에 따라 동적으로 조정되는 공백 판단 기준입니다.
		// 같은 단어 안의 자간은 인식하지 않고, 실제 빈칸처럼 보이는 간격만 공백 처리합니다.
		double spaceThreshold = Math.max(1.5d, averageCharacterWidth * 0.45d);

		StringBuilder text = new StringBuilder();
		TextElement previous = null;

		for (TextElement character : lineCharacters) {
			if (previous != null) {
				double gap = character.x - previous.endX;

				// Overlapping glyphs give a negative gap and never add a space; the last-character
				// check keeps spaces from doubling. With average width 6 the threshold is 2.7.
				if (gap > spaceThreshold
						&& text.length() > 0
						&& text.charAt(text.length() - 1) != ' ') {
					text.append(' ');
				}
			}

			text.append(character.text);
			previous = character;
		}

		TextLineElement line = new TextLineElement();
		// 1-based, in the order lines are added.
		line.lineNumber = lines.size() + 1;
		line.text = text.toString();

		line.x = ImagePositionExtractor.round(minX);
		line.y = ImagePositionExtractor.round(minY);
		line.width = ImagePositionExtractor.round(maxX - minX);
		line.height = ImagePositionExtractor.round(maxY - minY);
		line.endX = ImagePositionExtractor.round(maxX);
		line.endY = ImagePositionExtractor.round(maxY);
		line.characterCount = lineCharacters.size();

		lines.add(line);
	}

	private double getAverageY(List<TextElement> elements) {
		double total = 0.0d;

		for (TextElement element : elements) {
			total += element.endY;
		}

		return total / elements.size();
	}

	private double getAverageHeight(List<TextElement> elements) {
		double total = 0.0d;

		for (TextElement element : elements) {
			total += element.height;
		}

		return total / elements.size();
	}

	@Override
	protected void processTextPosition(TextPosition textPosition) {
		String unicode = textPosition.getUnicode();

		// Called for every position, so fullText still follows PDFTextStripper's own output. It
		// runs first: a glyph kept is the last of its article's list (a diacritic may instead be
		// merged into the glyph before it), and one drawn again over itself is dropped.
		super.processTextPosition(textPosition);
		boolean kept = textPosition.isDiacritic() || getCharactersByArticle().stream()
				.anyMatch(article -> !article.isEmpty() && article.get(article.size() - 1) == textPosition);

		if (unicode != null && !unicode.isEmpty() && kept) {
			TextElement element = new TextElement();

			element.text = unicode;

			// PDFTextStripper가 반환하는 값은 이미 좌상단 기준 좌표로 들어옵니다.
			// x는 오른쪽으로, y는 아래쪽으로 증가하는 값입니다. YDirAdj is the baseline, so the
			// glyph box spans from one height above it down to it.
			element.x = ImagePositionExtractor.round(textPosition.getXDirAdj());
			element.y = ImagePositionExtractor.round(textPosition.getYDirAdj() - textPosition.getHeightDir());
			element.width = ImagePositionExtractor.round(textPosition.getWidthDirAdj());
			element.height = ImagePositionExtractor.round(textPosition.getHeightDir());

			element.endX = ImagePositionExtractor.round(textPosition.getXDirAdj() + textPosition.getWidthDirAdj());
			element.endY = ImagePositionExtractor.round(textPosition.getYDirAdj());

			element.fontSize = ImagePositionExtractor.round(textPosition.getFontSizeInPt());
			element.direction = ImagePositionExtractor.round(textPosition.getDir());

			element.characterCodes = textPosition.getCharacterCodes();

			if (textPosition.getFont() != null) {
				element.fontName = textPosition.getFont().getName();
			}

			characters.add(element);
		}
	}
}
