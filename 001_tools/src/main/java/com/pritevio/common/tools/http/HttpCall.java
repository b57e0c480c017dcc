/*
 * Opens an HttpURLConnection and sends data with it. A Map is form-encoded in charSet by formData;
 * anything else is sent as its toString. With GET or a null method, a non-empty body goes into the
 * query string. With other methods the body is written inside getHttpUrlConnection, so the caller
 * gets the connection back with the body already written and only reads the reply through
 * getHttpUrlInputStream and getHttpUrlHeaders.
 */
package com.pritevio.common.tools.http;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Opens HTTP connections. data is a Map of form parameters (encoded in charSet) or a body text;
 * with GET it goes into the query string, with other methods into the request body.
 */
public class HttpCall {
	protected String charSet;
	protected boolean debug = false;

	public HttpCall(String charSet) {
		this.charSet = charSet;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public HttpURLConnection getHttpUrlConnection(String url, Object data, String method, Map<String, String> headers) throws Exception {
		// For a LinkedHashMap a=1, b="x y" in UTF-8 the body is "a=1&b=x+y"; with GET and a url
		// ending "?z=1", the url then ends "?z=1&a=1&b=x+y".
		String body = data instanceof Map ? formData((Map<?, ?>) data) : (data == null ? null : data.toString());
		// A null method counts as GET, so method is only dereferenced on the non-GET path.
		boolean isGet = method == null || "GET".equalsIgnoreCase(method);
		if (isGet && body != null && !body.isEmpty()) {
			url = url + (url.contains("?") ? "&" : "?") + body;
		}
		if (debug) {
			System.out.println("[HttpCall] " + method + " " + url);
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(isGet ? "GET" : method.toUpperCase());
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		if (!isGet && body != null) {
			connection.setDoOutput(true);
			// The form Content-Type is added only for Map data, and only when the caller's headers
			// did not set one; text bodies get no default type.
			if (data instanceof Map && connection.getRequestProperty("Content-Type") == null) {
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charSet);
			}
			try (OutputStream os = connection.getOutputStream()) {
				os.write(body.getBytes(charSet));
			}
		}
		return connection;
	}

	protected String formData(Map<?, ?> data) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<?, ?> entry : data.entrySet()) {
			// Keys and values pass through String.valueOf, so a null value is sent as the text
			// null.
			sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(String.valueOf(entry.getKey()), charSet))
				.append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), charSet));
		}
		return sb.toString();
	}

	public static Map<String, List<String>> getHttpUrlHeaders(HttpURLConnection connection) {
		return connection.getHeaderFields();
	}

	public InputStream getHttpUrlInputStream(HttpURLConnection connection) throws Exception {
		return connection.getInputStream();
	}
}
