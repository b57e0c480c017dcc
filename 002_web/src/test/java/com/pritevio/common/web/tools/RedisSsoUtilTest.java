/*
 * Checks the Redis-backed session store. Each session id is a Redis key holding a map from
 * attribute name to an entry map that includes lastAccessedTime. The tests cover member sharing
 * across requests, the per-account session pool used to end other sessions of the same member, an
 * account id taken from a private field, and the asynchronous emptify. The Redis database is
 * flushed before each test so that no state carries over.
 */
package com.pritevio.common.web.tools;

import static org.junit.jupiter.api.Assertions.*;

import com.pritevio.common.web.WebTestDb;
import com.pritevio.common.web.core.MemberVo;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit.jupiter.web.SpringJUnitWebConfig;

@SpringJUnitWebConfig(locations = "classpath:ct_web_sso_redis.xml")
@TestPropertySource("classpath:ct_web_session.properties")
class RedisSsoUtilTest {

	@Autowired
	ServletContext servletContext;
	@Autowired
	SsoUtil ssoUtil;
	@Autowired
	RedisTemplate<Object, Object> redisTemplate;

	@BeforeAll
	static void createDb() throws Exception {
		WebTestDb.prepare("ct_web_session.properties");
	}

	@BeforeEach
	void emptyRedis() {
		redisTemplate.getRequiredConnectionFactory().getConnection().flushDb();
	}

	/**
	 * Logs in under a fresh request and stores the member and an authority value. It returns a
	 * cookie with the new session id so that a later request can rejoin that session.
	 */
	Cookie login(MemberVo member) {
		WebRequests.bind(servletContext);
		SessionUtil.setMember(member);
		BaseSessionUtil.setAttribute(SessionUtil.AUTHORITY, "LV");
		return new Cookie("MSESSIONID", BaseSessionUtil.getSessionId());
	}

	@Test
	void membersAreSharedThroughRedisWithTheirAccounts() {
		WebRequests.bind(servletContext);
		assertNull(SessionUtil.getMember());
		// Called before any login, this must complete without ending anything.
		BaseSessionUtil.removeOtherSession(SessionUtil.MEMBER, 3); // no account entry yet: nothing to end

		MemberVo member = new MemberVo();
		member.setMemberIdx(3);
		member.setLoginId("kim");
		Cookie first = login(member);
		WebRequests.bind(servletContext, first);
		assertEquals("kim", SessionUtil.getMember().getLoginId());
		assertEquals("LV", BaseSessionUtil.getAttribute(SessionUtil.AUTHORITY));
		// The account pool maps MEMBER with memberIdx 3 to the first session.
		assertEquals(first.getValue(), ssoUtil.getSsoSessionId(SessionUtil.MEMBER, 3));

		// A second login gets a new session id. With its request bound, the live sessions listed
		// for member 3 hold only the first one. removeOtherSession then clears MEMBER from that
		// first session and leaves AUTHORITY in place.
		Cookie second = login(member);
		assertNotEquals(first.getValue(), second.getValue());
		assertEquals(java.util.Set.of(first.getValue()), BaseSessionUtil.getLiveAccountSessions(SessionUtil.MEMBER, 3).keySet());
		BaseSessionUtil.removeOtherSession(SessionUtil.MEMBER, 3);
		WebRequests.bind(servletContext, first);
		assertNull(SessionUtil.getMember());
		assertEquals("LV", BaseSessionUtil.getAttribute(SessionUtil.AUTHORITY));
	}

	/** An account kept in a private field, as bean fields usually are. */
	static class Login implements java.io.Serializable {
		private int memberIdx;
		Login(int memberIdx) {
			this.memberIdx = memberIdx;
		}
	}

	@Test
	void anAccountInAPrivateFieldIsTrackedAndANullValueIsKept() {
		WebRequests.bind(servletContext);
		BaseSessionUtil.setAttribute("LOGIN", new Login(5));
		assertEquals(BaseSessionUtil.getSessionId(), ssoUtil.getSsoSessionId("LOGIN", 5));
		// Storing null is accepted and reads back as null.
		BaseSessionUtil.setAttribute("note", null);
		assertNull(BaseSessionUtil.getAttribute("note"));
	}

	@Test
	@SuppressWarnings("unchecked")
	void emptifyDropsIdleEntriesBesideTheAccountPool() throws Exception {
		MemberVo member = new MemberVo();
		member.setMemberIdx(4);
		String sessionId = login(member).getValue();
		// The session map is edited directly: MEMBER is made 31 minutes idle and AUTHORITY 29
		// minutes idle.
		Map<String, Object> session = (Map<String, Object>) redisTemplate.opsForValue().get(sessionId);
		((Map<String, Object>) session.get(SessionUtil.MEMBER)).put("lastAccessedTime", System.currentTimeMillis() - 31 * 60 * 1000L);
		((Map<String, Object>) session.get(SessionUtil.AUTHORITY)).put("lastAccessedTime", System.currentTimeMillis() - 29 * 60 * 1000L);
		redisTemplate.opsForValue().set(sessionId, session);

		// Only the MEMBER entry should go. Because emptify runs in the background, the loop polls
		// until it is gone.
		ssoUtil.emptify(); // @Async: runs in the background
		for (int i = 0; i < 100 && ((Map<String, Object>) redisTemplate.opsForValue().get(sessionId)).containsKey(SessionUtil.MEMBER); i++) {
			Thread.sleep(100);
		}
		assertFalse(((Map<String, Object>) redisTemplate.opsForValue().get(sessionId)).containsKey(SessionUtil.MEMBER));
		WebRequests.bind(servletContext, new Cookie("MSESSIONID", sessionId));
		assertEquals("LV", BaseSessionUtil.getAttribute(SessionUtil.AUTHORITY)); // a read moves its last access to now
		session = (Map<String, Object>) redisTemplate.opsForValue().get(sessionId);
		// The refreshed time lies within the last minute.
		assertTrue((Long) ((Map<String, Object>) session.get(SessionUtil.AUTHORITY)).get("lastAccessedTime") > System.currentTimeMillis() - 60 * 1000L);
		// The account pool for member 4 is emptied together with the MEMBER entry.
		assertTrue(BaseSessionUtil.getLiveAccountSessions(SessionUtil.MEMBER, 4).isEmpty());
	}
}
