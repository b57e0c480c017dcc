/*
 * Wraps one MyBatis SqlSession per instance. A constructor gets a SqlSessionFactory (the default
 * one from MyBatisConnectionFactory, one for a named environment, or one passed in) and opens a
 * session right away. The insert, update, delete and select methods pass a mapped statement id and
 * an optional parameter to that session. If close() has nulled the session, they first reopen one
 * from the kept factory. With the no-argument openSession(), writes last only once commit() is
 * called, because close() does not commit.
 */
package com.pritevio.common.tools.sql;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.mapping.ParameterMap;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

/**
 * MyBatis Support Class
 *
 */
public class AppDao implements AutoCloseable{
	/**
	 * Kept after construction so that the data methods can open a fresh session once session has
	 * been set to null.
	 */
	protected SqlSessionFactory sqlSessionFactory = null;
	protected SqlSession session = null;
	/**
	 * get Environment
	 */
	public AppDao(){
		// If MyBatisConnectionFactory holds no default factory, for example because mybatis.xml
		// failed to load, openSession is called on null. The exception is printed and rethrown, so
		// no DAO is returned.
		try{
			sqlSessionFactory = MyBatisConnectionFactory.getSqlSessionFactory();
			session = sqlSessionFactory.openSession();
        }catch(Exception e){
            e.printStackTrace();
            throw e;
        }
	}
	/**
	 * get p_environmnet connection
	 * @param p_environment
	 */
	public AppDao(String p_environment){
		// When the environment lookup returns null, openSession fails in the same way: the stack
		// trace is printed and the exception is rethrown.
		try{
			sqlSessionFactory = MyBatisConnectionFactory.getSqlSessionFactory(p_environment);
			session = sqlSessionFactory.openSession();
        }catch(Exception e){
            e.printStackTrace();
            throw e;
        }
	}
	/**
	 * get p_sqlSessionFactory connection
	 * @param p_sqlSessionFactory
	 */
	public AppDao(SqlSessionFactory p_sqlSessionFactory){
		sqlSessionFactory = p_sqlSessionFactory;
		session = sqlSessionFactory.openSession();
	}
	/**
	 * Session Close
	 */
	 @Override
	 protected void finalize() throws Throwable {
		 if(session != null){
			 // If the object is collected without close(), pending work is rolled back, not
			 // committed.
			 session.rollback();
			 session.close();
		 }
		 session = null;
	 }
	 /**
	  * Session Commit
	  */
	 public void commit(){
		 // The true argument makes MyBatis commit even when this session has recorded no insert,
		 // update or delete of its own.
		 if(session != null) session.commit(true);
	 }

	 @Override
	 public void close(){
		 // Closes without committing. Setting session to null lets a later insert, select, update
		 // or delete open a new session from the same factory, so the instance stays usable after
		 // close().
		 if(session != null){
			 session.close();
			 session = null;
		 }
	 }
	 /**
	  * Session Rollback
	  */
	 public void rollback(){
		if(session != null) session.rollback(true);
	 }
	 
