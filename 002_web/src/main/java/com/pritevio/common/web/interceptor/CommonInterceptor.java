/*
 * Logs one line per request before its handler runs: the remote address and URI, then the session
 * attributes, the request parameters and the headers. Each part is added only when it has entries.
 * Values of credential headers and of parameters with "password" in their name are replaced by a
 * mask. The request is never stopped here.
 */
package com.pritevio.common.web.interceptor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class CommonInterceptor extends HandlerInterceptorAdapter{

	Logger log = Logger.getLogger(this.getClass());

	/**
	 * Printed in place of the value of every header or parameter matched by the two checks below.
	 */
	private static final String MASK = "******";

	/**
	 * Case-insensitive match on three header names, so "cookie" or "AUTHORIZATION" is masked; a
	 * null name is not.
	 */
	private static boolean isCredentialHeader(String name) {
		return name != null && (name.equalsIgnoreCase("Authorization")
				|| name.equalsIgnoreCase("Proxy-Authorization")
				|| name.equalsIgnoreCase("Cookie"));
	}

	/**
	 * Any name whose lowercase form contains "password" matches, so "userPassword" and
	 * "PASSWORD_CONFIRM" are both masked whatever their values.
	 */
	private static boolean isCredentialParameter(String name) {
		return name != null && name.toLowerCase().contains("password");
	}
	
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {		
		
		String message="["+request.getRemoteAddr()+"] "+request.getRequestURI();
		// getSession(false) gives null instead of creating a session, so logging alone never
		// starts one for a request without a session.
		HttpSession session = request.getSession(false);	
		if (session != null) {
			Map<String, Object> ssData;
			Enumeration<String> enumer = session.getAttributeNames(); 
			// A LinkedHashMap keeps the enumeration order of the attributes in the printed map.
			if (enumer.hasMoreElements()) {
				ssData = new LinkedHashMap<String, Object>();
				while(enumer.hasMoreElements()) {
					String key = enumer.nextElement();
					ssData.put(key, session.getAttribute(key));
				}
				message += " SESSION=" + ssData.toString();
			}
		}
		Map<String, Object> param;
		Enumeration<String> enumer = request.getParameterNames();

		if (enumer.hasMoreElements()) {
			param = new LinkedHashMap<String, Object>();
			while (enumer.hasMoreElements()) {
				String key = enumer.nextElement();
				String[] values = request.getParameterValues(key);
				// The mask check comes first, so a multi-valued password parameter is also masked
				// as a whole.
				if (values != null && isCredentialParameter(key)) {
					param.put(key, MASK);
				} else if (values != null && values.length > 1) {
					List<String> list = new ArrayList<String>();
					for (int i = 0; i < values.length; i++) {
						// In a list each CRLF becomes a space, while a single value (next branch)
						// loses it entirely: "a\r\nb" logs as "a b" in a list but "ab" alone; a
						// lone \r or \n is kept.
						list.add(values[i]!=null?values[i].replaceAll("\r\n"," "):values[i]);
					}	
					param.put(key, list);
				} else if (values != null && values.length == 1) {
					param.put(key, (values[0]!=null?(values[0].replaceAll("\r\n","")):values[0]));
				} else {
					// A parameter whose values come back null is still listed, with null.
					param.put(key, null);
				}
			}
			message += " PARAM=" + param.toString();
		}

		enumer = request.getHeaderNames();

		if (enumer.hasMoreElements()) {
			Map<String, Object> headers;
			headers = new LinkedHashMap<String, Object>();

			while (enumer.hasMoreElements()) {
				String key = enumer.nextElement();
				// getHeader gives only the first value of a repeated header.
				headers.put(key, isCredentialHeader(key) ? MASK : request.getHeader(key));
			}
			message += " HEADER=" + headers.toString();
		}
		log.info(message);
		
		// Returning true lets every request go on to its handler.
		return true;
	
	}
}
