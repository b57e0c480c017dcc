/*
 * Renders DownloadView and ListingJsonView into mock responses and checks the bytes and headers
 * they write. The download tests cover which model entry is sent, the encoded file name, byte
 * ranges taken from request headers, streams whose available() reports too little, and offsets
 * past 2 GB. The JSON tests cover the list and data keys and the charset of the content type.
 */
package com.pritevio.common.web.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class ViewsTest {

	/**
	 * Each call gets a fresh response, so nothing carries over between renders.
	 */
	static MockHttpServletResponse render(org.springframework.web.servlet.View view, Map<String, Object> model, MockHttpServletRequest request) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		view.render(model, request, response);
		return response;
	}

	@Test
	void downloadViewStreamsTheFirstFileAsAttachment(@TempDir Path dir) throws Exception {
		File file = Files.writeString(dir.resolve("x.txt"), "0123456789").toFile();
		// A LinkedHashMap keeps insertion order. The String is skipped, the File is the first
		// entry that can be sent, and the stream after it is not sent.
		Map<String, Object> model = new LinkedHashMap<String, Object>();
		model.put("title", "not a file");
		model.put("year report.txt", file);
		model.put("other.txt", new ByteArrayInputStream(new byte[] {1}));
		MockHttpServletResponse response = render(new DownloadView(), model, new MockHttpServletRequest());
		assertEquals("0123456789", response.getContentAsString());
		// The space in the model key is encoded as %20 in the attachment file name, and the length
		// is the file's ten bytes.
		assertEquals("attachment; filename=\"year%20report.txt\";", response.getHeader("Content-Disposition"));
		assertEquals(10, response.getContentLength());
	}

	@Test
	void downloadRangeFromRequestHeaders() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		// A start of 2 with a length of 3 selects bytes 2, 3 and 4 of ten, so the body is 234.
		request.addHeader("Content-Start-Byte", "2");
		request.addHeader("Content-Length-Byte", "3");
		MockHttpServletResponse response = render(new DownloadView(), Map.of("data.bin", new ByteArrayInputStream("0123456789".getBytes())), request);
		assertEquals("234", response.getContentAsString());
		// The total size and the start go back as headers, while Content-Length counts only the
		// three bytes sent.
		assertEquals("10", response.getHeader("File-Content-Length"));
		assertEquals("2", response.getHeader("File-Content-Start"));
		assertEquals(3, response.getContentLength());
	}

	@Test
	void downloadOfAStreamGoesToItsEnd() throws Exception {
		// available() gives only the first part here
		SequenceInputStream in = new SequenceInputStream(new ByteArrayInputStream("01234".getBytes()), new ByteArrayInputStream("56789".getBytes()));
		assertEquals("0123456789", render(new DownloadView(), Map.of("data.bin", in), new MockHttpServletRequest()).getContentAsString());
	}

	@Test
	void downloadFromAnOffsetOfAFileOver2GB(@TempDir Path dir) throws Exception {
		File file = dir.resolve("big.bin").toFile();
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			// 2^31 is 2147483648, one past Integer.MAX_VALUE, so an offset held in an int would
			// overflow.
			raf.setLength(1L << 31);
			raf.seek(1L << 31);
			raf.write("0123456789".getBytes());
		}
		MockHttpServletRequest request = new MockHttpServletRequest();
		// The start is sent as a long in text form, and the body must be the ten bytes written at
		// that offset.
		request.addHeader("Content-Start-Byte", Long.toString(1L << 31));
		assertEquals("0123456789", render(new DownloadView(), Map.of("big.bin", file), request).getContentAsString());
	}

	@Test
	void listingJsonViewWritesListOrData() throws Exception {
		List<Object> rows = List.of(Map.of("id", 1), Map.of("id", 2));
		// Rows under the list key are written as a JSON array.
		assertEquals("[{\"id\":1},{\"id\":2}]", render(new ListingJsonView(), Map.of("list", rows), new MockHttpServletRequest()).getContentAsString());
		MockHttpServletResponse response = render(new ListingJsonView(), Map.of("data", List.of("a", "b")), new MockHttpServletRequest());
		assertEquals("[\"a\",\"b\"]", response.getContentAsString());
		// Without a content type being set, the view answers with UTF-8 JSON.
		assertEquals("application/json;charset=UTF-8", response.getContentType());
	}

	@Test
	void listingJsonViewWritesInTheDeclaredCharset() throws Exception {
		ListingJsonView view = new ListingJsonView();
		assertArrayEquals("[\"서울\"]".getBytes("UTF-8"), render(view, Map.of("data", List.of("서울")), new MockHttpServletRequest()).getContentAsByteArray());
		// Setting another charset in the content type changes the bytes written, here to EUC-KR.
		view.setContentType("application/json;charset=EUC-KR");
		assertArrayEquals("[\"서울\"]".getBytes("EUC-KR"), render(view, Map.of("data", List.of("서울")), new MockHttpServletRequest()).getContentAsByteArray());
	}
}
