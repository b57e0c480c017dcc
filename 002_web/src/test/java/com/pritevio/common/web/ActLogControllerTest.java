/*
 * Integration test of action logging. It loads the Spring context from context-common-web.xml with
 * a test properties file, and the database is prepared once by WebTestDb before the context is
 * used. A DefController subclass, wired by hand, calls logActLog three times, and the rows of
 * TB_MEMBER_ACT_LOG are read back with JdbcTemplate.
 */
package com.pritevio.common.web;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pritevio.common.web.core.MemberVo;

import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(locations = "classpath:spring/context-common-web.xml")
@TestPropertySource("classpath:ct_web_actlog.properties")
class ActLogControllerTest {

	/** An application's controller on the base controller. */
	static class BoardController extends DefController {
		void list(MemberVo memberVo, MockHttpServletRequest request) {
			logActLog("boardService.list", memberVo, Map.of(), request);
		}
	}

	@Autowired
	ApplicationContext ctx;
	@Autowired
	DataSource dataSource;

	@BeforeAll
	static void createDb() throws Exception {
		WebTestDb.prepare("ct_web_actlog.properties");
	}

	@Test
	void actionLogOfAMember() {
		BoardController controller = new BoardController();
		// The controller is not a context bean, so its dependencies are injected here before any
		// call.
		ctx.getAutowireCapableBeanFactory().autowireBean(controller);
		MemberVo kim = new MemberVo();
		kim.setMemberIdx(7);
		kim.setLoginId("kim");
		kim.setMemberName("Kim");
		kim.setIpAddr("127.0.0.1");
		kim.setAgent("JUnit");
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/board/list.do");
		request.addParameter("page", "2");
		// A multi-valued parameter is logged as a list, [a, b].
		request.addParameter("tag", "a", "b");
		controller.list(kim, request);
		// The second row's ref_info is cut at 2000 characters, as the MAX check below shows.
		request.addParameter("text", "x".repeat(3000));
		controller.list(kim, request);
		// Three calls leave two rows, so the call with a null member writes no row.
		controller.list(null, request);

		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		// The first row keeps the member's fields in order, with the parameters recorded as the
		// map text.
		assertEquals("7/Kim/127.0.0.1/JUnit/kim/boardService.list/{page=2, tag=[a, b]}", jdbc.queryForObject(
				"SELECT CONCAT_WS('/', member_idx, member_name, ip_addr, agent, login_id, act_mthd, ref_info) FROM TB_MEMBER_ACT_LOG ORDER BY log_idx LIMIT 1", String.class));
		assertEquals("2/2000", jdbc.queryForObject("SELECT CONCAT(COUNT(*), '/', MAX(CHAR_LENGTH(ref_info))) FROM TB_MEMBER_ACT_LOG", String.class));
	}
}
