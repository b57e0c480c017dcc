/*
 * Runs the context's mapper DAOs against a fresh database with the log4j root output captured. It
 * checks that the query logger writes the session value under the configured attribute name, each
 * SQL statement with its parameter values filled in, and each result. A hand-built iBatis DAO then
 * wraps its queries with IbatisQueryLogBean, including from a thread with no request bound. A last
 * test takes two connections from ConnectionFactory.
 */
package com.pritevio.common.web.log;

import static org.junit.jupiter.api.Assertions.*;

import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;
import com.pritevio.common.tools.data.Config;
import com.pritevio.common.web.WebTestDb;
import com.pritevio.common.web.service.CodeDao;
import com.pritevio.common.web.service.MemberDao;
import com.pritevio.common.web.service.SecurityDao;

import egovframework.rte.psl.orm.ibatis.support.SqlMapClientDaoSupport;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit.jupiter.web.SpringJUnitWebConfig;

@SpringJUnitWebConfig(locations = "classpath:spring/context-common-web.xml")
@TestPropertySource("classpath:ct_web_log.properties")
class QueryLogTest {

	/** An application's iBatis DAO that reports to the query logger. */
	static class CodeIbatisDao extends SqlMapClientDaoSupport {
		QueryLogBean queryLogger;

		/**
		 * Logs the statement with its parameters before the query runs and the rows after it, so
		 * the log shows the SQL and then its result.
		 */
		List<?> list(String queryId, Object param) throws SQLException {
			queryLogger.loggingQueryString(this, queryId, param);
			List<?> list = getSqlMapClient().queryForList(queryId, param);
			queryLogger.loggingQueryResult(this, queryId, list);
			return list;
		}
	}

	@Autowired
	CodeDao codeDao;
	@Autowired
	MemberDao memberDao;
	@Autowired
	SecurityDao securityDao;
	@Autowired
	MybatisQueryLogBean queryLogger;
	@Autowired
	MockHttpServletRequest request;

	@BeforeAll
	static void createDb() throws Exception {
		WebTestDb.prepare("ct_web_log.properties");
		// Config is pointed at the same properties file;
		// connectionFactoryPoolsConnectionsFromConfig expects ConnectionFactory to reach the
		// ct_web_log database through it.
		Config.setConfigPath(new ClassPathResource("ct_web_log.properties").getFile().getPath());
	}

	/**
	 * The appender goes on the root logger, so output from every logger lands in the buffer.
	 */
	static StringWriter capture() {
		StringWriter out = new StringWriter();
		Logger.getRootLogger().addAppender(new WriterAppender(new PatternLayout("%m%n"), out));
		return out;
	}

	static Map<String, Object> code(String cd1, String vl1, int sortNo) {
		return new HashMap<String, Object>(Map.of("se", "AREA", "cd1", cd1, "vl1", vl1, "sortNo", sortNo));
	}

	@Test
	void mapperCallsLogQueryWithValuesResultAndSessionMember() throws Exception {
		StringWriter out = capture();
		// The logger looks up the session attribute by this name, and the mock session holds
		// admin-7 under it.
		queryLogger.setAdminSessionName("ADMIN");
		request.getSession().setAttribute("ADMIN", "admin-7");
		codeDao.insert("CodeDao.insertCode", code("KR", "Korea", 1));
		codeDao.insert("CodeDao.insertCode", code("JP", "Japan", 2));
		assertEquals(2, codeDao.list("CodeDao.getCodeList", Map.of("se", "AREA")).size());
		memberDao.selectOne("MemberDao.getMemberIdCount", "kim");
		securityDao.selectList("SecurityDao.getAuthFuncIdList");
		String log = out.toString();
		assertTrue(log.contains("Session [ADMIN] : admin-7"), log);
		// Values are written into the SQL, with strings quoted and absent keys shown as null.
		assertTrue(log.contains("VALUES ('AREA', IFNULL('JP', ''), IFNULL(null, ''), IFNULL(null, ''), 'Japan', null, null, 2, null, NOW())"), log);
		assertTrue(log.contains("WHERE se = 'AREA'"), log);
		assertTrue(log.contains("WHERE login_id = 'kim'"), log);
		assertTrue(log.matches("(?s).*Query \\[SecurityDao.getAuthFuncIdList\\] : \r\n\\s*SELECT FUNC_ID.*"), log);
		// An insert's result is its affected row count, here 1.
		assertTrue(log.contains("Result [CodeDao.insertCode] : \r\n1"), log);
		// Each result row is logged on its own line as key : value pairs.
		assertTrue(log.matches("(?s).*Result \\[CodeDao.getCodeList\\] : \r\nse : AREA, cd1 : KR.*\r\nse : AREA, cd1 : JP.*"), log);

		CodeIbatisDao dao = new CodeIbatisDao();
		dao.setSqlMapClient(SqlMapClientBuilder.buildSqlMapClient(Resources.getResourceAsReader("ct_web_log_sqlmap.xml")));
		IbatisQueryLogBean ibatisLogger = new IbatisQueryLogBean();
		ibatisLogger.setClientSessionName("ADMIN");
		dao.queryLogger = ibatisLogger;
		// Clearing the buffer leaves only the iBatis DAO's output to check.
		out.getBuffer().setLength(0);
		// A sortNo of 1 keeps both codes, which are sorted 1 and 2.
		assertEquals(2, dao.list("codes", Map.of("se", "AREA", "sortNo", 1)).size());
		log = out.toString();
		assertTrue(log.contains("Session [ADMIN] : admin-7"), log);
		assertTrue(log.contains("WHERE se = 'AREA' AND sort_no >= 1 ORDER BY sort_no"), log);
		assertTrue(log.matches("(?s).*Result \\[codes\\] : \r\n.*KR.*\r\n.*JP.*"), log);

		// numbers of a list, one per placeholder
		out.getBuffer().setLength(0);
		assertEquals(1, dao.list("codesOf", Map.of("se", "AREA", "sortNos", List.of(2, 3))).size());
		assertTrue(out.toString().contains("sort_no IN (2,3)"), out.toString());
		// A list value is joined with commas, one number for each placeholder.
		assertEquals("2,3", ibatisLogger.getParameterValue(Map.of("sortNos", List.of(2, 3)), "sortNos"));
		// a scheduled job: no request is bound to its thread
		FutureTask<List<?>> job = new FutureTask<>(() -> dao.list("codes", Map.of("se", "AREA", "sortNo", 2)));
		new Thread(job).start();
		assertEquals(1, job.get().size());
	}

	@Test
	void connectionFactoryPoolsConnectionsFromConfig() throws Exception {
		try (Connection a = ConnectionFactory.getConnection(); Connection b = ConnectionFactory.getConnection();
				ResultSet rs = a.createStatement().executeQuery("SELECT DATABASE()")) {
			// Each call gives a separate connection, and both are open on the ct_web_log database.
			assertNotSame(a, b);
			assertTrue(rs.next() && "ct_web_log".equals(rs.getString(1)) && b.isValid(1));
		}
	}
}
