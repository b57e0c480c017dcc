/*
 * Attaches a message-only appender to CommonInterceptor's log4j logger and sends one POST through
 * preHandle. The call must let the request proceed and write one line with the address, URI,
 * session, parameters and headers. The password parameter and the Authorization and cookie headers
 * appear as ******.
 */
package com.pritevio.common.web.interceptor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class CommonInterceptorTest {

	@Test
	void preHandleLogsTheRequestWithCredentialsMasked() throws Exception {
		StringWriter out = new StringWriter();
		Logger.getLogger(CommonInterceptor.class).addAppender(new WriterAppender(new PatternLayout("%m%n"), out));
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/member/login.do");
		request.setRemoteAddr("10.0.0.5");
		request.getSession().setAttribute("lang", "ko");
		request.addParameter("loginId", "kim");
		request.addParameter("userPassword", "secret");
		// A multi-valued parameter is logged as a list, and the line break inside a value comes
		// out as a single space.
		request.addParameter("tags", "a\r\nb", "c");
		request.addHeader("Authorization", "Basic a2ltOnNlY3JldA==");
		request.addHeader("cookie", "JSESSIONID=1");
		request.addHeader("Accept", "text/html");

		assertTrue(new CommonInterceptor().preHandle(request, new MockHttpServletResponse(), null));
		assertEquals("[10.0.0.5] /member/login.do SESSION={lang=ko} PARAM={loginId=kim, userPassword=******, tags=[a b, c]}"
				+ " HEADER={Authorization=******, cookie=******, Accept=text/html}", out.toString().trim());
	}
}
