/*
 * Static helpers that take a file extension from a URL, resolve a link against a page URL, and
 * download a URL to disk. A download opens the connection through HttpCall and names the file from
 * the URL or a Content-Disposition header. It refuses to overwrite an existing file, then streams
 * the body. The methods share no state.
 */
package com.pritevio.common.tools.http;

import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUrl {
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	// Instances
	public static String getFileExtFromUrl(String url) {
		String ext = null;
		String patternString = "[\\/]([^\\/\\?]*)(\\?.*)?$";
		
		Pattern pattern = Pattern.compile(patternString);
		Matcher matcher = pattern.matcher(url);
		
		matcher.find();
		
		String urlFileName = matcher.group(1);
		
		if (urlFileName.indexOf(".") >= 0) {
			ext = urlFileName.substring(urlFileName.lastIndexOf(".") + 1);
		}
		return ext;
	}
	
	public static String getLinkFullURL(String baseUrl, String linkUri) {
		String url = null;

		// Protocol Pattern
		String patternString = "^(([^:]*):\\/\\/([^\\/\\?]+))([\\/]?[^\\?]*[\\/])?([^\\/\\?]*)(\\?.*)?$";
		
		Pattern pattern = Pattern.compile(patternString);
		Matcher matcher = pattern.matcher(baseUrl);
		
		matcher.find();
				
		String domain = matcher.group(1);
		
		// A base of scheme and host alone has no directory part and resolves from the root.
		String directory = matcher.group(4) != null ? matcher.group(4) : "/";

		if (linkUri.startsWith("/")) {
			url = domain + linkUri;
		} else if (Pattern.matches("^[^:]*:\\/\\/[^\\/]+\\/.*$", linkUri)) {
			url = linkUri;
		} else {
			while (linkUri.startsWith("./") || linkUri.startsWith("../")){
				if (linkUri.startsWith("./")) {
					linkUri = linkUri.substring(2);
				} else if (linkUri.startsWith("../")) {
					if (directory.length() > 1) {
						directory = directory.substring(0, directory.lastIndexOf("/", directory.length() - 2) + 1);
					}
					linkUri = linkUri.substring("../".length());
				}
			}
			
			url = domain + directory + linkUri;
		}
		
		return url;
	}
	
	public static String downloadUrl(File file, String url) throws Exception {
		return downloadUrl(file, url, null, "GET", null);
	}
	
	public static String downloadUrl(File file, String url, Object data, String method, Map<String, String> headers) throws Exception {
		HttpCall httpCall = new HttpCall("UTF-8");
		httpCall.setDebug(false);
		
		HttpURLConnection connection = httpCall.getHttpUrlConnection(url, data, method, headers);
		
		Map<String, List<String>> resHeaders = HttpCall.getHttpUrlHeaders(connection);
		
		String patternString = "^(([^:]*):\\/\\/([^\\/\\?]+))([\\/]?[^\\?]*[\\/])?([^\\/\\?]*)(\\?.*)?$";
		String headerFileNamePattern = "filename=[\\\"]?([^\\\"^;]*)[\\\"]?";
		
		Pattern pattern = Pattern.compile(patternString);
		Pattern fnamePattern = Pattern.compile(headerFileNamePattern);
		Matcher matcher = pattern.matcher(url);
		
		matcher.find();
		
		// The default name is the last path segment without the query. A Content-Disposition
		// filename replaces it, and the last matching value wins.
		String pgmName = matcher.group(5);
		String fNameCharSet = "UTF-8";

		Iterator<String> iter = resHeaders.keySet().iterator();
		
		while (iter.hasNext()) {
			
			String key = iter.next();

			if (key != null && Pattern.matches("^ *[Cc]ontent-[Dd]isposition *$", key)) {

				List<String> values = resHeaders.get(key);
				
				for (int i = 0; values != null && i < values.size(); i++) {
					
					String value = values.get(i);
					
					Matcher fnameMatcher = fnamePattern.matcher(value);
				
					if(fnameMatcher.find()) {
						
						pgmName = fnameMatcher.group(1);
						
						CharsetDetector cd = new CharsetDetector(); 
						// ISO-8859-1 maps each char back to one byte, so ICU can guess the real
						// charset of the name before decoding it. If detection fails, the last
						// charset found, UTF-8 at first, is kept. The result is then URL-decoded.
						cd.setText(pgmName.getBytes("ISO-8859-1"));
		                CharsetMatch cm = cd.detect(); 
		                
		                if (cm != null) {
		                	fNameCharSet = cm.getName(); 
		                }
						
		                pgmName = new String(pgmName.getBytes("ISO-8859-1"), fNameCharSet);
						
						pgmName = URLDecoder.decode(pgmName, "UTF-8");
					}
				}
			}
		}

		byte[] b = new byte[1024];
		int len = -1;
		
		// Inside an existing directory the chosen name is used. Otherwise the given path is
		// written, and the name is only returned.
		File saveFile = (file.exists() && file.isDirectory()) ? new File(file.getAbsolutePath(), pgmName) : file;

		if (saveFile != file) {
			String basePath = file.getCanonicalPath();
			if (! basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			// Canonical paths reject names like "../x" that land outside the directory. The
			// trailing separator keeps "/tmp/dirx" from passing as "/tmp/dir".
			if (! saveFile.getCanonicalPath().startsWith(basePath)) {
				throw new Exception("[" + pgmName + "] Invalid File Name Exception. ");
			}
		}

		// This is checked before the body stream is opened, so an existing file is never
		// truncated.
		if (saveFile.exists()) {
			throw new Exception("[" + saveFile.getAbsolutePath() + "] FileExists Exception. ");
		}
		
		InputStream is = httpCall.getHttpUrlInputStream(connection);
		FileOutputStream fo = new FileOutputStream(saveFile);
		
		try {
			while ((len = is.read(b)) >= 0) {
				fo.write(b, 0, len);
			}
		} finally {
			fo.close();
		}
		
		return pgmName;
	}
	
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	// main method
	public static void main(String[] argv) throws Exception {
		System.out.println(downloadUrl(new File("D:\\Temp"), "http://image.kyobobook.co.kr/images/book/xlarge/721/x9788936307721.jpg"));
	}
}
