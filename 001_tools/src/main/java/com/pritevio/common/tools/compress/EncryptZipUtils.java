package com.pritevio.common.tools.compress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

public class EncryptZipUtils {

	protected ZipParameters zipParameters = null;
	protected ZipFile zipFile = null;
	protected List<File> fileList = null;
	protected boolean isClosed = false;
	protected int BUFFER_SIZE = 1024;
	protected String password = null;
	protected long zipSize = 0;

	public EncryptZipUtils(String password) {
		this.zipParameters = new ZipParameters();
		zipParameters.setCompressionMethod(CompressionMethod.DEFLATE);
		zipParameters.setCompressionLevel(CompressionLevel.ULTRA);
		zipParameters.setEncryptFiles(true);
		zipParameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
		this.password = password;
	}

	public EncryptZipUtils(String password, CompressionLevel level) {
		this.zipParameters = new ZipParameters();
		zipParameters.setCompressionMethod(CompressionMethod.DEFLATE);
		zipParameters.setCompressionLevel(level);
		zipParameters.setEncryptFiles(true);
		zipParameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
		this.password = password;
	}

	/**
	 * add file to encrypt zip file.
	 *
	 * @param filePath - file path (full file path : ex. Windows =>
	 *                 E:\test\test_file.txt).
	 * @return add file entry.
	 * @throws IOException - io exception.
	 */
	public File addFile(String filePath) throws IOException {
		if (fileList == null) {
			fileList = new ArrayList<File>();
		}

		File file = new File(filePath);
		fileList.add(file);

		return file;
	}

	/**
	 * add file to encrypt zip file.
	 *
	 * @param filePath - file path (directory path).
	 *                 (ex. Windows => E:\test or /home/ubuntu).
	 * @param fileName - file name (text.txt).
	 * @return add file entry.
	 * @throws IOException - io exception.
	 */
	public File addFile(String filePath, String fileName) throws IOException {
		if (fileList == null) {
			fileList = new ArrayList<File>();
		}

		File file = new File(filePath, fileName);
		fileList.add(file);

		return file;
	}

	/**
	 * Adds a source file to be compressed, and specifies the file name.
	 *
	 * @param dir      - the directory where the file is located.
	 * @param fileName - the specified file name.
	 * @return file - the file to be compressed.
	 * @throws IOException - io exception.
	 */
	public File addFile(File dir, String fileName) throws IOException {
		if (fileList == null) {
			fileList = new ArrayList<File>();
		}

		File file = new File(dir, fileName);
		fileList.add(file);

		return file;
	}

	/**
	 * mark the file list as complete; the zip file is built on write.
	 *
	 * @throws IOException - io exception.
	 */
	public void close() throws IOException {

		this.isClosed = true;
	}

	/**
	 * get encrypt zip file's size.
	 *
	 * @return size.
	 * @throws Exception - exception.
	 */
	public long size() throws Exception {
		if (!this.isClosed) {
			throw new Exception("EncryptZipUtils is not closed.");
		}

		// The temporary archive is deleted after write, so its length is kept from then.
		return zipSize;
	}

	/**
	 * write zip file.
	 *
	 * @param output - zip file.
	 * @return InputStream file.
	 * @throws FileNotFoundException - file not exist.
	 * @throws IOException           - io exception.
	 */
	public InputStream write(Object output) throws FileNotFoundException, IOException {
		if (!this.isClosed) {
			throw new IOException("EncryptZipUtils is not closed.");
		}

		File tmpFile = new File(System.getProperty("java.io.tmpdir"), "EncryptZipUtil_" + java.util.UUID.randomUUID().toString());
		zipFile = new ZipFile(tmpFile, password.toCharArray());
		OutputStream os = null;
		try {
			for (int i = 0; fileList != null && i < fileList.size(); i++) {
				zipFile.addFile(fileList.get(i), zipParameters);
			}
			os = (output instanceof File) ?
					new FileOutputStream((File) output) :
					(OutputStream) output;
			try (InputStream input = new FileInputStream(tmpFile)) {
				byte[] buffer = new byte[this.BUFFER_SIZE];
				int len = -1;
				while ((len = input.read(buffer, 0, this.BUFFER_SIZE)) >= 0) {
					os.write(buffer, 0, len);
				}
			}
			zipSize = tmpFile.length();
		} finally {
			// The temporary archive is deleted and the output closed, also when a step fails.
			tmpFile.delete();
			if (os != null) os.close();
		}
		InputStream is = (output instanceof File) ?
				new FileInputStream((File) output) :
				(output instanceof java.io.ByteArrayOutputStream) ?
						new java.io.ByteArrayInputStream(((java.io.ByteArrayOutputStream) os).toByteArray()) :
						null;

		return is;
	}

	/**
	 * write zip file.
	 *
	 * @param file - zip file.
	 * @return InputStream file.
	 * @throws FileNotFoundException - file not exist.
	 * @throws IOException           - io exception.
	 */
	public InputStream write(File file) throws FileNotFoundException, IOException {

		return write((Object) file);
	}

	/**
	 * write zip file.
	 *
	 * @param is - not read; the zip file is returned as a stream.
	 * @return InputStream file.
	 * @throws FileNotFoundException - file not exist.
	 * @throws IOException           - io exception.
	 */
	public InputStream write(InputStream is) throws FileNotFoundException, IOException {

		return write((Object) new java.io.ByteArrayOutputStream());
	}

	/**
	 * test code.
	 *
	 * @param args - none
	 * @throws Exception - exception.
	 */
	public static void main(String[] args) throws Exception {

		String[] files = new String[] {
				"D:\\Temp\\test.xlsx",
		};
		EncryptZipUtils zipUtils = ZipUtils.getEncryptZipUtils("<password>");
		for (int i = 0; i < files.length; i++) {
			zipUtils.addFile(files[i]);
		}
		zipUtils.close();

		zipUtils.write(new File("D:\\Temp\\test.xlsx.zip"));
	}
}
