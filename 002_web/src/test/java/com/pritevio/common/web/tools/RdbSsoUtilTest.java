/*
 * Checks the table-backed session store. BaseSessionUtil attributes written under one request are
 * stored in TB_SSO_SESSION under a session id. Another request carrying that id in the MSESSIONID
 * cookie reads them back, and they are dropped once idle. WebRequests.bind attaches a fresh
 * request to the servlet context before each group of calls. The request carries a cookie only
 * when one is given.
 */
package com.pritevio.common.web.tools;

import static org.junit.jupiter.api.Assertions.*;

import com.pritevio.common.web.WebTestDb;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit.jupiter.web.SpringJUnitWebConfig;

@SpringJUnitWebConfig(locations = "classpath:ct_web_sso_rdb.xml")
@TestPropertySource("classpath:ct_web_session.properties")
class RdbSsoUtilTest {

	@Autowired
	ServletContext servletContext;
	@Autowired
	SsoUtil ssoUtil;
	@Autowired
	DataSource dataSource;

	@BeforeAll
	static void createDb() throws Exception {
		WebTestDb.prepare("ct_web_session.properties");
	}

	@Test
	void attributesAreSharedThroughTheTableAndExpire() throws Exception {
		// With no cookie, the first setAttribute opens a new session, and the second attribute
		// joins it, so the table holds one distinct session id.
		WebRequests.bind(servletContext);
		assertNull(BaseSessionUtil.getAttribute("note"));
		BaseSessionUtil.setAttribute("note", "kept");
		BaseSessionUtil.setAttribute("prefs", Map.of("lang", "ko"));
		JdbcTemplate db = new JdbcTemplate(dataSource);
		assertEquals(1, db.queryForObject("SELECT COUNT(DISTINCT session_id) FROM TB_SSO_SESSION", Integer.class));

		String sessionId = db.queryForObject("SELECT session_id FROM TB_SSO_SESSION WHERE user_key = 'note'", String.class);
		WebRequests.bind(servletContext, new Cookie("MSESSIONID", sessionId));
		assertEquals("kept", BaseSessionUtil.getAttribute("note"));
		assertEquals(Map.of("lang", "ko"), BaseSessionUtil.getAttribute("prefs"));
		assertEquals(sessionId, BaseSessionUtil.getSessionId());
		// getSsoSessionId finds the session that holds the attribute note with value kept.
		assertEquals(sessionId, ssoUtil.getSsoSessionId("note", "kept"));

		// Every row is pushed two hours back. Because emptify runs in the background, the test
		// polls up to 100 times at 100 ms until the table is empty.
		db.update("UPDATE TB_SSO_SESSION SET last_accessed_time = NOW() - INTERVAL 2 HOUR");
		ssoUtil.emptify(); // @Async: runs in the background
		for (int i = 0; i < 100 && db.queryForObject("SELECT COUNT(*) FROM TB_SSO_SESSION", Integer.class) > 0; i++) {
			Thread.sleep(100);
		}
		assertNull(BaseSessionUtil.getAttribute("note"));
		assertNull(BaseSessionUtil.getAttribute("prefs"));
	}

	@Test
	void anEntryIdlePastTheTimeoutIsGoneOnRead() {
		WebRequests.bind(servletContext, new Cookie("MSESSIONID", "idle-session"));
		BaseSessionUtil.setAttribute("note", "old");
		BaseSessionUtil.setAttribute("timeless", "old");
		JdbcTemplate db = new JdbcTemplate(dataSource);
		// One session is set 31 minutes idle and one entry has no last access at all. The expected
		// nulls show that both are treated as gone when read.
		db.update("UPDATE TB_SSO_SESSION SET last_accessed_time = NOW() - INTERVAL 31 MINUTE WHERE session_id = 'idle-session'");
		db.update("UPDATE TB_SSO_SESSION SET last_accessed_time = NULL WHERE user_key = 'timeless'");
		assertNull(BaseSessionUtil.getAttribute("note"));
		assertNull(BaseSessionUtil.getAttribute("timeless"));
	}
}
