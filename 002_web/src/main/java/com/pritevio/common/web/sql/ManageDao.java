package com.pritevio.common.web.sql;

import com.pritevio.common.tools.sql.Statement;
import com.pritevio.common.web.MorenAbstractMapper;

import java.sql.Connection;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSession;
import org.apache.log4j.Logger;
import org.springframework.jdbc.datasource.DataSourceUtils;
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
		// The session's getConnection hands its connection back to the pool before returning when no
		// Spring transaction is open, so the connection is taken (or joined) through DataSourceUtils.
		DataSource dataSource = sqlSession.getConfiguration().getEnvironment().getDataSource();
		Connection conn = DataSourceUtils.getConnection(dataSource); 
		Statement st = new Statement(sql);
		try {
			return st.execute(conn, param);
		} finally {
			DataSourceUtils.releaseConnection(conn, dataSource);
		}
	}
}
