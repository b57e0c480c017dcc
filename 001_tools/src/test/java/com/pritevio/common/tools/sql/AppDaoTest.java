/*
 * Runs AppDao against a database recreated for the class, using connection settings from
 * ct_tools_appdao.properties and mapper statements in the item namespace. The tests check insert,
 * update, delete and the select variants, that commit keeps work and rollback undoes it, and that
 * another environment and a given session factory see committed rows. They also check that a DAO
 * finalized without close leaves its work uncommitted.
 */
package com.pritevio.common.tools.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.pritevio.common.tools.vo.CamelHashMap;

/**
 * AppDao with the caller's mybatis.xml (src/test/resources) on the local MariaDB.
 */
class AppDaoTest {
	/**
	 * These connection settings are loaded once and shared by the setup, the teardown and sql.
	 */
	static Properties db = new Properties();

	@BeforeAll
	static void createDatabase() throws Exception {
		try (InputStream in = AppDaoTest.class.getResourceAsStream("/ct_tools_appdao.properties")) {
			db.load(in);
		}
		// Dropping first lets a database left over from an interrupted run be rebuilt.
		sql("DROP DATABASE IF EXISTS ct_tools_appdao", "CREATE DATABASE ct_tools_appdao",
				"CREATE TABLE ct_tools_appdao.ct_item (item_id INT PRIMARY KEY, item_name VARCHAR(50), qty INT)");
	}

	@AfterAll
	static void dropDatabase() throws Exception {
		sql("DROP DATABASE IF EXISTS ct_tools_appdao");
	}

	/**
	 * All statements run in order on one connection, and it is closed afterwards.
	 */
	static void sql(String... statements) throws Exception {
		try (Connection con = DriverManager.getConnection(db.getProperty("server"), db.getProperty("username"),
				db.getProperty("password")); Statement st = con.createStatement()) {
			for (String s : statements) {
				st.execute(s);
			}
		}
	}

	@Test
	void appDaoRunsMapperStatementsAndTransactions() {
		try (AppDao dao = new AppDao()) {
			dao.insert("item.insertItem", Map.of("itemId", 1, "itemName", "사과", "qty", 3));
			dao.insert("item.insertItem", Map.of("itemId", 2, "itemName", "배", "qty", 5));
			// This commit makes rows 1 and 2 the state that the later rollback returns to.
			dao.commit();

			// update and delete return the number of affected rows.
			assertEquals(1, dao.update("item.updateQty", Map.of("itemId", 2, "qty", 7)));
			assertEquals(1, dao.delete("item.deleteItem", Map.of("itemId", 1)));
			assertNull(dao.selectOne("item.selectItem", Map.of("itemId", 1)));
			// The rollback undoes both qty 7 and the delete of row 1, so two rows remain and row 2
			// still has qty 5.
			dao.rollback();

			List<?> rows = dao.selectList("item.selectItems");
			assertEquals(2, rows.size());
			// Rows come back as CamelHashMap, so the column item_name is read as itemName.
			CamelHashMap row = (CamelHashMap) rows.get(0);
			assertEquals("사과", row.get("itemName"));
			assertEquals(5, ((Map<?, ?>) dao.selectOne("item.selectItem", Map.of("itemId", 2))).get("qty"));
			// selectMap keys the rows by their itemId value.
			assertEquals("배", ((Map<?, ?>) dao.selectMap("item.selectItems", "itemId").get(2)).get("itemName"));

			List<Object> handled = new ArrayList<Object>();
			// rapidSelectList passes each row to the handler instead of returning a list, and here
			// it runs with no parameter.
			dao.rapidSelectList("item.selectItems", null, ctx -> handled.add(ctx.getResultObject()));
			assertEquals(2, handled.size());
		}

		// committed rows are seen through another environment and a given factory
		try (AppDao dao = new AppDao("batch")) {
			// The batch environment sees the two committed rows.
			assertEquals(2, dao.selectOne("item.countItems"));
			dao.update("item.updateQty", Map.of("itemId", 2, "qty", 9));
			dao.commit();
		}
		try (AppDao dao = new AppDao(MyBatisConnectionFactory.getSqlSessionFactory())) {
			// The factory-built DAO sees qty 9, which the batch DAO committed.
			assertEquals(9, ((Map<?, ?>) dao.selectOne("item.selectItem", Map.of("itemId", 2))).get("qty"));
		}
	}

	@Test
	@SuppressWarnings("deprecation")
	void daoCollectedWithoutCloseDoesNotCommitItsWork() throws Throwable {
		AppDao dao = new AppDao();
		dao.insert("item.insertItem", Map.of("itemId", 3, "itemName", "감", "qty", 1));
		// Calling finalize directly stands for garbage collection without close. Row 3 must then
		// stay invisible to a new DAO.
		dao.finalize();
		try (AppDao other = new AppDao()) {
			assertNull(other.selectOne("item.selectItem", Map.of("itemId", 3)));
		}
	}
}
