/*
 * Builds a zip archive entirely in memory: a ZipOutputStream writes into a byte buffer as files,
 * streams and directory entries are added, recursively for whole directory trees. close must come
 * before size or write, because only close finishes the archive; write then copies the finished
 * bytes to a file or stream and returns an InputStream over what was written. unzip works on its
 * own, extracting a zip from a file, stream or path string into a directory and rejecting entries
 * that would land outside it.
 */
package com.pritevio.common.tools.compress;

import com.pritevio.common.tools.utility.IsFileFilter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipOutputStream;

/**
 * normal zip utils.<br>
 * you can create zip InputStream from InputStream, File, String(File path).
 *
 */
public class NormalZipUtils extends ZipUtils {

	/**
	 * Holds the whole archive, so memory use grows with the compressed size of everything added.
	 */
	protected java.io.ByteArrayOutputStream byteOutput = null;

	protected java.util.zip.ZipOutputStream zip = null;

	protected int BUFFER_SIZE = 1024;

	/**
	 * ZipOutputStream.DEFLATED is the method constant 8, so the default constructor sets
	 * compression level 8.
	 */
	protected int zipLevel = ZipOutputStream.DEFLATED;

	/**
	 * Set only by close; size and write refuse to run while it is false.
	 */
	protected boolean isClosed = false;

	/**
	 * constructor with default zip level.
	 */
	public NormalZipUtils() {
		this.byteOutput = new java.io.ByteArrayOutputStream();
		this.zip = new java.util.zip.ZipOutputStream(byteOutput);
		// The level must be 0 to 9 or -1, otherwise setLevel throws IllegalArgumentException.
		this.zip.setLevel(this.zipLevel);
	}

