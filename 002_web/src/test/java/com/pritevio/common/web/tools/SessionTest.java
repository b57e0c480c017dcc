/*
 * Tests the session helpers in SessionUtil and BaseSessionUtil, and the account-to-session
 * bookkeeping kept by BaseSessionAttributeListener and BaseSessionPool. The helper test binds mock
 * requests through WebRequests, so the static helpers find the current session and response
 * through RequestContextHolder. The listener tests build their own MockServletContext. Its
 * "sessionAttrNameKey" init parameter gives the session attribute name before the colon and the
 * identifying field after it. Binding events are fired by hand, because a mock session does not
 * call an attribute listener.
 */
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

/**
 * The web context supplies the autowired ServletContext that WebRequests.bind uses to build
 * requests.
 */
@SpringJUnitWebConfig(locations = "classpath:spring/context-common-web.xml")
@TestPropertySource("classpath:ct_web_session.properties")
class SessionTest {

	@Autowired
	ServletContext servletContext;

	@BeforeAll
	static void createDb() throws Exception {
		// Builds the database named in the same properties file the context reads, once, before
		// any test runs.
		WebTestDb.prepare("ct_web_session.properties");
	}

	/** A login kept in a private field, as bean fields usually are. */
	static class Login {
		/**
		 * The field is private and has no getter, yet the third test's "LOGIN:loginId" key
		 * identifies an account through it.
		 */
		private String loginId;
		Login(String loginId) {
			this.loginId = loginId;
		}
	}

	/** A session that tells the listener of each removal, as a container does. */
	static MockHttpSession listened(MockServletContext sc, BaseSessionAttributeListener listener) {
		// The old value is read before super.removeAttribute, because afterwards it is gone.
		// Removing an absent attribute sends no event. The override lets the pool's clearing of
		// other sessions feed back into the listener.
		return new MockHttpSession(sc) {
			@Override
			public void removeAttribute(String name) {
				Object value = getAttribute(name);
				super.removeAttribute(name);
				if (value != null) {
					listener.attributeRemoved(new HttpSessionBindingEvent(this, name, value));
				}
			}
		};
	}

	static MemberVo member(int idx) {
		MemberVo m = new MemberVo();
		m.setMemberIdx(idx);
		return m;
	}

	@Test
	void sessionHelpersKeepMembersAndCookiesOnTheHttpSession() throws Exception {
		MockHttpServletResponse response = WebRequests.bind(servletContext);
		// With no member in the session, the index reads as -1 and isMember is false.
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

		// The cookie goes onto the response that the first bind returned.
		BaseSessionUtil.setCookie("lang", "ko", 60);
		assertEquals(60, response.getCookie("lang").getMaxAge());
		// Rebinding replaces the current request and response, so later cookie calls read these
		// two request cookies and write to the new response.
		response = WebRequests.bind(servletContext, new Cookie("lang", "ko"), new Cookie("theme", "dark"));
		assertEquals("dark", BaseSessionUtil.getCookie("theme").getValue());
		BaseSessionUtil.removeCookie("lang");
		// The removal is sent as a cookie of the same name with max age 0. The theme cookie is not
		// touched, so nothing is written for it.
		assertEquals(0, response.getCookie("lang").getMaxAge());
		assertNull(response.getCookie("theme"));

		response = WebRequests.bind(servletContext, new Cookie("lang", "ko"));
		// With the flag set, the response gets at least two cookies, and only the last one is
		// checked.
		BaseSessionUtil.getCookie("lang", true);
		Cookie[] sent = response.getCookies();
		assertEquals(60, sent[sent.length - 1].getMaxAge()); // the old cookie's removal goes first
	}

