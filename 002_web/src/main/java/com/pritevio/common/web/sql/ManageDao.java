package com.pritevio.common.web.sql;

import com.pritevio.common.tools.sql.Statement;
import com.pritevio.common.web.MorenAbstractMapper;

import java.sql.Connection;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;

/** 
 * 설명		: DB 접근 권한을 확보하여 SQL 을 처리하는 DAO
 */
@Repository
public class ManageDao extends MorenAbstractMapper{

	Logger logger = Logger.getLogger(this.getClass());

	/**
	 * Runs the given SQL text through Statement on the JDBC connection of this mapper's session,
	 * with param supplying the values.
	 */
	public Map<String, Object> execute(String sql, Map<String, Object> param) throws Exception {

		SqlSession sqlSession = super.getSqlSession();
		Connection conn = sqlSession.getConnection(); 
		Statement st = new Statement(sql);
		return st.execute(conn, param);
	}
}