	//****** MyBatis Method
	/**
	 * 
	 * @param queryId
	 * @return
	 */
	public int delete(String queryId){
		int rc = -1;
		if(session == null){
			session = sqlSessionFactory.openSession();
		}
		// Returns the affected row count from MyBatis. The initial -1 is never returned, because
		// the call either assigns rc or throws.
		rc = session.delete(queryId);
		return rc;
	}
	/**
	 * 
	 * @param queryId
	 * @param parameterObject
	 * @return
	 */
	public int delete(String queryId, Object parameterObject){
		int rc = -1;
		if(session == null){
			session = sqlSessionFactory.openSession();
		}
		rc = session.delete(queryId, parameterObject);
		return rc;
	}
	/**
	 * 
	 * @param queryId
	 * @return
	 */
	public int insert(String queryId){
		int rc = -1;
		if(session == null){
			session = sqlSessionFactory.openSession();
		}
		rc = session.insert(queryId);
		return rc;
	}
	/**
	 * 
	 * @param queryId
	 * @param parameterObject
	 * @return
	 */
	public int insert(String queryId, Object parameterObject){
		int rc = -1;
		if(session == null){
			session = sqlSessionFactory.openSession();
		}
		rc = session.insert(queryId, parameterObject);
		return rc;
	}
	/**
	 * MyBatis query
	 * @param queryId
	 * @param parameterObject
	 * @return
	 */
	public List<?> list(String queryId, Object parameterObject){
		List<?> list = null;
		if(session == null){
			session = sqlSessionFactory.openSession();
		}
		// Makes the same call as selectList(queryId, parameterObject). It returns the mapped rows,
		// or an empty list when nothing matches.
		list = session.selectList(queryId, parameterObject);
    	return list;
	}
	/**
	 * MyBatis query
	 * @param queryId
	 * @return
	 */
	public List<?> selectList(String queryId){
		List<?> list = null;
		if(session == null){
			session = sqlSessionFactory.openSession();
		}
		list = session.selectList(queryId);
    	return list;
	}
	/**
	 * MyBatis query
	 * @param queryId
	 * @param parameterObject
	 * @return
	 */
	public List<?> selectList(String queryId, Object parameterObject){
		List<?> list = null;
		if(session == null){
			session = sqlSessionFactory.openSession();
		}
		list = session.selectList(queryId, parameterObject);
    	return list;
	}
	/**
	 * 
	 * @param queryId
	 * @param parameterObject
	 * @param rowBounds
	 * @return
	 */
	public List<?> selectList(String queryId, Object parameterObject, RowBounds rowBounds){
		List<?> list = null;
		if(session == null){
			session = sqlSessionFactory.openSession();
		}
		// RowBounds skips offset rows and keeps at most limit rows. For example, offset 20 and
		// limit 10 yield rows 21 to 30 of the result.
		list = session.selectList(queryId, parameterObject, rowBounds);
    	return list;
	}
	/**
	 * 
	 * @param queryId
	 * @param mapKey
	 * @return
	 */
	public Map<Object, Object> selectMap(String queryId, String mapKey){
		Map<Object, Object> map = null;
		if(session == null){
			session = sqlSessionFactory.openSession();
		}
		// Each row becomes a value keyed by that row's mapKey property. When two rows share a key,
		// only the later one stays in the map.
		map = session.selectMap(queryId, mapKey);
    	return map;
	}
	/**
	 * 
	 * @param queryId
	 * @param parameterObject
	 * @param mapKey
	 * @return
	 */
	public Map<Object, Object> selectMap(String queryId, Object parameterObject, String mapKey){
		Map<Object, Object> map = null;
		if(session == null){
			session = sqlSessionFactory.openSession();
		}
		map = session.selectMap(queryId, parameterObject, mapKey);
    	return map;
	}
	/**
	 * 
	 * @param queryId
	 * @param parameterObject
	 * @param mapKey
	 * @param rowBounds
	 * @return
	 */
	public Map<Object, Object> selectMap(String queryId, Object parameterObject, String mapKey, RowBounds rowBounds){
		Map<Object, Object> map = null;
		if(session == null){
			session = sqlSessionFactory.openSession();
		}
		map = session.selectMap(queryId, parameterObject, mapKey, rowBounds);
    	return map;
	}
	/**
	 * 
	 * @param queryId
	 * @return
	 */
	public Object selectOne(String queryId){
		Object obj = null;
		if(session == null){
			session = sqlSessionFactory.openSession();
		}
		// MyBatis returns null when no row matches and throws when the statement yields more than
		// one row.
		obj = session.selectOne(queryId);
		return obj;
	}
	/**
	 * 
	 * @param queryId
	 * @param parameterObject
	 * @return
	 */
	public Object selectOne(String queryId, Object parameterObject){
		Object obj = null;
		if(session == null){
			session = sqlSessionFactory.openSession();
		}
		obj = session.selectOne(queryId, parameterObject);
		return obj;
	}
	/**
	 * 
	 * @param queryId
	 * @return
	 */
	public int update(String queryId){
		int rc = 0;
		if(session == null){
			session = sqlSessionFactory.openSession();
		}
		rc = session.update(queryId);
    	return rc;
	}
	/**
	 * 
	 * @param queryId
	 * @param parameterObject
	 * @return
	 */
	public int update(String queryId, Object parameterObject){
		int rc = 0;
		if(session == null){
			session = sqlSessionFactory.openSession();
		}
		rc = session.update(queryId, parameterObject);
    	return rc;
	}
	/**
	 * Passes each row to handler instead of building a list. Any exception is printed and
	 * swallowed, so the caller gets a normal return whether the query failed or found no rows.
	 */
	public void rapidSelectList(String queryId, Object parameterObject, ResultHandler handler){
		try{
			if(session == null){
				session = sqlSessionFactory.openSession();
			}
			session.select(queryId, parameterObject, handler);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
		}
	}
	/**
	 * setAutoCommit
	 * @param isAutoCommit
	 */
	public void setAutoCommit(boolean isAutoCommit){
    	try {
			// Acts directly on the session's JDBC connection, and a SQLException is only printed.
			// This method does not reopen a closed session, so it needs an open one.
			session.getConnection().setAutoCommit(isAutoCommit);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    /**
     * getAutoCommit
     * @return
     */
    public boolean getAutoCommit(){
    	boolean isAutoCommit = false;
    	try {
    		// Returns false when the driver throws, so false can mean either manual commit mode or
    		// a failed lookup.
    		isAutoCommit = session.getConnection().getAutoCommit();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return isAutoCommit; 
    }
    
	//****** Accessors
	/**
	 * get SqlSessionFactory
	 * @return
	 */
	public SqlSessionFactory getSqlSessionFactory(){
		return sqlSessionFactory;
	}
	/**
	 * get SqlSession
	 * @return
	 */
	public SqlSession getSqlSession(){
		return session;
	}
	
	public Collection<ParameterMap> getConfig(){
		// Prints the configuration's parameter maps to standard output, then returns that same
		// collection.
		Configuration conf = session.getConfiguration();
		System.out.println(conf.getParameterMaps());
		return conf.getParameterMaps();
	}
}