	/**
	 * constructor with zip level.
	 *
	 * @param level - zip file level.
	 */
	public NormalZipUtils(int level) {
		this.byteOutput = new java.io.ByteArrayOutputStream();
		this.zip = new java.util.zip.ZipOutputStream(byteOutput);
		this.zip.setLevel(level);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.pritevio.common.tools.compress.ZipUtils#addFile(java.lang.String)
	 */
	@Override
	public java.util.zip.ZipEntry addFile(String filePath) throws java.io.IOException {
		java.io.File file = new java.io.File(filePath);
		// The entry name is only the last path element, so /home/u/a.txt is stored as a.txt at the
		// archive root.
		String fileName = file.getName();

		java.util.zip.ZipEntry zentry = null;

		zentry = addFile(file, fileName);

		return zentry;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.pritevio.common.tools.compress.ZipUtils#addFile(java.lang.String,
	 * java.lang.String)
	 */
	@Override
	public java.util.zip.ZipEntry addFile(String filePath, String fileName) throws java.io.IOException {
		// filePath names the source file and fileName becomes the entry name, which may carry
		// folders such as docs/a.txt.
		java.io.File file = new java.io.File(filePath);
		java.util.zip.ZipEntry zentry = null;

		zentry = addFile(file, fileName);

		return zentry;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.pritevio.common.tools.compress.ZipUtils#addFile(java.io.File,
	 * java.lang.String)
	 */
	@Override
	public java.util.zip.ZipEntry addFile(java.io.File file, String fileName) throws java.io.IOException {
		java.io.InputStream is = new java.io.FileInputStream(file);

		java.util.zip.ZipEntry zentry = null;

		// The entry takes the file's last-modified time; the stream is closed after the copy.
		zentry = addFile(is, file.lastModified(), fileName);

		is.close();

		return zentry;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.pritevio.common.tools.compress.ZipUtils#addFile(java.io.InputStream,
	 * long, java.lang.String)
	 */
	@Override
	public java.util.zip.ZipEntry addFile(java.io.InputStream is, long lastModified, String fileName) throws java.io.IOException {

		byte[] buffer = new byte[this.BUFFER_SIZE];
		int len = -1;
		java.util.zip.ZipEntry zentry = new java.util.zip.ZipEntry(fileName);
		// Stored as the entry's modification time in the archive.
		zentry.setTime(lastModified);
		// putNextEntry also closes any entry still open, such as one left by addDir.
		this.zip.putNextEntry(zentry);
		// Copies the stream to its end into the current entry; the caller's stream is read but not
		// closed here.
		while ( (len = is.read(buffer, 0, this.BUFFER_SIZE)) >= 0) {
			this.zip.write(buffer, 0, len);
		}
		this.zip.closeEntry();

		return zentry;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.pritevio.common.tools.compress.ZipUtils#addDir(java.lang.String)
	 */
	@Override
	public java.util.zip.ZipEntry addDir(String dirPath) throws java.io.IOException {
		String path = dirPath;
		// Null, empty and "/" would give no usable directory name, so they are rejected.
		if ((dirPath == null) || "".equals(dirPath) || "/".equals(dirPath)) {
			throw new java.io.IOException("Directory name cannot empty.");
		}
		// ZipEntry treats names ending in "/" as directories, so docs becomes docs/.
		if (!path.endsWith("/")) {
			path = path + "/";
		}
		java.util.zip.ZipEntry zentry = new java.util.zip.ZipEntry(path);
		// The directory entry stays open with no data until the next putNextEntry or close ends
		// it.
		this.zip.putNextEntry(zentry);

		return zentry;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.pritevio.common.tools.compress.ZipUtils#close()
	 */
	@Override
	public int close() throws java.io.IOException {
		// Closing the ZipOutputStream writes the archive's trailing directory; no entries can be
		// added afterwards.
		this.zip.close();
		this.isClosed = true;

		// The returned count is the finished archive length in bytes.
		return this.byteOutput.size();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.pritevio.common.tools.compress.ZipUtils#size()
	 */
	@Override
	public int size() throws java.io.IOException {
		// Before close the buffer lacks the archive's trailing directory, so its size would not be
		// a valid zip length.
		if (!this.isClosed) {
			throw new java.io.IOException("ZipUtils is not closed.");
		}

		return this.byteOutput.size();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.pritevio.common.tools.compress.ZipUtils#zipDir(java.lang.String,
	 * java.lang.String)
	 */
	@Override
	public ZipUtils zipDir(String baseDir, String subDir) throws java.io.IOException {
		// Trailing slashes are stripped so the recursive calls join paths with exactly one slash.
		String bDir = ( (baseDir != null) && baseDir.endsWith("/")) ?
				baseDir.substring(0, baseDir.length() - 1) :
				baseDir;
		String sDir = ( (subDir != null) && subDir.endsWith("/")) ?
				subDir.substring(0, subDir.length() - 1) :
				subDir;

		// Example: zipDir("/data", "logs") reads /data/logs, adds entry logs/, stores file a.txt
		// as logs/a.txt, and recurses for subfolder x as zipDir("/data", "logs/x"). With a null or
		// empty subDir, baseDir's files go to the archive root with no directory entry.
		java.io.File dir = new java.io.File(baseDir + ( ( (sDir != null) && !"".equals(sDir)) ?
				"/" + sDir :
				""));

		if ( (sDir != null) && !"".equals(sDir)) {
			addDir(sDir);
		}

		// The IsFileFilter(true) list is added as files and the IsFileFilter(false) list is
		// recursed into as directories; listFiles gives null when dir cannot be listed, which the
		// loop guards skip.
		java.io.File[] fList = dir.listFiles(new IsFileFilter(true));
		for (int i = 0; (fList != null) && (i < fList.length); i++) {
			String addFilePath = ( (sDir != null) && !"".equals(sDir)) ?
					sDir + "/" + fList[i].getName() :
					fList[i].getName();
			addFile(fList[i], addFilePath);
		}

		java.io.File[] dList = dir.listFiles(new IsFileFilter(false));
		for (int i = 0; (dList != null) && (i < dList.length); i++) {
			String addDirPath = ( (sDir != null) && !"".equals(sDir)) ?
					sDir + "/" + dList[i].getName() :
					dList[i].getName();
			zipDir(bDir, addDirPath);
		}

		return this;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.pritevio.common.tools.compress.ZipUtils#write(java.lang.Object)
	 */
	@Override
	public java.io.InputStream write(Object output) throws java.io.FileNotFoundException, java.io.IOException {
		if (!this.isClosed) {
			throw new java.io.IOException("ZipUtils is not closed.");
		}

		// A File is created or truncated; any other value is cast to OutputStream, so other types
		// fail with ClassCastException.
		java.io.OutputStream os = (output instanceof java.io.File) ?
				new java.io.FileOutputStream((java.io.File) output) :
				(OutputStream) output;
		// Copies the whole finished archive from the in-memory buffer.
		java.io.InputStream input = new java.io.ByteArrayInputStream(this.byteOutput.toByteArray());
		byte[] buffer = new byte[this.BUFFER_SIZE];
		int len = -1;
		while ( (len = input.read(buffer, 0, this.BUFFER_SIZE)) >= 0) {
			os.write(buffer, 0, len);
		}

		close();
		// The target stream is closed here, including one passed in by the caller.
		os.close();

		// Returns a stream re-reading the written file, a copy of a ByteArrayOutputStream's bytes,
		// or null for other output streams.
		java.io.InputStream is = (output instanceof java.io.File) ?
				new java.io.FileInputStream((java.io.File) output) :
				(output instanceof java.io.ByteArrayOutputStream) ?
						new java.io.ByteArrayInputStream(((java.io.ByteArrayOutputStream) os).toByteArray()) :
						null;

		return is;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.pritevio.common.tools.compress.ZipUtils#write(java.io.File)
	 */
	@Override
	public java.io.InputStream write(java.io.File file) throws java.io.FileNotFoundException, java.io.IOException {

		return write( (Object) file);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.pritevio.common.tools.compress.ZipUtils#write(java.io.InputStream)
	 */
	@Override
	public java.io.InputStream write(InputStream is) throws java.io.FileNotFoundException, java.io.IOException {

		// An InputStream cannot be written to, so the zip file is returned as a stream instead.
		return write( (Object) new java.io.ByteArrayOutputStream());
	}

	/**
	 * Both typed overloads delegate to the Object version, which picks the source by runtime type.
	 */
	@Override
	public java.io.File unzip(java.io.File zipFile, java.io.File outDir) throws java.io.FileNotFoundException, java.io.IOException {

		return unzip( (Object) zipFile, outDir);
	}

	@Override
	public java.io.File unzip(java.io.InputStream zipFile, java.io.File outDir) throws java.io.FileNotFoundException, java.io.IOException {

		return unzip( (Object) zipFile, outDir);
	}

	@Override
	public java.io.File unzip(Object zipFile, java.io.File outDir) throws java.io.FileNotFoundException, java.io.IOException {
		int len = 0;
		byte[] b = new byte[BUFFER_SIZE];
		// Accepts a File, an InputStream or a String path; a caller's InputStream is closed when
		// extraction ends.
		java.io.InputStream is = (zipFile instanceof java.io.File) ?
				new java.io.FileInputStream((java.io.File) zipFile) :
				(zipFile instanceof InputStream) ?
						(java.io.InputStream) zipFile :
						(zipFile instanceof String) ?
								new java.io.FileInputStream((String) zipFile) :
								null;
		java.io.BufferedInputStream bis = new java.io.BufferedInputStream(is);
		java.util.zip.ZipInputStream zipInputStream = new java.util.zip.ZipInputStream(bis);
		java.util.zip.ZipEntry entry = null;

		while ( (entry = zipInputStream.getNextEntry()) != null) {
			java.io.File file;
			/**
			 * file name.
			 */
			String fileName = entry.getName();
			// With outDir /out, entry ../etc/x resolves to /etc/x and fails the prefix check; the
			// separator added to the prefix also stops /out2/x from passing. A null outDir skips
			// the check.
			file = new java.io.File(outDir, fileName);
			/**
			 * reject entries that resolve outside the output directory.
			 */
			if (outDir != null && !file.getCanonicalPath().startsWith(outDir.getCanonicalPath() + java.io.File.separator)) {
				zipInputStream.close();
				throw new java.io.IOException("Entry is outside of the target directory: " + fileName);
			}
			/**
			 * if directory => create directory.
			 */
			if (entry.isDirectory()) {
				// Missing directory entries are created; an entry naming an existing directory has
				// nothing to write.
				if (!file.exists() || !file.isDirectory()) {
					file.mkdirs();
					continue;
				}

			} else {
				/**
				 * if file => if parent directory is not exist => create directory.
				 */
				if (fileName.lastIndexOf("/") > 0) {
					// Parent folders are made for nested entries, since an archive need not hold
					// directory entries; a/b/c.txt creates a/b first.
					String subDir = fileName.substring(0, fileName.lastIndexOf("/"));
					java.io.File subDirFile = new java.io.File(outDir, subDir);
					if (!subDirFile.exists() || !subDirFile.isDirectory()) {
						subDirFile.mkdirs();
					}
				}
				/**
				 * create unziped file.
				 */
				java.io.FileOutputStream out = new java.io.FileOutputStream(file);
				// ZipInputStream.read returns -1 at the end of the current entry, which ends the
				// copy for that file.
				while ( (len = zipInputStream.read(b, 0, BUFFER_SIZE)) > 0) {
					out.write(b, 0, len);
				}
				out.close();
			}
		}
		// Closing the zip stream also closes the underlying source stream.
		zipInputStream.close();

		return outDir;
	}

}