	@Test
	void secondLoginOfAMemberClearsTheFirstSession() throws Exception {
		MockServletContext sc = new MockServletContext();
		// Accounts are told apart by the memberIdx of the MEMBER attribute, so both sessions below
		// belong to member 7.
		sc.addInitParameter("sessionAttrNameKey", "MEMBER:memberIdx");
		BaseSessionAttributeListener listener = new BaseSessionAttributeListener();
		MockHttpSession first = new MockHttpSession(sc);
		MockHttpSession second = new MockHttpSession(sc);
		MemberVo m = member(7);
		// These are plain mock sessions, so each add is reported by hand; the second add clears
		// MEMBER from the first session.
		for (MockHttpSession s : new MockHttpSession[] {first, second}) {
			s.setAttribute(SessionUtil.MEMBER, m);
			listener.attributeAdded(new HttpSessionBindingEvent(s, SessionUtil.MEMBER, m));
		}
		assertNull(first.getAttribute(SessionUtil.MEMBER));
		assertSame(m, second.getAttribute(SessionUtil.MEMBER));
		// The first session sent no removal event of its own, so the test sends it; this lets the
		// pool drop that session and keep only the second.
		listener.attributeRemoved(new HttpSessionBindingEvent(first, SessionUtil.MEMBER, m));
		assertEquals(java.util.Set.of(second.getId()), BaseSessionUtil.getLiveAccountSessions(SessionUtil.MEMBER, 7).keySet());

		// removeOtherSession compares against the bound request's session, which is a new one
		// here, so the second session counts as another and is cleared.
		WebRequests.bind(servletContext);
		BaseSessionUtil.removeOtherSession(SessionUtil.MEMBER, 7);
		assertNull(second.getAttribute(SessionUtil.MEMBER));
	}

	@Test
	void aReplacedLoginMovesTheSessionToTheNewAccount() {
		MockServletContext sc = new MockServletContext();
		// Accounts are keyed by the private loginId field of the LOGIN attribute.
		sc.addInitParameter("sessionAttrNameKey", "LOGIN:loginId");
		BaseSessionAttributeListener listener = new BaseSessionAttributeListener();
		MockHttpSession first = listened(sc, listener);
		MockHttpSession second = listened(sc, listener);
		Login kim = new Login("kim");
		Login lee = new Login("lee");
		first.setAttribute("LOGIN", kim);
		listener.attributeAdded(new HttpSessionBindingEvent(first, "LOGIN", kim));
		second.setAttribute("LOGIN", lee);
		listener.attributeAdded(new HttpSessionBindingEvent(second, "LOGIN", lee));
		assertEquals(java.util.Set.of(first.getId()), BaseSessionPool.getLiveAccountSessions("LOGIN", "kim").keySet());

		// The first session switches accounts. The listener takes the old value from the event and
		// the new one from the session, moving the session from the first account to the second.
		// Because the second account already holds a session, that session's LOGIN is removed.
		first.setAttribute("LOGIN", lee);
		listener.attributeReplaced(new HttpSessionBindingEvent(first, "LOGIN", kim)); // the event carries the old value
		assertTrue(BaseSessionPool.getLiveAccountSessions("LOGIN", "kim").isEmpty());
		assertEquals(java.util.Set.of(first.getId()), BaseSessionPool.getLiveAccountSessions("LOGIN", "lee").keySet());
		assertNull(second.getAttribute("LOGIN"));
	}

	@Test
	void sessionsOfAnAccountAreClearedWhileTheListenerDropsThem() {
		MockServletContext sc = new MockServletContext();
		sc.addInitParameter("sessionAttrNameKey", "MEMBER:memberIdx");
		BaseSessionAttributeListener listener = new BaseSessionAttributeListener();
		// Sessions 0 to 2 belong to member 8, and sessions 3 and 4 belong to member 9.
		MockHttpSession[] s = new MockHttpSession[5];
		for (int i = 0; i < s.length; i++) {
			s[i] = listened(sc, listener);
			s[i].setAttribute(SessionUtil.MEMBER, member(i < 3 ? 8 : 9));
			// Every session except index 2 is put straight into the pool, so only session 2's add
			// goes through the listener. That add clears sessions 0 and 1 as other sessions of
			// member 8.
			if (i != 2) {
				BaseSessionPool.setSession(SessionUtil.MEMBER, i < 3 ? 8 : 9, s[i]);
			}
		}
		listener.attributeAdded(new HttpSessionBindingEvent(s[2], SessionUtil.MEMBER, s[2].getAttribute(SessionUtil.MEMBER)));
		assertNull(s[0].getAttribute(SessionUtil.MEMBER));
		assertNull(s[1].getAttribute(SessionUtil.MEMBER));
		assertEquals(java.util.Set.of(s[2].getId()), BaseSessionPool.getLiveAccountSessions(SessionUtil.MEMBER, 8).keySet());

		// The return value is the number of sessions cleared for member 9. Each clearing sends a
		// removal back into the listener while the pool works through the account's sessions.
		assertEquals(2, BaseSessionPool.removeSessionAttribute(SessionUtil.MEMBER, 9));
		assertNull(s[3].getAttribute(SessionUtil.MEMBER));
		assertNull(s[4].getAttribute(SessionUtil.MEMBER));
		assertTrue(BaseSessionPool.getLiveAccountSessions(SessionUtil.MEMBER, 9).isEmpty());
	}
}
