/*
 * Tests FileVo storage against a real temp store. Before any test, a properties file pointing
 * Globals.fileStorePath at the store is registered with Config, and a local HttpServer starts
 * serving one generated 600x300 PNG for every path. Files saved with a parentName and inputName
 * land under store/parentName/inputName/yyyyMM with a generated fake name, while saveUrlFile
 * stores directly under the folder it is given. This static state is shared by all tests, and the
 * server is stopped after them.
 */
package com.pritevio.common.tools.vo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockMultipartFile;

import com.pritevio.common.tools.data.Config;
import com.pritevio.common.tools.exception.FileTypeException;
import com.sun.net.httpserver.HttpServer;

class FileVoTest {
	/**
	 * The field is static because the static BeforeAll method needs it.
	 */
	@TempDir
	static Path tmp;
	static Path store;
	static HttpServer server;
	static byte[] png;

	@BeforeAll
	static void setUp() throws Exception {
		store = Files.createDirectory(tmp.resolve("store"));
		Path conf = tmp.resolve("test.properties");
		// Backslashes are turned into slashes because a properties file treats a backslash as an
		// escape.
		Files.writeString(conf, "Globals.fileStorePath=" + store.toString().replace('\\', '/') + "\n");
		Config.setConfigPath(conf.toString());

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB), "png", bos);
		png = bos.toByteArray();
		// Port 0 lets the system choose a free port; tests read it back through getAddress().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// Every path gets the same PNG, so only the URL's name decides the real name and the
			// extension checks.
			ex.sendResponseHeaders(200, png.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(png);
			}
		});
		server.start();
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	private static FileVo vo() {
		FileVo vo = new FileVo();
		vo.setParentName("board");
		vo.setInputName("files");
		return vo;
	}

	private static Path month() {
		return store.resolve("board/files/" + new SimpleDateFormat("yyyyMM").format(new Date()));
	}

	@Test
	void savesMultipartImageCompressedWithThumbnailsAndRemovesThem() throws Throwable {
		FileVo vo = vo();
		vo.setSaveThumnail(true);
		// An uploaded PNG is stored as JPEG: the fake name is 32 hex digits plus .jpg, the real
		// name's extension becomes jpg, and the check below reads the actual format.
		File f = vo.saveMultipartFile(new MockMultipartFile("file", "사진.png", "image/png", png));
		assertEquals(month().resolve(vo.getFakeName()).toFile(), f);
		assertTrue(vo.getFakeName().matches("[0-9a-f]{32}\\.jpg"), vo.getFakeName());
		assertEquals("사진.jpg", vo.getRealName());
		assertEquals("jpeg", ImageIO.getImageReaders(ImageIO.createImageInputStream(f)).next().getFormatName().toLowerCase());
		assertEquals(f.getPath(), vo.getFileFullPath());
		// Each thumbnail sits in a sibling folder named by its size key, with the width mapped to
		// that key.
		for (String size : vo.getThumnailSizes().keySet()) {
			BufferedImage t = ImageIO.read(month().resolve(size).resolve(vo.getFakeName()).toFile());
			assertEquals(vo.getThumnailSizes().get(size), t.getWidth(), size);
		}
		// removeFile returns 5 here, and the stored original is gone afterwards.
		assertEquals(5, vo.removeFile());
		assertFalse(f.exists());
	}

	@Test
	void savesStreamLocalAndUrlFiles() throws Throwable {
		FileVo vo = vo();
		File f = vo.saveInputStream("doc.txt", new ByteArrayInputStream("hello".getBytes()));
		assertEquals(month().resolve(vo.getFakeName()).toFile(), f);
		assertEquals("hello", Files.readString(f.toPath()));
		// The file size is kept as a string of the byte count.
		assertEquals("5", vo.getFileSize());

		FileVo local = vo();
		// saveLocalFile copies the file under a new fake name in the same month folder.
		File l = local.saveLocalFile(f);
		assertEquals(month().resolve(local.getFakeName()).toFile(), l);
		assertEquals("hello", Files.readString(l.toPath()));

		// With no parentName or inputName, the file goes straight under store/url.
		FileVo url = new FileVo();
		url.setSaveThumnail(true);
		File u = url.saveUrlFile("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/img/pic.png");
		assertEquals(store.resolve("url").resolve(url.getFakeName()).toFile(), u);
		// The real name is the last segment of the URL path, and the PNG keeps its 600 pixel
		// width, with a 100 pixel xs thumbnail.
		assertEquals("pic.png", url.getRealName());
		assertEquals(600, ImageIO.read(u).getWidth());
		assertEquals(100, ImageIO.read(store.resolve("url/xs").resolve(url.getFakeName()).toFile()).getWidth());

		FileVo plain = new FileVo();
		plain.setSaveThumnail(true);
		// Without an extension the real name is the path segment without the query, the bytes are
		// stored unchanged, and no thumbnail is made.
		File p = plain.saveUrlFile("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/download?id=3");
		assertEquals("download", plain.getRealName());
		assertEquals(png.length, p.length());
		assertFalse(store.resolve("url/xs").resolve(plain.getFakeName()).toFile().exists());
	}

	@Test
	void refusesForbiddenExtensionAndPathOutsideStore() throws Exception {
		// The extension check ignores case, since JSP in capitals is refused.
		assertThrows(FileTypeException.class, () -> vo().saveInputStream("run.JSP", new ByteArrayInputStream(new byte[1])));
		assertThrows(FileTypeException.class, () -> vo().saveMultipartFile(new MockMultipartFile("f", "x.exe", null, new byte[1])));
		assertThrows(FileTypeException.class, () -> vo().saveInputStream("page.htm", new ByteArrayInputStream(new byte[1])));
		assertThrows(FileTypeException.class, () -> vo().saveMultipartFile(new MockMultipartFile("f", "logo.svg", null, new byte[1])));
		// A refused URL download leaves the target folder present but empty.
		assertThrows(FileTypeException.class, () -> new FileVo().saveUrlFile("blocked", "http://127.0.0.1:" + server.getAddress().getPort() + "/run.jsp"));
		assertEquals(0, store.resolve("blocked").toFile().list().length);
		// The three-argument form takes a subfolder; one that climbs out of the store throws
		// IOException and creates nothing outside.
		assertThrows(IOException.class, () -> vo().saveInputStream("../outside", "a.txt", new ByteArrayInputStream(new byte[1])));
		assertFalse(tmp.resolve("outside").toFile().exists());
	}
}
