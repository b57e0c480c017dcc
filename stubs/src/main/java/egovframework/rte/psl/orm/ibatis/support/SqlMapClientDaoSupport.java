/*
 * Stand-in for egovframework's SqlMapClientDaoSupport (eGovFrame RTE, not served by any registry
 * here). Written from its caller in 002_web (log/IbatisQueryLogBean): an iBatis DAO base giving its
 * SqlMapClientTemplate.
 */
package egovframework.rte.psl.orm.ibatis.support;

import com.ibatis.sqlmap.client.SqlMapClient;

import egovframework.rte.psl.orm.ibatis.SqlMapClientTemplate;

/**
 * iBatis DAO base: set the SqlMapClient, then run statements on getSqlMapClientTemplate().
 */
public abstract class SqlMapClientDaoSupport {

	private final SqlMapClientTemplate sqlMapClientTemplate = new SqlMapClientTemplate();

	public void setSqlMapClient(SqlMapClient sqlMapClient) {
		sqlMapClientTemplate.setSqlMapClient(sqlMapClient);
	}

	public SqlMapClient getSqlMapClient() {
		return sqlMapClientTemplate.getSqlMapClient();
	}

	public SqlMapClientTemplate getSqlMapClientTemplate() {
		return sqlMapClientTemplate;
	}
}
