/*
 * Each bind call makes a fresh mock request on the given context, adding the cookies when any are
 * passed, plus a fresh response. It makes them the current request attributes, so static session
 * and cookie helpers read that request. The returned response is where those helpers write their
 * cookies.
 */
package com.pritevio.common.web.tools;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Binds a new mock request to RequestContextHolder as a servlet container would.
 */
class WebRequests {
	static MockHttpServletResponse bind(ServletContext sc, Cookie... cookies) {
		MockHttpServletRequest request = new MockHttpServletRequest(sc);
		if (cookies.length > 0) {
			request.setCookies(cookies);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request, response));
		return response;
	}
}
