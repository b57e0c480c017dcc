/*
 * Tests ZipUtils and EncryptZipUtils on a small file tree in a JUnit temp directory. Entries added
 * by path, by name, by stream and as a directory must all appear in the archive and come back out
 * through each unzip form. An entry pointing above the output folder must be rejected. An
 * encrypted archive must open only with its own password and must leave no temp files behind.
 */
package com.pritevio.common.tools.compress;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.lingala.zip4j.exception.ZipException;

class ZipTest {
	@TempDir
	Path tmp;

	/**
	 * Builds base/a.txt, base/sub/b.txt and base/sub/deep/c.txt, holding A, B and C.
	 */
	private File tree() throws IOException {
		Path base = tmp.resolve("base");
		Files.createDirectories(base.resolve("sub/deep"));
		Files.writeString(base.resolve("a.txt"), "A");
		Files.writeString(base.resolve("sub/b.txt"), "B");
		Files.writeString(base.resolve("sub/deep/c.txt"), "C");
		return base.toFile();
	}

	@Test
	void zipsInMemoryAndUnzipsTheTree() throws Exception {
		File base = tree();
		ZipUtils zip = ZipUtils.getZipUtils();
		zip.addFile(new File(base, "a.txt").getPath());
		zip.addFile(new File(base, "a.txt").getPath(), "named.txt");
		zip.addFile(new ByteArrayInputStream("S".getBytes()), 0L, "stream.txt");
		zip.addDir("empty");
		// zipDir adds the named folder under base together with its subfolders as separate
		// entries, as the name set below shows: sub/, sub/deep/ and their files.
		zip.zipDir(base.getPath(), "sub");
		// close gives the archive's byte count, and every write form below must yield exactly that
		// many bytes.
		int size = zip.close();
		assertEquals(size, zip.size());
		File zipFile = tmp.resolve("out.zip").toFile();
		zip.write(zipFile);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		zip.write(bos);
		assertEquals(size, bos.size());
		assertEquals(size, zip.write(new ByteArrayInputStream(new byte[0])).readAllBytes().length);

		Set<String> names = new TreeSet<>();
		try (ZipFile zf = new ZipFile(zipFile)) {
			zf.stream().forEach(e -> names.add(e.getName()));
			assertEquals("C", new String(zf.getInputStream(zf.getEntry("sub/deep/c.txt")).readAllBytes()));
		}
		// Eight names: three files from addFile, one empty directory, and four entries from
		// zipDir.
		assertEquals(Set.of("a.txt", "named.txt", "stream.txt", "empty/", "sub/", "sub/b.txt", "sub/deep/", "sub/deep/c.txt"), names);

		File out1 = Files.createDirectory(tmp.resolve("u1")).toFile(), out2 = Files.createDirectory(tmp.resolve("u2")).toFile(),
				out3 = Files.createDirectory(tmp.resolve("u3")).toFile();
		zip.unzip(zipFile, out1);
		zip.unzip(new ByteArrayInputStream(bos.toByteArray()), out2);
		// The third unzip passes the path as an Object on a fresh ZipUtils, which covers the
		// path-string form.
		ZipUtils.getZipUtils().unzip((Object) zipFile.getPath(), out3);
		for (File out : new File[] { out1, out2, out3 }) {
			assertEquals("C", Files.readString(out.toPath().resolve("sub/deep/c.txt")));
			assertEquals("S", Files.readString(out.toPath().resolve("stream.txt")));
			assertTrue(new File(out, "empty").isDirectory());
		}
	}

	@Test
	void unzipRefusesEntryOutsideOutDir() throws Exception {
		File evil = tmp.resolve("evil.zip").toFile();
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(evil))) {
			// An entry named ../x.txt would land beside out; unzip must throw IOException and
			// leave tmp/x.txt absent.
			zos.putNextEntry(new ZipEntry("../x.txt"));
			zos.write("X".getBytes());
		}
		File out = Files.createDirectory(tmp.resolve("out")).toFile();
		assertThrows(IOException.class, () -> ZipUtils.getZipUtils().unzip(evil, out));
		assertTrue(!tmp.resolve("x.txt").toFile().exists());
	}

	private static int encryptTemps() {
		// Counts files in java.io.tmpdir whose names start with EncryptZipUtil_, so the test can
		// check that the encrypted zip removes any it makes.
		return new File(System.getProperty("java.io.tmpdir")).list((d, n) -> n.startsWith("EncryptZipUtil_")).length;
	}

	@Test
	void encryptZipOpensOnlyWithItsPassword() throws Exception {
		File base = tree();
		int temps = encryptTemps();
		EncryptZipUtils zip = ZipUtils.getEncryptZipUtils("s3cret");
		zip.addFile(new File(base, "a.txt").getPath());
		// extractAll puts this entry at x/b.txt, so a base path with a relative name stores the
		// entry under its file name only.
		zip.addFile(base.getPath(), "sub/b.txt");
		zip.addFile(new File(base, "sub/deep"), "c.txt");
		zip.close();
		File zipFile = tmp.resolve("enc.zip").toFile();
		zip.write(zipFile);
		assertEquals(zipFile.length(), zip.size());
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		zip.write(bos);
		assertEquals(zipFile.length(), bos.size());
		assertEquals(zipFile.length(), zip.write(new ByteArrayInputStream(new byte[0])).readAllBytes().length);
		// Writing into a missing folder must throw IOException, and the temp count afterwards must
		// be unchanged.
		assertThrows(IOException.class, () -> zip.write(tmp.resolve("no/such.zip").toFile()));
		assertEquals(temps, encryptTemps());

		net.lingala.zip4j.ZipFile zf = new net.lingala.zip4j.ZipFile(zipFile, "s3cret".toCharArray());
		assertTrue(zf.isEncrypted());
		assertEquals(3, zf.getFileHeaders().size());
		zf.extractAll(tmp.resolve("x").toString());
		assertEquals("B", Files.readString(tmp.resolve("x/b.txt"), StandardCharsets.UTF_8));
		net.lingala.zip4j.ZipFile wrong = new net.lingala.zip4j.ZipFile(zipFile, "other".toCharArray());
		assertThrows(ZipException.class, () -> wrong.extractAll(tmp.resolve("y").toString()));
	}
}
