/*
 * Checks the security jobs of the shipped web context against a database built once per class.
 * createDb recreates the schema, loads the fixture rows and points Config at a temporary config
 * file that holds only the file store path. Before each test an anonymous DefController is wired
 * with the context's beans, so its authorityCheck, resolvePersonalInfoPolify and setBrowserTitle
 * run as they would in the application. Side effects are measured by counting rows through a
 * JdbcTemplate on the same DataSource, so the tests share both the database and the authority pool
 * held in PoolData.
 */
package com.pritevio.common.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pritevio.common.tools.data.Config;
import com.pritevio.common.tools.data.PoolData;
import com.pritevio.common.tools.vo.FileVo;
import com.pritevio.common.web.annotation.BrowserTitle;
import com.pritevio.common.web.annotation.PersonalInfoMethod;
import com.pritevio.common.web.core.AuthorityVo;
import com.pritevio.common.web.core.MemberVo;
import com.pritevio.common.web.exception.AuthorityException;
import com.pritevio.common.web.interceptor.AbsPersonalInfoInterceptor;
import com.pritevio.common.web.service.FileService;
import com.pritevio.common.web.service.PgmService;
import com.pritevio.common.web.tools.AbsSecurityBean;
import com.pritevio.common.web.tools.SecurityBean;
import com.pritevio.common.web.tools.SessionUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ScriptUtils;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit.jupiter.web.SpringJUnitWebConfig;
import org.springframework.ui.ModelMap;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.resource.ResourceHttpRequestHandler;

/** Security jobs through the shipped context; spring-test binds a mock request and session per test. */
@SpringJUnitWebConfig(locations = "classpath:spring/context-common-web.xml")
@TestPropertySource("classpath:ct_web_security.properties")
class SecurityBeanTest {

	@Autowired ApplicationContext ctx;
	@Autowired SecurityBean securityBean;
	@Autowired PgmService pgmService;
	@Autowired FileService fileService;
	@Autowired DataSource dataSource;
	/**
	 * Injected from the web context, and passed to the security calls as the current request.
	 */
	@Autowired MockHttpServletRequest request;

	MockHttpServletResponse response = new MockHttpServletResponse();
	/**
	 * An anonymous subclass lets the controller be created here, and setUp injects the context's
	 * beans into it before each test.
	 */
	DefController ctl = new DefController() {};
	/**
	 * Member 7 is the one the fixture gives the authorities BOARD_notice=CL and MEMBER=LV, as
	 * authorityAdministration asserts.
	 */
	MemberVo member = new MemberVo();
	JdbcTemplate jdbc;

	@BeforeAll
	static void createDb(@TempDir Path dir) throws Exception {
		// Drops and recreates the database named in the properties and applies the shared schema,
		// and only then can the fixture script below insert its rows.
		WebTestDb.prepare("ct_web_security.properties");
		Properties p = new Properties();
		try (InputStream in = new ClassPathResource("ct_web_security.properties").getInputStream()) { p.load(in); }
		// Connects to the same URL as root with an empty password, rather than the configured
		// user, to load the test's fixture rows.
		try (Connection c = DriverManager.getConnection(p.getProperty("database.default.Url"), "root", "")) {
			ScriptUtils.executeSqlScript(c, new ClassPathResource("ct_web_security.sql"));
		}
		Path conf = dir.resolve("config.properties");
		// Backslashes become slashes because a properties file reads a backslash as an escape,
		// which would spoil a Windows path.
		Files.writeString(conf, "Globals.fileStorePath=" + dir.resolve("store").toString().replace("\\", "/") + "\n");
		// Config is set globally, so every test in the class reads this file.
		Config.setConfigPath(conf.toString());
	}

	@BeforeEach
	void setUp() {
		// The controller is not a bean of the context, so autowireBean fills its injected fields
		// each time.
		ctx.getAutowireCapableBeanFactory().autowireBean(ctl);
		jdbc = new JdbcTemplate(dataSource);
		member.setMemberIdx(7);
		member.setLoginId("kim");
		member.setMemberName("Kim");
	}

	/**
	 * Runs the controller's authority check with an empty parameter map; a null member stands for
	 * a guest, and a refusal comes back as AuthorityException.
	 */
	void check(String service, String boardId, String method, MemberVo memberVo, ModelMap model) throws Throwable {
		ctl.authorityCheck(service, boardId, method, new HashMap<String, Object>(), model, request, response, memberVo);
	}

	/**
	 * Counts are read before and after a call, so each assertion checks how many rows that call
	 * added.
	 */
	int count(String table) {
		return jdbc.queryForObject("SELECT COUNT(*) FROM " + table, Integer.class);
	}

