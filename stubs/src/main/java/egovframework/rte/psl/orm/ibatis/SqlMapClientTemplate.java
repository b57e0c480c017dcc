/*
 * Stand-in for egovframework's SqlMapClientTemplate (eGovFrame RTE, not served by any registry here).
 * Written from its caller in 002_web (log/IbatisQueryLogBean): it holds the iBatis SqlMapClient.
 */
package egovframework.rte.psl.orm.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

/**
 * Holds the SqlMapClient that the DAO's statements run on.
 */
public class SqlMapClientTemplate {

	private SqlMapClient sqlMapClient;

	public SqlMapClientTemplate() {
	}

	public SqlMapClient getSqlMapClient() {
		return sqlMapClient;
	}

	public void setSqlMapClient(SqlMapClient sqlMapClient) {
		this.sqlMapClient = sqlMapClient;
	}
}
