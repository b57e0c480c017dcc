/*
 * Streams a File or InputStream found in the view model to the HTTP response, as an attachment or,
 * in view mode, with its detected type. renderMergedOutputModel picks the model entry, sets type,
 * name and headers, then hands the copy to fileProcessor, which opens the file and delegates to
 * inputStreamProcessor. Two request headers can ask for a byte range, and the bytes actually
 * written become the content length.
 */
package com.pritevio.common.web.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.activation.MimetypesFileTypeMap;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.view.AbstractView;

public class DownloadView extends AbstractView {
	
	protected String DEFAULT_CONTENT_TYPE = "application/download";
	/**
	 * When true, the detected type is sent and no attachment disposition header is added.
	 */
	protected boolean view = false;
	/**
	 * Used both to URL-encode the file name and as the suffix of the content type.
	 */
	protected String charSet = "UTF-8";
	
	public String getCharSet() {
		return charSet;
	}

	public void setCharSet(String charSet) {
		this.charSet = charSet;
	}
	
	public boolean isView() {	
		return view;
	}

	public void setView(boolean view) {
		this.view = view;
	}

	@Override
	protected void renderMergedOutputModel(Map<String, Object> model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String contentType = null;
		String fileName = null;
		Object obj = null;
		// optional partial-download range sent by the client
		String _contentStartByte = request.getHeader("Content-Start-Byte");
		String _contentLengthByte = request.getHeader("Content-Length-Byte");
		// A non-numeric header makes parseLong throw, which fails the whole render.
		long contentStartByte = _contentStartByte == null ? 0 : Long.parseLong(_contentStartByte, 10);
		// A length of -1 means no limit was requested and is later replaced by the full content
		// length; a stream is then copied to its end.
		long contentLength = _contentLengthByte == null ? -1 : Long.parseLong(_contentLengthByte, 10);
		long fileContentLength = 0;
		
		// Takes the first entry whose value is a File or InputStream, in the map's iteration
		// order; its key becomes the download file name.
		Iterator<String> iter = model.keySet().iterator();
		while (iter.hasNext()) {
			fileName = iter.next();
			obj = model.get(fileName);
			if(obj instanceof File || obj instanceof InputStream) break;
			fileName = null;
			obj = null;
		}
		if(fileName == null) throw new Exception("Download Object is none.(possible class : File, InputStream)");
		MimetypesFileTypeMap mimeTypeMap = new MimetypesFileTypeMap();
		contentType = mimeTypeMap.getContentType(fileName);
		if(!view || contentType == null) contentType = DEFAULT_CONTENT_TYPE;
		// URLEncoder turns spaces into '+', so they are switched to %20; e.g. "a b.txt" becomes
		// "a%20b.txt".
		fileName = URLEncoder.encode(fileName, charSet).replaceAll("\\+", "%20");
		
		response.setContentType(contentType + "; " + charSet);

		// For a stream, available() gives only the bytes readable without blocking, which can be
		// less than the full content, so it serves only the headers below.
		fileContentLength = obj instanceof File 
								? ((File) obj).length()
								: obj instanceof InputStream
										? ((InputStream) obj).available()
										: 0;
		if(contentLength < 0) contentLength = fileContentLength;
		
		response.setHeader("Content-Type", contentType);
		if(!view) response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\";");
		// These two headers appear only for a partial request: with a 5000-byte file and a
		// requested length of 1000, both are sent, the first carrying 5000.
		if(contentLength != fileContentLength) response.setHeader("File-Content-Length", Long.toString(fileContentLength));
		if(contentLength != fileContentLength) response.setHeader("File-Content-Start", Long.toString(contentStartByte));
		response.setHeader("Content-Transfer-Encoding", "binary");
		response.setHeader("Pragma", "no-cache;");
		response.setHeader("Expires", "-1;");
		OutputStream out = response.getOutputStream();
		
		if(obj instanceof File) {
			contentLength = fileProcessor(out, (File) obj, contentStartByte, contentLength);
		}else if(obj instanceof InputStream) {
			// Only streams get Long.MAX_VALUE here; a File keeps its measured length as the limit.
			contentLength = inputStreamProcessor(out, (InputStream) obj, contentStartByte, _contentLengthByte == null ? Long.MAX_VALUE : contentLength);
		}
		
		// Set from the bytes actually copied, not the requested length, and cast to int.
		response.setContentLength((int) contentLength);
		out.flush();
	}
	
	/**
	 * Copies up to contentLength bytes after skipping contentStart, in chunks of at most 1024; for
	 * 2500 it reads 1024, 1024 and 452, then the limit hits 0.
	 */
	protected int inputStreamProcessor(OutputStream out, InputStream is, long contentStart, long contentLength) throws IOException {
		byte[] b = new byte[1024];
		int len = 0;
		long contLen = contentLength;
		int bufLen = b.length;
		int readLen = 0;

		try {
		    if(contentStart > 0) is.skip(contentStart);
			bufLen = (int) Math.min(contLen, b.length);
			// Ends early at end of stream, so fewer bytes than asked may be returned.
			while ((bufLen > 0) && ((len = is.read(b, 0, bufLen)) >= 0)) {
				out.write(b, 0, len);
				contLen -= len;
				readLen += len;
				bufLen = (int) Math.min(contLen, b.length);
			}
		}catch(IOException e) {
			throw e;
		}finally{
			// The stream is closed here whatever happens, including one taken from the model.
			if(is != null) is.close();
		}
		return readLen;
	}
	
	/**
	 * Opens the file, lets inputStreamProcessor copy the range, and closes it again; a missing
	 * file throws FileNotFoundException to the caller.
	 */
	protected int fileProcessor(OutputStream out, File fl, long contentStart, long contentLength) throws FileNotFoundException, IOException {
		int readLen = 0;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fl);
			readLen = inputStreamProcessor(out, fis, contentStart, contentLength);
		}catch(FileNotFoundException e) {
			throw e;
		}catch(IOException e) {
			throw e;
		}finally{
		    if(fis != null) fis.close();
		}
		
		return readLen;
	}
}
