/*
 * Runs raw SQL with #{name} placeholders through ManageDao.execute against TB_CODE. Two inserts
 * followed by a select show the result shape. "header" lists the column labels as COLUMN_NAME maps
 * in select order, and "result" holds one map per row, keyed by those labels.
 */
package com.pritevio.common.web.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pritevio.common.web.WebTestDb;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(locations = "classpath:spring/context-common-web.xml")
@TestPropertySource("classpath:ct_web_sql.properties")
class ManageDaoTest {

	@Autowired
	ManageDao manageDao;

	@BeforeAll
	static void createDb() throws Exception {
		WebTestDb.prepare("ct_web_sql.properties");
	}

	@Test
	void executeRunsSqlWithParametersOnTheSessionConnection() throws Exception {
		// Placeholders are filled by name from the map. cd2 and cd3 are fixed empty strings.
		String insert = "INSERT INTO TB_CODE (se, cd1, cd2, cd3, vl1, sort_no) VALUES ('AREA', #{cd1}, '', '', #{vl1}, #{sortNo})";
		manageDao.execute(insert, Map.of("cd1", "KR", "vl1", "Korea", "sortNo", 1));
		manageDao.execute(insert, Map.of("cd1", "JP", "vl1", "Japan", "sortNo", 2));
		Map<String, Object> out = manageDao.execute("SELECT cd1 AS CODE, vl1 AS NAME FROM TB_CODE WHERE se = #{se} ORDER BY sort_no", Map.of("se", "AREA"));
		// The aliases CODE and NAME become the labels. Rows follow sort_no, so KR (1) comes before
		// JP (2).
		assertEquals("[{COLUMN_NAME=CODE}, {COLUMN_NAME=NAME}]", out.get("header").toString());
		assertEquals("[{CODE=KR, NAME=Korea}, {CODE=JP, NAME=Japan}]", out.get("result").toString());
	}
}