	@Test
	void authorityCheckOfAnAction() throws Throwable {
		ModelMap model = new ModelMap();
		// The baseline makes the later assertions measure only the rows added in this test.
		int logs = count("TB_MEMBER_ACT_LOG");
		check("memberService", "*", "view", member, model);
		// An allowed check puts an Authority map in the model that holds the funcId and the role's
		// AuthorityVo; LV matches member 7's MEMBER row.
		Map<String, Object> auth = (Map<String, Object>) model.get("Authority");
		assertEquals("MEMBER", auth.get("funcId"));
		assertEquals("LV", ((AuthorityVo) auth.get("authority")).getTrId());
		assertEquals(logs + 1, count("TB_MEMBER_ACT_LOG"));

		// Allowed because BOARD_notice holds C, and a list check passes through the L of the same
		// row.
		check("bbsService", "notice", "insert", member, model);
		assertTrue(securityBean.isMemberActionServiceSecurity(member, "bbsService", "notice", "list", request));
		// role 2 holds D as N: refused, nothing logged
		assertThrows(AuthorityException.class, () -> check("memberService", "*", "delete", member, new ModelMap()));
		assertFalse(securityBean.isMemberActionServiceSecurity(member, "memberService", "*", "delete", request));
		// Only the two allowed checks wrote a log row; the refused delete added none.
		assertEquals(logs + 2, count("TB_MEMBER_ACT_LOG"));

		// an unknown program is registered and refused
		assertThrows(AuthorityException.class, () -> check("memberService", "*", "export", member, new ModelMap()));
		// The refused export left a program row behind, which is found by service, boardId and
		// method.
		assertNotNull(pgmService.select(new HashMap<>(Map.of("service", "memberService", "boardId", "*", "method", "export"))));
	}

	/**
	 * Formats authorities as funcId=trId pairs joined by commas, in the order the list gives them.
	 */
	static String auths(List<AuthorityVo> list) {
		return list.stream().map(a -> a.getFuncId() + "=" + a.getTrId()).collect(Collectors.joining(","));
	}

	@Test
	void authorityAdministration() {
		// The pool holds a letter set for each funcId: MEMBER has DLV, and member 7's LV lies
		// within it.
		assertEquals("DLV", PoolData.get(AbsSecurityBean.authPoolName, "MEMBER"));
		assertEquals("CL", PoolData.get(AbsSecurityBean.authPoolName, "BOARD_notice"));
		assertEquals("BOARD_notice=CL,MEMBER=LV", auths(securityBean.getMemberAuthorityList(7)));

		AuthorityVo vo = new AuthorityVo();
		vo.setRoleIdx(4);
		vo.setFuncId("MEMBER");
		vo.setTrId("LVB");
		// Stores role 4's MEMBER row from the letters given in trId.
		securityBean.setRoleAuthority(vo);
		AuthorityVo read = securityBean.getRoleAuthorityList(4).get(0);
		assertEquals("MEMBER=LVB", auths(List.of(read)));
		// The letters expand to Y/N flags in the order list, view, create, update, delete,
		// download, upload. LVB sets L, V and B, which gives YYNNNYN.
		assertEquals("YYNNNYN", read.getListAuth() + read.getViewAuth() + read.getCreateAuth() + read.getUpdateAuth() + read.getDeleteAuth() + read.getDownloadAuth() + read.getUploadAuth());

		// the Y flags give the letters when trId is absent; the others are taken away
		vo = new AuthorityVo();
		vo.setRoleIdx(4);
		vo.setFuncId("MEMBER");
		vo.setViewAuth("Y");
		vo.setCreateAuth("Y");
		// A second store for the same role and funcId replaces the row: the list still has one
		// entry, now VC.
		securityBean.setRoleAuthority(vo);
		assertEquals("MEMBER=VC", auths(securityBean.getRoleAuthorityList(4)));

		// With the BOARD prefix the service's boardId field is appended, giving BOARD_notice;
		// MEMBER comes back unchanged.
		assertEquals("BOARD_notice", securityBean.generateFuncId(new BbsService(), "BOARD"));
		assertEquals("MEMBER", securityBean.generateFuncId(new BbsService(), "MEMBER"));
	}

	@Test
	void loginGetsTheMembersAuthorities() throws Throwable {
		// a guest may list the notices but not view members
		assertTrue(securityBean.isMemberActionServiceSecurity(null, "bbsService", "notice", "list", request));
		assertThrows(AuthorityException.class, () -> check("memberService", "*", "view", null, new ModelMap()));
		// As at login, the member is placed in the session and removeUserAuthority is called
		// before the next check.
		SessionUtil.setMember(member);
		securityBean.removeUserAuthority(member);
		ModelMap model = new ModelMap();
		// The logged-in member's view check now passes and fills the Authority entry.
		check("memberService", "*", "view", member, model);
		assertNotNull(model.get("Authority"));
	}

