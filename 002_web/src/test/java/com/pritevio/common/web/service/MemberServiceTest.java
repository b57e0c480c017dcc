/*
 * Exercises MemberService on a prepared database. It covers login with right and wrong passwords,
 * member search and update, password checks and changes, role grants and expiry, and a second
 * service instance built on another DAO name. Login side effects are read straight from TB_MEMBER
 * and TB_MEMBER_ACT_LOG through a JdbcTemplate on the same DataSource the service uses.
 */
package com.pritevio.common.web.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.pritevio.common.web.WebTestDb;
import com.pritevio.common.web.core.MemberVo;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(locations = "classpath:spring/context-common-web.xml")
@TestPropertySource("classpath:ct_web_member.properties")
class MemberServiceTest {

	@Autowired
	MemberService memberService;
	@Autowired
	DataSource dataSource;
	@Autowired
	ApplicationContext ctx;

	@BeforeAll
	static void createDb() throws Exception {
		WebTestDb.prepare("ct_web_member.properties");
	}

	/**
	 * Builds a member in department Sales. Null arguments leave fields unset, so the same helper
	 * serves as a new member, a login probe or a search filter.
	 */
	static MemberVo member(String loginId, String password, String name, String level) {
		MemberVo m = new MemberVo();
		m.setLoginId(loginId);
		m.setPassword(password);
		m.setMemberName(name);
		m.setMemberLevel(level);
		m.setDeptName("Sales");
		return m;
	}

	static String names(List<MemberVo> list) {
		return list.stream().map(MemberVo::getMemberName).collect(Collectors.joining(","));
	}

	@Test
	void loginRightAndWrong() {
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		memberService.insertMemberInfo(member("login1", "secret", "Login One", "U"));
		memberService.insertMemberInfo(member("login2", "other", "Login Two", "U"));

		MemberVo login = member("login1", "secret", null, null);
		login.setIpAddr("127.0.0.1");
		login.setAgent("JUnit");
		// The returned member carries the stored name, level and department, together with the IP
		// and agent taken from the login probe.
		MemberVo m = memberService.getMemberLoginInfo(login);
		assertEquals("Login One/U/Sales/127.0.0.1/JUnit", m.getMemberName() + "/" + m.getMemberLevel() + "/" + m.getDeptName() + "/" + m.getIpAddr() + "/" + m.getAgent());
		// A successful login writes one activity-log row with the login id, IP and agent, and sets
		// last_lgn_date.
		assertEquals("login1/127.0.0.1/JUnit", jdbc.queryForObject("SELECT CONCAT(login_id, '/', ip_addr, '/', agent) FROM TB_MEMBER_ACT_LOG WHERE member_idx = ?", String.class, m.getMemberIdx()));
		assertNotNull(jdbc.queryForObject("SELECT last_lgn_date FROM TB_MEMBER WHERE login_id = 'login1'", Object.class));

		// Each wrong password returns null and raises lgn_fail_cnt, which reaches 2 after two
		// tries. The log count staying at 1 shows that failed logins write no activity row.
		assertNull(memberService.getMemberLoginInfo(member("login2", "secret", null, null)));
		assertNull(memberService.getMemberLoginInfo(member("login2", "secret", null, null)));
		assertEquals(2, jdbc.queryForObject("SELECT lgn_fail_cnt FROM TB_MEMBER WHERE login_id = 'login2'", Integer.class));
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM TB_MEMBER_ACT_LOG", Integer.class));
	}

	@Test
	void memberDataAndRoles() {
		// insertMemberInfo returns the member with its generated key filled in. Two inserts in a
		// row get consecutive keys.
		MemberVo kim = memberService.insertMemberInfo(member("kim", "pw1", "Kim", "A"));
		MemberVo lee = memberService.insertMemberInfo(member("lee", "pw2", "Lee", "B"));
		assertEquals(lee.getMemberIdx() - 1, kim.getMemberIdx());

		assertEquals("Kim", names(memberService.getMemberList(member(null, null, null, "A"))));
		// The map form of the search; an empty loginId still returns Lee, so an empty string does
		// not act as a filter.
		assertEquals("Lee", names(memberService.getMemberList(Map.of("memberLevel", "B", "loginId", ""))));
		assertEquals("Lee", memberService.getMemberInfo(lee).getMemberName());
		lee.setMemberName("Lee Two");
		lee.setAdminYn("Y");
		assertEquals(1, memberService.updateMemberInfo(lee));
		// adminYn "Y" is read back as isAdmin() true.
		assertEquals(true, memberService.getMemberInfo(lee).isAdmin());
		assertEquals(1, memberService.getMemberIdCount("kim"));
		assertEquals(0, memberService.getMemberIdCount("park"));

		// The password check by memberIdx and password returns the member. After updateMemberPw,
		// the old password no longer matches by loginId and the new one does.
		MemberVo chk = new MemberVo();
		chk.setMemberIdx(kim.getMemberIdx());
		chk.setPassword("pw1");
		assertEquals("kim", memberService.getMemberPwChkInfo(chk).getLoginId());
		chk.setPassword("new");
		assertEquals(1, memberService.updateMemberPw(chk));
		assertNull(memberService.getMemberPwChkInfo(member("kim", "pw1", null, null)));
		assertEquals("Kim", memberService.getMemberPwChkInfo(member("kim", "new", null, null)).getMemberName());

		assertEquals(1, memberService.insertMemberRole(Map.of("memberIdx", kim.getMemberIdx(), "roleIdx", 1)));
		memberService.insertMemberRoles(Map.of("memberIdx", kim.getMemberIdx(), "roleIdxs", List.of(2, 3)));
		memberService.expireMemberRoles(Map.of("memberIdx", kim.getMemberIdx(), "roleIdx", 2));
		assertEquals("[1, 3]", memberService.getMemberRoleList(kim.getMemberIdx()).stream().map(r -> r.get("roleIdx")).collect(Collectors.toList()).toString());
		memberService.expireMemberRoles(Map.of("memberIdx", kim.getMemberIdx()));
		assertEquals(0, memberService.getMemberRoleList(kim.getMemberIdx()).size());

		// A MemberService built with a DAO name is not a bean, so autowireBean injects its
		// dependencies. It then reads the same member data.
		MemberService ext = new MemberService("ExtMemberDao");
		ctx.getAutowireCapableBeanFactory().autowireBean(ext);
		assertEquals(1, ext.getMemberIdCount("lee"));
		// After expireMember, the id count through the other DAO drops from 1 to 0, and login with
		// the right password returns null.
		assertEquals(1, memberService.expireMember(lee.getMemberIdx()));
		assertEquals(0, ext.getMemberIdCount("lee"));
		assertNull(memberService.getMemberLoginInfo(member("lee", "pw2", null, null)));
	}
}
