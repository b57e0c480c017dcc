/*
 * Tests HttpUrl's URL helpers offline and its downloads against a JDK HttpServer that runs in this
 * process, started once for the class. The server echoes each request's method, X-Test header and
 * query or body, so the text of a downloaded file shows what was sent. Paths under /named and
 * /encoded also return a Content-Disposition filename, raw UTF-8 or percent-encoded, to check how
 * the saved name is chosen.
 */
package com.pritevio.common.tools.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

class HttpUrlTest {
	static HttpServer server;
	static String base;

	@TempDir
	Path tmp;

	@BeforeAll
	static void start() throws Exception {
		// Binding port 0 on loopback lets the OS pick a free port, and base is built from the port
		// actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// /files/* answers "<method> <header X-Test> <request body or query>"; /named adds a Content-Disposition.
		server.createContext("/", ex -> {
			// A missing X-Test header concatenates as "null", as does the query of a GET without
			// one; the expected texts rely on both.
			String body = ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("X-Test") + " "
					+ ("GET".equals(ex.getRequestMethod()) ? ex.getRequestURI().getQuery() : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (ex.getRequestURI().getPath().startsWith("/named")) {
				// raw UTF-8 bytes in the header, as servers send them
				ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + new String("한글 보고서.txt".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1) + "\"");
			} else if (ex.getRequestURI().getPath().startsWith("/encoded")) {
				ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=%ED%95%9C%EA%B8%80.txt");
			}
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(b);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterAll
	static void stop() {
		// A delay of 0 stops the server without waiting for open exchanges.
		server.stop(0);
	}

	@Test
	void urlHelpers() {
		// The extension comes only from the last path segment, ignoring dots in directories and in
		// the query. A segment without a dot, or a path ending in a slash, gives null.
		assertEquals("png", HttpUrl.getFileExtFromUrl("http://h.test/a/b.c/img.png?x=1.jpg"));
		assertNull(HttpUrl.getFileExtFromUrl("http://h.test/a/noext"));
		assertNull(HttpUrl.getFileExtFromUrl("http://h.test/a.b/?x=1.jpg"));
		String page = "http://h.test:8080/a/b/page.html?q=1";
		assertEquals("http://h.test:8080/x.png", HttpUrl.getLinkFullURL(page, "/x.png"));
		assertEquals("http://h.test:8080/a/b/x.png", HttpUrl.getLinkFullURL(page, "./x.png"));
		assertEquals("http://h.test:8080/a/x.png", HttpUrl.getLinkFullURL(page, "../x.png"));
		// Going up past the root stays at the root, and an absolute link replaces the base
		// entirely.
		assertEquals("http://h.test:8080/x.png", HttpUrl.getLinkFullURL(page, "../../../x.png"));
		assertEquals("http://h.test:8080/a/b/x.png", HttpUrl.getLinkFullURL(page, "x.png"));
		assertEquals("https://o.test/y.png", HttpUrl.getLinkFullURL(page, "https://o.test/y.png"));
		// a base of scheme and host alone
		assertEquals("http://h.test/x.png", HttpUrl.getLinkFullURL("http://h.test", "x.png"));
		assertEquals("http://h.test/x.png", HttpUrl.getLinkFullURL("http://h.test", "/x.png"));
		// A query on the base is dropped before the link is resolved.
		assertEquals("http://h.test/x.png", HttpUrl.getLinkFullURL("http://h.test?q=1", "../x.png"));
	}

	@Test
	void downloadsIntoFolderOrOntoFile() throws Exception {
		File dir = tmp.toFile();
		// Saved into a directory, the file is named after the last path segment, without the
		// query.
		assertEquals("data.bin", HttpUrl.downloadUrl(dir, base + "/files/data.bin?k=v"));
		assertEquals("GET null k=v", Files.readString(tmp.resolve("data.bin")));

		// The params map is sent in the POST body and the X-Test header is passed through. The
		// saved name comes from Content-Disposition, not from the URL.
		assertEquals("한글 보고서.txt", HttpUrl.downloadUrl(dir, base + "/named/x", Map.of("a", "가"), "POST", Map.of("X-Test", "t")));
		assertEquals("POST t a=%EA%B0%80", Files.readString(tmp.resolve("한글 보고서.txt")));
		assertEquals("한글.txt", HttpUrl.downloadUrl(dir, base + "/encoded/y"));
		assertTrue(tmp.resolve("한글.txt").toFile().isFile());

		// A target that is not a directory is written as that file, while the returned name still
		// comes from the URL.
		File target = tmp.resolve("target.out").toFile();
		assertEquals("z.txt", HttpUrl.downloadUrl(target, base + "/files/z.txt"));
		assertEquals("GET null null", Files.readString(target.toPath()));
		File root = tmp.resolve("root.out").toFile();
		// A URL with no path gives an empty name.
		assertEquals("", HttpUrl.downloadUrl(root, base));
		assertEquals("GET null null", Files.readString(root.toPath()));
		// Downloading onto an existing file fails with a message that mentions FileExists. A clash
		// inside the directory also fails and leaves the earlier content of data.bin untouched.
		Exception e = assertThrows(Exception.class, () -> HttpUrl.downloadUrl(target, base + "/files/z.txt"));
		assertTrue(e.getMessage().contains("FileExists"));
		assertThrows(Exception.class, () -> HttpUrl.downloadUrl(dir, base + "/files/data.bin"));
		assertEquals("GET null k=v", Files.readString(tmp.resolve("data.bin")));
	}
}