	@Test
	void personalInfoAccessLog(@TempDir Path dir) throws Throwable {
		MemberPages pages = new MemberPages();
		Method view = MemberPages.class.getMethod("view", Map.class);
		Map<String, Object> result = new HashMap<>(Map.of("jsp", "member/view", "phone", "010-1234"));
		// view carries PersonalInfoMethod, so each of these two calls is logged with the result
		// map as its data.
		ctl.resolvePersonalInfoPolify(pages, view, null, new ModelMap(), request, response, member, result);
		ctl.resolvePersonalInfoPolify(pages, view, null, new ModelMap(), request, response, member, result);
		// list has no PersonalInfoMethod, so this call writes no log row.
		ctl.resolvePersonalInfoPolify(pages, MemberPages.class.getMethod("list", Map.class), null, new ModelMap(), request, response, member, result);
		// The view method is registered once, even though it was logged twice.
		assertEquals(1, count("TB_ACT_METHOD"));
		assertEquals(2, count("TB_PERSONAL_INFO_LOG"));
		// Both rows name member 7 as the inquirer and hold the phone value from the result map.
		assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM TB_PERSONAL_INFO_LOG WHERE INQ_MEMBER_IDX = 7 AND DATA LIKE '%010-1234%'", Integer.class));

		// the interceptor form with a download view: the file is kept under the log row
		File file = dir.resolve("members.txt").toFile();
		Files.writeString(file.toPath(), "kim,010-1234");
		// The model key is the file name the log keeps, and the File is its value.
		ModelAndView mv = new ModelAndView("downloadView");
		mv.addObject("members.txt", file);
		// The interceptor finds the member through getSession, which reads it back from
		// SessionUtil.
		SessionUtil.setMember(member);
		AbsPersonalInfoInterceptor interceptor = new AbsPersonalInfoInterceptor() {
			@Override
			protected MemberVo getSession() { return SessionUtil.getMember(); }
		};
		ctx.getAutowireCapableBeanFactory().autowireBean(interceptor);
		// download carries PersonalInfoMethod. Its log row records the view name downloadView, and
		// the file is stored under that row's LOG_IDX with the type DOWNLOAD.
		interceptor.postHandle(request, response, new HandlerMethod(pages, MemberPages.class.getMethod("download", Map.class)), mv);
		// queryForObject needs exactly one such row, so a second one would fail the test.
		int logIdx = jdbc.queryForObject("SELECT LOG_IDX FROM TB_PERSONAL_INFO_LOG WHERE SCRN_MODEL = 'downloadView'", Integer.class);
		List<FileVo> files = fileService.getFileList("TB_PERSONAL_INFO_LOG", logIdx, "DOWNLOAD");
		assertEquals(1, files.size());
		assertEquals("members.txt", files.get(0).getRealName());
		// a static resource is no controller method: nothing to log
		interceptor.postHandle(request, response, new ResourceHttpRequestHandler(), null);
		// The download method became the second registered method, and the resource handler added
		// nothing.
		assertEquals(2, count("TB_ACT_METHOD"));
	}

	@Test
	void browserTitleGoesIntoTheModel() throws Exception {
		MemberPages pages = new MemberPages();
		ModelMap model = new ModelMap();
		// list's BrowserTitle value becomes browser_title.
		ctl.setBrowserTitle(pages, MemberPages.class.getMethod("list", Map.class), null, model, request, response, member, Map.of("jsp", "member/list"));
		assertEquals("Members", model.get("browser_title"));
		// post's annotation value is BOARD, so the title comes from the result's pstTitle instead.
		ctl.setBrowserTitle(pages, MemberPages.class.getMethod("post", Map.class), null, model, request, response, member, Map.of("jsp", "bbs/view", "pstTitle", "Opening hours"));
		assertEquals("Opening hours", model.get("browser_title"));
		ctl.setBrowserTitle(pages, MemberPages.class.getMethod("view", Map.class), null, model, request, response, member, Map.of("jsp", "member/view"));
		// view has no BrowserTitle, so the title starts from the Globals.browser.title setting.
		// The test's config file does not define that setting, and it appears here as its
		// bracketed key.
		assertTrue(((String) model.get("browser_title")).startsWith("[Globals.browser.title]"));
	}
}

/** Pages the security jobs read annotations from (top level: the code cuts class names at "$"). */
class MemberPages {
	/**
	 * Only list and post carry BrowserTitle, and only view and download carry PersonalInfoMethod,
	 * so each test can pick a method with or without either annotation.
	 */
	@BrowserTitle("Members")
	public Map<String, Object> list(Map<String, Object> param) { return null; }

	@PersonalInfoMethod("member detail")
	public Map<String, Object> view(Map<String, Object> param) { return null; }

	@PersonalInfoMethod("member export")
	public Map<String, Object> download(Map<String, Object> param) { return null; }

	/**
	 * The value BOARD makes setBrowserTitle take the title from pstTitle in the result.
	 */
	@BrowserTitle("BOARD")
	public Map<String, Object> post(Map<String, Object> param) { return null; }
}

/**
 * generateFuncId reads the boardId field of the object it is given, and this class supplies
 * notice.
 */
class BbsService {
	String boardId = "notice";
}
