package com.pritevio.common.tools.compress;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;

/**
 * zip utils.
 */
public abstract class ZipUtils {

	/**
	 * get zip utils object.
	 *
	 * @return {@link NormalZipUtils}
	 */
	public static ZipUtils getZipUtils() {
		return new NormalZipUtils();
	}

	/**
	 * get encrypt zip utils object.
	 *
	 * @param password - password.
	 * @return {@link EncryptZipUtils}
	 */
	public static EncryptZipUtils getEncryptZipUtils(String password) {
		return new EncryptZipUtils(password);
	}

	/**
	 * add file to zip.
	 *
	 * @param filePath - file path (full file path : ex. Windows =>
	 *                 E:\test\test_file.txt).
	 * @return add file entry.
	 * @throws IOException - io exception.
	 */
	public abstract ZipEntry addFile(String filePath) throws IOException;

	/**
	 * add file to zip.
	 *
	 * @param filePath - file path (directory path).
	 *                 (ex. Windows => E:\test or /home/ubuntu).
	 * @param fileName - file name (text.txt).
	 * @return add file entry.
	 * @throws IOException - io exception.
	 */
	public abstract ZipEntry addFile(String filePath, String fileName) throws IOException;

	/**
	 * Adds a source file to be compressed, and specifies the file name.
	 *
	 * @param file     - the file to be compressed.
	 * @param fileName - the specified file name.
	 * @return ZipEntry - Returns a newly generated ZipEntry ZIP file entry.
	 * @throws IOException - file not exist.
	 */
	public abstract ZipEntry addFile(File file, String fileName) throws IOException;

	/**
	 * Adds a file to be compressed and specifies a file name.
	 *
	 * @param is           - zip file input stream.
	 * @param lastModified - last modified date.
	 * @param fileName     - specified file name .
	 * @return ZipEntry - Returns a newly generated ZipEntry ZIP file entry.
	 * @throws IOException IO exception.
	 */
	public abstract ZipEntry addFile(InputStream is, long lastModified, String fileName) throws IOException;

	/**
	 * Adds a directory entry to a ZIP file.
	 *
	 * @param dirPath - zip package directory.
	 * @return ZipEntry - Returns a newly generated ZipEntry ZIP file entry.
	 * @throws IOException - empty directory name.
	 */
	public abstract ZipEntry addDir(String dirPath) throws IOException;

	/**
	 * Compress the subdirectory of dir (contains the file included in the
	 * subdirectory).
	 *
	 * @param baseDir - a directory corresponding to the decompressed directory path
	 *                when unzipping.
	 * @param subDir  - the subdirectory to be compressed.
	 * @return {@link ZipUtils}
	 * @throws IOException IO exception.
	 */
	public abstract ZipUtils zipDir(String baseDir, String subDir) throws IOException;

	/**
	 * finish the zip file.
	 *
	 * @return finished zip file's size.
	 * @throws IOException - io exception.
	 */
	public abstract int close() throws IOException;

	/**
	 * get zip file's size.
	 *
	 * @return size.
	 * @throws IOException - io exception.
	 */
	public abstract int size() throws IOException;

	/**
	 * write zip file.
	 *
	 * @param output - zip file.
	 * @return InputStream file.
	 * @throws FileNotFoundException - file not exist.
	 * @throws IOException           - io exception.
	 */
	public abstract InputStream write(Object output) throws FileNotFoundException, IOException;

	/**
	 * write zip file.
	 *
	 * @param file - zip file.
	 * @return InputStream file.
	 * @throws FileNotFoundException - file not exist.
	 * @throws IOException           - io exception.
	 */
	public abstract InputStream write(File file) throws FileNotFoundException, IOException;

	/**
	 * write zip file.
	 *
	 * @param is - not read; the zip file is returned as a stream.
	 * @return InputStream file.
	 * @throws FileNotFoundException - file not exist.
	 * @throws IOException           - io exception.
	 */
	public abstract InputStream write(InputStream is) throws FileNotFoundException, IOException;

	/**
	 * unzip zip file to outFile.
	 *
	 * @param zipFile    - zip file.
	 * @param outDirFile - output directory.
	 * @return output directory file object.
	 * @throws FileNotFoundException - file not exist.
	 * @throws IOException           - io exception.
	 */
	public abstract File unzip(File zipFile, File outDirFile) throws FileNotFoundException, IOException;

	/**
	 * unzip zip file to outFile.
	 *
	 * @param zipFile    - zip file.
	 * @param outDirFile - output directory.
	 * @return output directory file object.
	 * @throws FileNotFoundException - file not exist.
	 * @throws IOException           - io exception.
	 */
	public abstract File unzip(InputStream zipFile, File outDirFile) throws FileNotFoundException, IOException;

	/**
	 * unzip file.
	 *
	 * @param zipFile    - zip file.
	 * @param outDirFile - output directory file.
	 * @return result.
	 * @throws FileNotFoundException - file not exist.
	 * @throws IOException           - io exception.
	 */
	public abstract File unzip(Object zipFile, File outDirFile) throws FileNotFoundException, IOException;
}
