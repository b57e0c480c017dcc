/*
 * Drives the board services through ServiceUtil.serviceMethodInvoke, passing a parameter map,
 * model, request and response. It runs against a MariaDB database rebuilt once per class and a
 * temporary file store. call builds a multipart request with the parameters and files and puts the
 * chosen member, or none, into a session shared by every call of one test. It returns the map the
 * service fills, and post and item wrap insert and view. Checks cover the view names returned
 * under "jsp", list order and paging, reply and comment grouping, file storage and download, and
 * which member may view, edit or delete. The database is shared by all tests, so list assertions
 * use boards that only one test writes to.
 */
package com.pritevio.common.web.board.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pritevio.common.tools.data.Config;
import com.pritevio.common.tools.utility.Page;
import com.pritevio.common.tools.vo.FileVo;
import com.pritevio.common.web.board.vo.BoardVo;
import com.pritevio.common.web.core.MemberVo;
import com.pritevio.common.web.exception.AuthorityException;
import com.pritevio.common.web.service.FileService;
import com.pritevio.common.web.tools.ServiceUtil;
import com.pritevio.common.web.tools.SessionUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.servlet.ServletContext;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ScriptUtils;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit.jupiter.web.SpringJUnitWebConfig;
import org.springframework.ui.ModelMap;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.View;

@SpringJUnitWebConfig(locations = "classpath:board-test-context.xml")
@TestPropertySource("classpath:ct_board.properties")
class BoardServiceTest {

	@TempDir
	static Path store;

	@Autowired
	ServletContext servletContext;
	@Autowired
	ApplicationContext ctx;
	@Autowired
	CoBoardService coBoardService;
	@Autowired
	FileService fileService;

	/**
	 * Only ADMIN has adminYn "Y". Indices 1, 2 and 3 come back as rgtrIdx and mdfrIdx in later
	 * assertions.
	 */
	static final MemberVo WRITER = member(1, "N"), OTHER = member(2, "N"), ADMIN = member(3, "Y");

	static MemberVo member(int idx, String adminYn) {
		MemberVo m = new MemberVo();
		m.setMemberIdx(idx);
		m.setMemberName("member" + idx);
		m.setAdminYn(adminYn);
		return m;
	}

	@BeforeAll
	static void createDb() throws Exception {
		Path conf = store.resolve("config.properties");
		// Backslashes become slashes because a properties file treats a backslash as an escape.
		Files.writeString(conf, "Globals.fileStorePath=" + store.resolve("files").toString().replace('\\', '/') + "\n");
		Config.setConfigPath(conf.toString());

		Properties p = new Properties();
		try (InputStream in = new ClassPathResource("ct_board.properties").getInputStream()) {
			p.load(in);
		}
		String url = p.getProperty("database.default.Url"), user = p.getProperty("database.default.UserName");
		// The URL is cut after its last slash, leaving the server address without the database, so
		// the database itself can be dropped and created.
		try (Connection c = DriverManager.getConnection(url.substring(0, url.lastIndexOf('/') + 1), user, "");
				Statement st = c.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS ct_board");
			st.execute("CREATE DATABASE ct_board DEFAULT CHARACTER SET utf8mb4");
		}
		try (Connection c = DriverManager.getConnection(url, user, ""); Statement st = c.createStatement()) {
			// The web schema runs before the board schema, on a connection to the new database.
			ScriptUtils.executeSqlScript(c, new ClassPathResource("sql/common-web-mariadb.sql"));
			ScriptUtils.executeSqlScript(c, new ClassPathResource("sql/common-board-mariadb.sql"));
			// FREE_TALK's page_rows of 2 drives the paging test. VIEW is the only board seeded
			// with prev_aft_flag 'Y', which is what viewItem's prev/next list checks.
			st.execute("INSERT INTO TB_BOARD (board_id, page_rows, page_pages, prev_aft_flag) VALUES "
					+ "('FREE_TALK', 2, 10, 'N'), ('FAQ', 10, 10, 'N'), ('VIEW', 10, 10, 'Y'), ('WRITE', 10, 10, 'N'), ('REPLY', 10, 10, 'N')");
		}
	}

