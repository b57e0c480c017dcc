package com.pritevio.common.web.tools;

import static org.junit.jupiter.api.Assertions.*;

import com.pritevio.common.web.WebTestDb;
import com.pritevio.common.web.core.MemberVo;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpSessionBindingEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit.jupiter.web.SpringJUnitWebConfig;

@SpringJUnitWebConfig(locations = "classpath:spring/context-common-web.xml")
@TestPropertySource("classpath:ct_web_session.properties")
class SessionTest {

	@Autowired
	ServletContext servletContext;

	@BeforeAll
	static void createDb() throws Exception {
		WebTestDb.prepare("ct_web_session.properties");
	}

	static MemberVo member(int idx) {
		MemberVo m = new MemberVo();
		m.setMemberIdx(idx);
		return m;
	}

	@Test
	void sessionHelpersKeepMembersAndCookiesOnTheHttpSession() throws Exception {
		MockHttpServletResponse response = WebRequests.bind(servletContext);
		assertEquals(-1, SessionUtil.getMemberIdx());
		assertFalse(SessionUtil.isMember());
		SessionUtil.setMember(member(5));
		SessionUtil.setAdmin(member(9));
		BaseSessionUtil.setAttribute("note", "kept");
		assertEquals(5, SessionUtil.getMemberIdx());
		assertTrue(SessionUtil.isMember() && SessionUtil.isAdmin());
		assertEquals(9, SessionUtil.getAdminIdx());
		assertEquals("kept", BaseSessionUtil.getSession().getAttribute("note"));
		assertEquals(BaseSessionUtil.getSession().getId(), BaseSessionUtil.getSessionId());
		SessionUtil.removeMember();
		SessionUtil.removeAdmin();
		assertEquals(-1, SessionUtil.getMemberIdx());
		assertFalse(SessionUtil.isAdmin());

		BaseSessionUtil.setCookie("lang", "ko", 60);
		assertEquals(60, response.getCookie("lang").getMaxAge());
		response = WebRequests.bind(servletContext, new Cookie("lang", "ko"), new Cookie("theme", "dark"));
		assertEquals("dark", BaseSessionUtil.getCookie("theme").getValue());
		BaseSessionUtil.removeCookie("lang");
		assertEquals(0, response.getCookie("lang").getMaxAge());
		assertNull(response.getCookie("theme"));
	}

	@Test
	void secondLoginOfAMemberClearsTheFirstSession() throws Exception {
		MockServletContext sc = new MockServletContext();
		sc.addInitParameter("sessionAttrNameKey", "MEMBER:memberIdx");
		BaseSessionAttributeListener listener = new BaseSessionAttributeListener();
		MockHttpSession first = new MockHttpSession(sc);
		MockHttpSession second = new MockHttpSession(sc);
		MemberVo m = member(7);
		for (MockHttpSession s : new MockHttpSession[] {first, second}) {
			s.setAttribute(SessionUtil.MEMBER, m);
			listener.attributeAdded(new HttpSessionBindingEvent(s, SessionUtil.MEMBER, m));
		}
		assertNull(first.getAttribute(SessionUtil.MEMBER));
		assertSame(m, second.getAttribute(SessionUtil.MEMBER));
		listener.attributeRemoved(new HttpSessionBindingEvent(first, SessionUtil.MEMBER, m));
		assertEquals(java.util.Set.of(second.getId()), BaseSessionUtil.getLiveAccountSessions(SessionUtil.MEMBER, 7).keySet());

		WebRequests.bind(servletContext);
		BaseSessionUtil.removeOtherSession(SessionUtil.MEMBER, 7);
		assertNull(second.getAttribute(SessionUtil.MEMBER));
	}
}