	/**
	 * JUnit makes a new instance per test method, so this is null at the start of each test and
	 * then reused by all of that test's calls.
	 */
	MockHttpSession session;

	/** One request as a DefController passes it on: request parameters as the param map, the member in the session. */
	Map<String, Object> call(MemberVo member, String bean, String method, Object... kv) throws Throwable {
		MockMultipartHttpServletRequest req = new MockMultipartHttpServletRequest(servletContext);
		if (session == null) session = new MockHttpSession(servletContext);
		req.setSession(session);
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		// kv alternates names and values. File values are added under the file's own part name,
		// not the kv key, and are left out of the param map. Every other value is turned into a
		// string for both the request and the map.
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] instanceof MockMultipartFile) {
				req.addFile((MockMultipartFile) kv[i + 1]);
			} else {
				req.addParameter((String) kv[i], String.valueOf(kv[i + 1]));
				param.put((String) kv[i], String.valueOf(kv[i + 1]));
			}
		}
		MockHttpServletResponse resp = new MockHttpServletResponse();
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(req, resp));
		// Setting or removing the member on each call lets one shared session switch users between
		// calls; null means a guest.
		if (member == null) SessionUtil.removeMember(); else SessionUtil.setMember(member);
		try {
			return ServiceUtil.serviceMethodInvoke(bean, method, param, new ModelMap(), req, resp);
		} catch (InvocationTargetException e) {
			// Unwrapping the reflective call's exception lets assertThrows see the service's own
			// exception type, such as AuthorityException.
			throw e.getCause();
		}
	}

	/**
	 * boardId is put first. Every post goes through freeTalkBoard's insert, must report status
	 * code SUCCESS, and returns the new item's index.
	 */
	int post(MemberVo member, String boardId, Object... kv) throws Throwable {
		List<Object> args = new ArrayList<Object>(Arrays.asList("boardId", boardId));
		args.addAll(Arrays.asList(kv));
		Map<String, Object> r = call(member, "freeTalkBoard", "insert", args.toArray());
		assertEquals("SUCCESS", ((Map<?, ?>) r.get("status")).get("code"));
		return (Integer) r.get("itemIdx");
	}

	static MockMultipartFile file(String name, String text) {
		// An empty name and empty content make a part that the service does not store, as the
		// two-file result in writeItemWithAttachments shows.
		return new MockMultipartFile("attachFile", name, "text/plain", text.getBytes());
	}

	Map<?, ?> item(String boardId, int itemIdx) throws Throwable {
		return (Map<?, ?>) call(WRITER, "freeTalkBoard", "view", "boardId", boardId, "itemIdx", itemIdx).get("itemInfo");
	}

	/**
	 * Joins the chosen keys of each row with "/" and the rows with ",". For example, rows with
	 * pstTtl "three" and "two" give "three,two".
	 */
	static String rows(Object list, String... keys) {
		return ((List<?>) list).stream().map(m -> Arrays.stream(keys).map(k -> String.valueOf(((Map<?, ?>) m).get(k)))
				.collect(Collectors.joining("/"))).collect(Collectors.joining(","));
	}

	@Test
	void boardCatalogueAndSettings() throws Throwable {
		assertEquals(1, call(ADMIN, "coBoardService", "boardInsert", "boardId", "CAT", "boardName", "Catalogue", "pageRows", "5").get("rows"));
		List<?> boards = (List<?>) call(ADMIN, "coBoardService", "boardList").get("boardList");
		assertTrue(boards.stream().anyMatch(b -> "Catalogue".equals(((BoardVo) b).getBoardName())));
		assertEquals(5, ((BoardVo) call(ADMIN, "coBoardService", "boardInfo", "boardId", "CAT").get("board")).getPageRows());

		// Repeated lookups return the same instance. The update and delete calls below go through
		// the service, so the next lookups see the new page rows and then null.
		BoardVo cached = coBoardService.getBoardInfo("CAT");
		assertSame(cached, coBoardService.getBoardInfo("CAT"));
		assertEquals(1, call(ADMIN, "coBoardService", "boardUpdate", "boardId", "CAT", "boardName", "Cat", "pageRows", "7").get("rows"));
		assertEquals(7, coBoardService.getBoardInfo("CAT").getPageRows());
		assertEquals(1, call(ADMIN, "coBoardService", "boardDelete", "boardId", "CAT").get("rows"));
		assertNull(coBoardService.getBoardInfo("CAT"));
	}

	@Test
	void itemListWithPaging() throws Throwable {
		for (String t : new String[] { "one", "two", "three" })
			call(WRITER, "freeTalkBoard", "insert", "pstTtl", t, "cntnts", t + " text");

		Map<String, Object> r = call(null, "freeTalkBoard", "list");
		assertEquals("board/freeTalk/list", r.get("jsp"));
		assertEquals("FREE_TALK", ((BoardVo) r.get("board")).getBoardId());
		// Newest first, two per page: three items give "three,two" on page 1 and "one" on page 2.
		// The total of 3 is on each row and in the Page.
		assertEquals("three,two", rows(r.get("list"), "pstTtl"));
		assertEquals(3, ((Number) ((Map<?, ?>) ((List<?>) r.get("list")).get(0)).get("totRows")).intValue());
		assertEquals(3, ((Page) r.get("page")).getTotRows());
		assertEquals("one", rows(call(null, "freeTalkBoard", "list", "pageNo", 2).get("list"), "pstTtl"));
	}

	@Test
	void faqListWithContents() throws Throwable {
		call(WRITER, "faqBoard", "insert", "pstTtl", "How?", "cntnts", "Like this.");
		call(WRITER, "faqBoard", "insert", "pstTtl", "Why?", "cntnts", "Because.");
		Map<String, Object> r = call(null, "faqBoard", "list");
		assertEquals("board/faq/list", r.get("jsp"));
		// FAQ rows carry their contents, newest first.
		assertEquals("Why?/Because.,How?/Like this.", rows(r.get("list"), "pstTtl", "cntnts"));
	}

	@Test
	void viewItem() throws Throwable {
		int first = post(WRITER, "VIEW", "pstTtl", "first");
		int second = post(WRITER, "VIEW", "pstTtl", "second", "attachFile", file("a.txt", "A"));
		int hidden = post(WRITER, "VIEW", "pstTtl", "hidden", "openYn", "N");
		call(OTHER, "freeTalkBoard", "cmntInsert", "boardId", "VIEW", "itemIdx", second, "cntnts", "nice");

		Map<String, Object> r = call(OTHER, "freeTalkBoard", "view", "boardId", "VIEW", "itemIdx", second);
		assertEquals("board/freeTalk/view", r.get("jsp"));
		assertEquals("second", ((Map<?, ?>) r.get("itemInfo")).get("pstTtl"));
		assertEquals("a.txt", ((List<FileVo>) r.get("fileList")).get(0).getRealName());
		assertEquals("nice", rows(r.get("cmntList"), "cntnts"));
		// The hidden item still appears as the next neighbour of the second item.
		assertEquals("PREV/" + first + ",NEXT/" + hidden, rows(r.get("prevNextList"), "preNext", "itemIdx"));
		assertEquals(1, ((Map<?, ?>) call(null, "freeTalkBoard", "view", "boardId", "VIEW", "itemIdx", second).get("itemInfo")).get("hitCnt"));

		assertThrows(AuthorityException.class, () -> call(OTHER, "freeTalkBoard", "view", "boardId", "VIEW", "itemIdx", hidden));
		assertThrows(AuthorityException.class, () -> call(null, "freeTalkBoard", "view", "boardId", "VIEW", "itemIdx", hidden));
		call(WRITER, "freeTalkBoard", "view", "boardId", "VIEW", "itemIdx", hidden);
		call(ADMIN, "freeTalkBoard", "view", "boardId", "VIEW", "itemIdx", hidden);
		// Without an itemIdx, view redirects to the list.
		assertEquals("redirect:./list.do", call(null, "freeTalkBoard", "view", "boardId", "VIEW").get("jsp"));
	}

	@Test
	void writeItemWithAttachments() throws Throwable {
		assertEquals("board/freeTalk/add", call(WRITER, "freeTalkBoard", "addForm", "boardId", "WRITE").get("jsp"));
		int itemIdx = post(WRITER, "WRITE", "pstTtl", "files", "attachFile", file("a.txt", "A"), "attachFile", file("b.txt", "BB"),
				"attachFile", file("", ""));
		Map<?, ?> info = item("WRITE", itemIdx);
		// A new top-level item is its own group head, and rgtrIdx 1 is WRITER.
		assertEquals(itemIdx, info.get("topItemIdx"));
		assertEquals(1, info.get("rgtrIdx"));
		// Files are looked up under "BOARD_" plus the board id, in upload order, and the empty
		// part is left out.
		List<FileVo> files = fileService.getFileList("BOARD_WRITE", itemIdx, "attachFile");
		assertEquals("a.txt,b.txt", files.stream().map(FileVo::getRealName).collect(Collectors.joining(",")));
		assertEquals("BB", Files.readString(new File(files.get(1).getFileFullPath()).toPath()));
	}

	@Test
	void replyJoinsTheParentsGroup() throws Throwable {
		int parent = post(WRITER, "REPLY", "pstTtl", "parent");
		assertEquals("board/freeTalk/reply", call(OTHER, "freeTalkBoard", "replyForm", "boardId", "REPLY", "itemIdx", parent).get("jsp"));
		int reply = post(OTHER, "REPLY", "pstTtl", "reply", "pItemIdx", parent);
		int replyToReply = post(WRITER, "REPLY", "pstTtl", "re-reply", "pItemIdx", reply);
		int secondReply = post(OTHER, "REPLY", "pstTtl", "reply2", "pItemIdx", parent);
		String g = "/" + parent + "/";
		// All four items share the parent's group. Worked order: parent 0/0, then secondReply 1/1,
		// reply 2/1, replyToReply 3/2. A newer reply to the same parent is placed directly under
		// it, ahead of the older reply and that reply's own replies.
		assertEquals(parent + g + "0/0," + secondReply + g + "1/1," + reply + g + "2/1," + replyToReply + g + "3/2",
				rows(call(null, "freeTalkBoard", "list", "boardId", "REPLY").get("list"), "itemIdx", "topItemIdx", "orderNo", "depth"));
	}

	@Test
	void editAndDeleteOnlyByWriterOrAdmin() throws Throwable {
		int itemIdx = post(WRITER, "WRITE", "pstTtl", "draft", "attachFile", file("a.txt", "A"));
		// OTHER is refused the edit form, the update and the delete of WRITER's item.
		assertThrows(AuthorityException.class, () -> call(OTHER, "freeTalkBoard", "modForm", "boardId", "WRITE", "itemIdx", itemIdx));
		assertThrows(AuthorityException.class, () -> call(OTHER, "freeTalkBoard", "update", "boardId", "WRITE", "itemIdx", itemIdx, "pstTtl", "x"));
		assertThrows(AuthorityException.class, () -> call(OTHER, "freeTalkBoard", "delete", "boardId", "WRITE", "itemIdx", itemIdx));

		Map<String, Object> form = call(WRITER, "freeTalkBoard", "modForm", "boardId", "WRITE", "itemIdx", itemIdx);
		assertEquals("board/freeTalk/mod", form.get("jsp"));
		assertEquals(1, ((List<?>) form.get("fileList")).size());
		assertEquals(1, call(WRITER, "freeTalkBoard", "update", "boardId", "WRITE", "itemIdx", itemIdx, "pstTtl", "final",
				"attachFile", file("b.txt", "B")).get("rows"));
		// The admin's update sends only cntnts. pstTtl stays "final", and mdfrIdx records 3.
		assertEquals(1, call(ADMIN, "freeTalkBoard", "update", "boardId", "WRITE", "itemIdx", itemIdx, "cntnts", "by admin").get("rows"));
		Map<?, ?> info = item("WRITE", itemIdx);
		assertEquals("final/by admin/3", info.get("pstTtl") + "/" + info.get("cntnts") + "/" + info.get("mdfrIdx"));
		assertEquals(2, fileService.getFileList("BOARD_WRITE", itemIdx, "attachFile").size());

		assertEquals(1, call(WRITER, "freeTalkBoard", "delete", "boardId", "WRITE", "itemIdx", itemIdx).get("rows"));
		// Reads the item directly through the board service field, bypassing the view permission
		// check.
		assertNull(coBoardService.boardService.itemInfo("WRITE", itemIdx));
	}

	@Test
	void comments() throws Throwable {
		int itemIdx = post(WRITER, "WRITE", "pstTtl", "talk");
		// A guest may not comment.
		assertThrows(AuthorityException.class, () -> call(null, "freeTalkBoard", "cmntInsert", "boardId", "WRITE", "itemIdx", itemIdx, "cntnts", "guest"));

		Map<String, Object> r = call(WRITER, "freeTalkBoard", "cmntInsert", "boardId", "WRITE", "itemIdx", itemIdx, "cntnts", "c1");
		int c1 = (Integer) r.get("cmntIdx");
		int c2 = (Integer) call(OTHER, "freeTalkBoard", "cmntInsert", "boardId", "WRITE", "itemIdx", itemIdx, "cntnts", "c2").get("cmntIdx");
		Map<String, Object> form = call(OTHER, "freeTalkBoard", "cmntReplyForm", "boardId", "WRITE", "cmntIdx", c1);
		// Replying to c1 gives depth 1 and c1 as the parent comment.
		assertEquals("board/freeTalk/cmntReply.layer/1/" + c1, form.get("jsp") + "/" + form.get("depth") + "/" + form.get("pCmntIdx"));
		call(OTHER, "freeTalkBoard", "cmntInsert", "boardId", "WRITE", "itemIdx", itemIdx, "pCmntIdx", c1, "cntnts", "re c1");

		Map<String, Object> list = call(null, "freeTalkBoard", "cmntList", "boardId", "WRITE", "itemIdx", itemIdx);
		assertEquals("board/freeTalk/cmntList.layer", list.get("jsp"));
		// Comments run oldest first, with each reply placed under its top comment; c2 comes after
		// c1's reply.
		assertEquals("c1/" + c1 + "/0/0,re c1/" + c1 + "/1/1,c2/" + c2 + "/0/0", rows(list.get("cmntList"), "cntnts", "topCmntIdx", "orderNo", "depth"));
		assertEquals("c2", ((Map<?, ?>) call(null, "freeTalkBoard", "cmntView", "boardId", "WRITE", "cmntIdx", c2).get("cmntInfo")).get("cntnts"));
		// The rgtrIdx parameter of 1 is not used. The comment is recorded under the session
		// member, 2.
		int c3 = (Integer) call(OTHER, "freeTalkBoard", "cmntInsert", "boardId", "WRITE", "itemIdx", itemIdx, "rgtrIdx", 1, "cntnts", "c3").get("cmntIdx");
		assertEquals(2, ((Map<?, ?>) call(null, "freeTalkBoard", "cmntView", "boardId", "WRITE", "cmntIdx", c3).get("cmntInfo")).get("rgtrIdx"));
		// Removed so that the final list holds only c1 and its reply.
		call(OTHER, "freeTalkBoard", "cmntDelete", "boardId", "WRITE", "cmntIdx", c3);

		// WRITER wrote the item but not c2, so editing or deleting c2 is refused.
		assertThrows(AuthorityException.class, () -> call(WRITER, "freeTalkBoard", "cmntModForm", "boardId", "WRITE", "itemIdx", itemIdx, "cmntIdx", c2));
		assertThrows(AuthorityException.class, () -> call(WRITER, "freeTalkBoard", "cmntUpdate", "boardId", "WRITE", "cmntIdx", c2, "cntnts", "x"));
		assertThrows(AuthorityException.class, () -> call(WRITER, "freeTalkBoard", "cmntDelete", "boardId", "WRITE", "cmntIdx", c2));
		assertEquals("board/freeTalk/cmntMod.layer", call(OTHER, "freeTalkBoard", "cmntModForm", "boardId", "WRITE", "itemIdx", itemIdx, "cmntIdx", c2).get("jsp"));
		r = call(OTHER, "freeTalkBoard", "cmntUpdate", "boardId", "WRITE", "cmntIdx", c2, "cntnts", "c2 edited");
		assertEquals("1/c2 edited", r.get("rows") + "/" + ((Map<?, ?>) r.get("cmntInfo")).get("cntnts"));
		assertEquals(1, call(OTHER, "freeTalkBoard", "cmntDelete", "boardId", "WRITE", "cmntIdx", c2).get("rows"));
		assertEquals("c1,re c1", rows(call(null, "freeTalkBoard", "cmntList", "boardId", "WRITE", "itemIdx", itemIdx).get("cmntList"), "cntnts"));
	}

	@Test
	void fileDownAndRemove() throws Throwable {
		int itemIdx = post(WRITER, "WRITE", "pstTtl", "doc", "attachFile", file("doc.txt", "content"), "attachFile", file("b.txt", "B"));
		FileVo stored = fileService.getFileList("BOARD_WRITE", itemIdx, "attachFile").get(0);
		// The second file, b.txt, is later deleted by ADMIN through coBoardService's own method.
		String second = fileService.getFileList("BOARD_WRITE", itemIdx, "attachFile").get(1).getFileKey();

		// Any member may download. The result names the view bean "download".
		Map<String, Object> r = call(OTHER, "freeTalkBoard", "fileDown", "fileKey", stored.getFileKey());
		assertEquals("download", r.get("jsp"));
		MockHttpServletResponse resp = new MockHttpServletResponse();
		// Rendering that view writes the stored bytes and a Content-Disposition header carrying
		// the original name.
		ctx.getBean((String) r.get("jsp"), View.class).render(r, new MockMultipartHttpServletRequest(servletContext), resp);
		assertArrayEquals("content".getBytes(), resp.getContentAsByteArray());
		assertTrue(resp.getHeader("Content-Disposition").contains("doc.txt"));

		File onDisk = new File(stored.getFileFullPath());
		assertTrue(onDisk.isFile());
		assertThrows(AuthorityException.class, () -> call(OTHER, "freeTalkBoard", "fileRemove", "boardId", "WRITE", "fileKey", stored.getFileKey()));
		assertThrows(AuthorityException.class, () -> call(OTHER, "coBoardService", "itemFileDelete", "boardId", "WRITE", "fileKey", second));
		// Both refused removals leave the stored file on disk.
		assertTrue(onDisk.isFile());
		r = call(WRITER, "freeTalkBoard", "fileRemove", "boardId", "WRITE", "fileKey", stored.getFileKey());
		assertEquals("SUCCESS/1", ((Map<?, ?>) r.get("status")).get("code") + "/" + r.get("rows"));
		assertNull(fileService.getFileInfoByKey(stored.getFileKey()));
		// A successful removal deletes both the file record and the file on disk.
		assertFalse(onDisk.exists());
		assertEquals(1, call(ADMIN, "coBoardService", "itemFileDelete", "boardId", "WRITE", "fileKey", second).get("rows"));
	}

	@Test
	void faqRefusesRepliesAndComments() throws Throwable {
		// Every listed reply and comment method of faqBoard is called with the same ids, and each
		// must throw with exactly this message.
		for (String m : new String[] { "replyForm", "cmntInsert", "cmntUpdate", "cmntDelete", "cmntModForm", "cmntReplyForm", "cmntList" })
			assertEquals("Method deprecated.", assertThrows(Exception.class, () -> call(WRITER, "faqBoard", m, "itemIdx", 1, "cmntIdx", 1)).getMessage());
	}
}
