/*
 * Wraps each eGovFrame MyBatis mapper call in the same three steps: log the query id, pass the id
 * and parameter to a QueryLogBean before the statement runs, then pass the outcome to it
 * afterwards. Results that are CamelHashMap instances get setCamelStatus(false) before they are
 * logged or returned. The QueryLogBean is looked up by name at construction, and again on each
 * call while it is still null, so query logging starts once the bean can be found. The
 * rapidSelectList variants run on the SqlSession directly and stream rows through a ResultHandler
 * instead of using the parent class's list methods.
 */
package com.pritevio.common.web;

import com.pritevio.common.tools.vo.CamelHashMap;
import com.pritevio.common.web.log.QueryLogBean;
import com.pritevio.common.web.tools.ServiceUtil;

import egovframework.rte.psl.dataaccess.EgovAbstractMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.ResultContext;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.apache.ibatis.session.SqlSession;
import org.apache.log4j.Logger;

public class MorenAbstractMapper extends EgovAbstractMapper{
	/**
	 * getClass() resolves to the concrete subclass, so log lines carry the subclass name rather
	 * than this class.
	 */
	private Logger logger = Logger.getLogger(this.getClass());
	
	/**
	 * Looked up during field initialization; every method tolerates a null here, and
	 * initQueryLogger retries the lookup before each statement.
	 */
	QueryLogBean queryLogger = (QueryLogBean) ServiceUtil.getServiceBean("queryLogger"); 
	
	/**
	 * Collects every row MyBatis hands back, in delivery order, so rapidSelectList can return them
	 * as a list.
	 */
	protected class MorenResultHandler implements ResultHandler {
		List<Object> list = null; 
		/**
		 * The list is created once per handler instance, so one handler accumulates rows across
		 * every select it is passed to.
		 */
		public MorenResultHandler() {	
			list = new ArrayList<Object>(); 
		}
		@Override
		public void handleResult(ResultContext context) {
			Object obj = context.getResultObject();
			list.add(obj);
		}
		
		public List<?> getList()
		{
			// Returns the handler's own list, not a copy, so later changes by the caller show up
			// here too.
			return list; 
		}
	}
	
	/**
	 * Called at the start of every statement method; once a lookup succeeds the field stays set
	 * and no further lookups occur.
	 */
	protected void initQueryLogger()
	{
		if(this.queryLogger == null) 
			queryLogger = (QueryLogBean) ServiceUtil.getServiceBean("queryLogger");
	}
	
	@Override
	public int delete(String queryId) {
		logger.info("QueryId : " + queryId);
		initQueryLogger();
		// The query is logged before execution; if super.delete throws, the result log on the next
		// line is skipped.
		if(queryLogger != null) queryLogger.loggingQueryString(this, queryId, null); 
		int rc = super.delete(queryId); 
		if(queryLogger != null) queryLogger.loggingQueryResult(this, queryId, rc);
		return rc;
	}

	@Override
	public int delete(String queryId, Object parameterObject) {
		logger.info("QueryId : " + queryId);
		initQueryLogger();
		if(queryLogger != null) queryLogger.loggingQueryString(this, queryId, parameterObject); 
		int rc = super.delete(queryId, parameterObject); 
		if(queryLogger != null) queryLogger.loggingQueryResult(this, queryId, rc);
		return rc;
	}

	@Override
	public int insert(String queryId) {
		logger.info("QueryId : " + queryId);
		initQueryLogger();
		if(queryLogger != null) queryLogger.loggingQueryString(this, queryId, null); 
		int rc = super.insert(queryId); 
		if(queryLogger != null) queryLogger.loggingQueryResult(this, queryId, rc);
		return rc;
	}

	@Override
	public int insert(String queryId, Object parameterObject) {
		logger.info("QueryId : " + queryId);
		initQueryLogger();
		if(queryLogger != null) queryLogger.loggingQueryString(this, queryId, parameterObject); 
		int rc = super.insert(queryId, parameterObject); 
		if(queryLogger != null) queryLogger.loggingQueryResult(this, queryId, rc);
		return rc;
	}

	/**
	 * This method is not an override; it runs the parent selectList with a parameter and adds the
	 * same setCamelStatus(false) step and result logging.
	 */
	public List<?> list(String queryId, Object parameterObject)
	{
		logger.info("QueryId : " + queryId);
		initQueryLogger();
		if(queryLogger != null) queryLogger.loggingQueryString(this, queryId, parameterObject); 
		List<?> list = super.selectList(queryId, parameterObject);
		// Only the first row's type is checked; when it is a CamelHashMap every row is cast and
		// gets setCamelStatus(false), and an empty or null list skips this step.
		if(list != null && list.size() > 0 && list.get(0) instanceof CamelHashMap)
			list.forEach(map -> ((CamelHashMap) map).setCamelStatus(false));
		if(queryLogger != null) queryLogger.loggingQueryResult(this, queryId, list);
		return list;  
	}
	
	@Override
	public void listToOutUsingResultHandler(String queryId, ResultHandler resulthandler) {
		logger.info("QueryId : " + queryId);
		initQueryLogger();
		if(queryLogger != null) queryLogger.loggingQueryString(this, queryId, null); 
		// Rows go straight to the caller's handler, so neither the result logging nor the
		// CamelHashMap step applies here.
		super.listToOutUsingResultHandler(queryId, resulthandler); 
	}

	@Override
	public List<?> listWithPaging(String queryId, Object parameterObject, int pageIndex, int pageSize) {
		logger.info("QueryId : " + queryId);
		initQueryLogger();
		if(queryLogger != null) queryLogger.loggingQueryString(this, queryId, parameterObject); 
		List<?> list = super.listWithPaging(queryId, parameterObject, pageIndex, pageSize);
		if(list != null && list.size() > 0 && list.get(0) instanceof CamelHashMap)
			list.forEach(map -> ((CamelHashMap) map).setCamelStatus(false));
		if(queryLogger != null) queryLogger.loggingQueryResult(this, queryId, list);
		return list; 
	}

	@Override
	public Object selectByPk(String queryId, Object parameterObject) {
		logger.info("QueryId : " + queryId);
		initQueryLogger();
		if(queryLogger != null) queryLogger.loggingQueryString(this, queryId, parameterObject); 
		Object obj = super.selectByPk(queryId, parameterObject);
		// A single result is changed only when it is a CamelHashMap; the instanceof test already
		// rules out null.
		if(obj != null && obj instanceof CamelHashMap)
			((CamelHashMap) obj).setCamelStatus(false); 
		if(queryLogger != null) queryLogger.loggingQueryResult(this, queryId, obj);
		return obj; 
	}

	@Override
	public List selectList(String queryId) {
		logger.info("QueryId : " + queryId);
		initQueryLogger();
		if(queryLogger != null) queryLogger.loggingQueryString(this, queryId, null); 
		List<Object> list = super.selectList(queryId);
		if (list != null && list.size() > 0 && list.get(0) instanceof CamelHashMap)
			list.forEach(map -> ((CamelHashMap) map).setCamelStatus(false));
		if(queryLogger != null) queryLogger.loggingQueryResult(this, queryId, list);
		return list;  
	}
	
	/**
	 * ResultHanlder 맵핑된 쿼리실행 
	 * @param queryId
	 * @param parameterObject
	 * @param handler
	 */
	public void rapidSelectList(String queryId, Object parameterObject, ResultHandler handler){
		logger.info("QueryId : " + queryId);
		initQueryLogger();
		if(queryLogger != null) queryLogger.loggingQueryString(this, queryId, parameterObject); 
		// Uses the session directly instead of the parent helpers, so rows reach the handler
		// unmodified and no result is logged.
		SqlSession sqlSession = getSqlSession();
		sqlSession.select(queryId, parameterObject, handler);
	}
	
	/**
	 * resultHandler를 적용하여 select 쿼리문을 실행한다.  
	 * @param queryId
	 * @return 
	 */
	public List<?> rapidSelectList(String queryId, Object parameterObject){
		logger.info("QueryId : " + queryId);
		initQueryLogger();
		if(queryLogger != null) queryLogger.loggingQueryString(this, queryId, parameterObject); 
		SqlSession sqlSession = getSqlSession();
		// A fresh handler per call keeps rows from separate calls from mixing.
		MorenResultHandler handler = new MorenResultHandler(); 
		sqlSession.select(queryId, parameterObject, handler);
		List<?> list = handler.getList(); 
		// Rows get the same CamelHashMap step as the other list methods, but unlike them nothing
		// is passed to loggingQueryResult.
		if (list != null && list.size() > 0 && list.get(0) instanceof CamelHashMap)
			list.forEach(map -> ((CamelHashMap) map).setCamelStatus(false));
		return list;  
	}
	
	@Override
	public List selectList(String queryId, Object parameterObject) {
		logger.info("QueryId : " + queryId);
		initQueryLogger();
		if(queryLogger != null) queryLogger.loggingQueryString(this, queryId, parameterObject); 
		List<Object> list = super.selectList(queryId, parameterObject);
		if (list != null && list.size() > 0 && list.get(0) instanceof CamelHashMap)
			list.forEach(map -> ((CamelHashMap) map).setCamelStatus(false));
		if(queryLogger != null) queryLogger.loggingQueryResult(this, queryId, list);
		return list; 
	}
	@Override
	public List selectList(String queryId, Object parameterObject, RowBounds rowBounds) {
		logger.info("QueryId : " + queryId);
		initQueryLogger();
		if(queryLogger != null) queryLogger.loggingQueryString(this, queryId, parameterObject); 
		// RowBounds limits rows on the MyBatis side; the same logging and CamelHashMap step
		// follow.
		List<Object> list = super.selectList(queryId, parameterObject, rowBounds);
		if (list != null && list.size() > 0 && list.get(0) instanceof CamelHashMap)
			list.forEach(map -> ((CamelHashMap) map).setCamelStatus(false));
		if(queryLogger != null) queryLogger.loggingQueryResult(this, queryId, list);
		return list;
	}
	
	@Override
	public Map<Object, Object> selectMap(String queryId, String mapKey) {
		logger.info("QueryId : " + queryId);
		initQueryLogger();
		// With no parameter object, the mapKey string is what the query logger receives as the
		// parameter.
		if(queryLogger != null) queryLogger.loggingQueryString(this, queryId, mapKey); 
		Map<Object, Object> map = super.selectMap(queryId, mapKey);
		// The check is on the returned map itself, not on its values, so CamelHashMap rows inside
		// an ordinary map do not get setCamelStatus(false).
		if(map != null && map instanceof CamelHashMap)
			((CamelHashMap) map).setCamelStatus(false); 
		if(queryLogger != null) queryLogger.loggingQueryResult(this, queryId, map);
		return map; 
	}
	
	@Override
	public Map<Object, Object> selectMap(String queryId, Object parameterObject, String mapKey) {
		logger.info("QueryId : " + queryId);
		initQueryLogger();
		if(queryLogger != null) queryLogger.loggingQueryString(this, queryId, parameterObject); 
		Map<Object, Object> map = super.selectMap(queryId, parameterObject, mapKey);
		if(map != null && map instanceof CamelHashMap)
			((CamelHashMap) map).setCamelStatus(false); 
		if(queryLogger != null) queryLogger.loggingQueryResult(this, queryId, map);
		return map;
	}

	@Override
	public Map<Object, Object> selectMap(String queryId, Object parameterObject, String mapKey, RowBounds rowBounds) {
		logger.info("QueryId : " + queryId);
		initQueryLogger();
		if(queryLogger != null) queryLogger.loggingQueryString(this, queryId, parameterObject); 
		Map<Object, Object> map = super.selectMap(queryId, parameterObject, mapKey, rowBounds);
		if(map != null && map instanceof CamelHashMap)
			((CamelHashMap) map).setCamelStatus(false); 
		if(queryLogger != null) queryLogger.loggingQueryResult(this, queryId, map);
		return map;
	}

	@Override
	public <T> T selectOne(String queryId) {
		logger.info("QueryId : " + queryId);
		initQueryLogger();
		if(queryLogger != null) queryLogger.loggingQueryString(this, queryId, null); 
		Object obj = super.selectOne(queryId);
		if(obj != null && obj instanceof CamelHashMap)
			((CamelHashMap) obj).setCamelStatus(false); 
		if(queryLogger != null) queryLogger.loggingQueryResult(this, queryId, obj);
		// The cast to T is unchecked, so a wrong T at the call site fails with ClassCastException
		// only where the caller uses the value.
		return (T) obj; 
	}

	@Override
	public <T> T selectOne(String queryId, Object parameterObject) {
		logger.info("QueryId : " + queryId);
		initQueryLogger();
		if(queryLogger != null) queryLogger.loggingQueryString(this, queryId, parameterObject); 
		Object obj = super.selectOne(queryId, parameterObject);
		if(obj != null && obj instanceof CamelHashMap)
			((CamelHashMap) obj).setCamelStatus(false); 
		if(queryLogger != null) queryLogger.loggingQueryResult(this, queryId, obj);
		return (T) obj; 
	}

	@Override
	public int update(String queryId) {
		logger.info("QueryId : " + queryId);
		initQueryLogger();
		if(queryLogger != null) queryLogger.loggingQueryString(this, queryId, null); 
		// Update follows the same order as delete and insert: query string log, execution, then
		// result log with the returned count.
		int rc = super.update(queryId); 
		if(queryLogger != null) queryLogger.loggingQueryResult(this, queryId, rc);
		return rc;
	}

	@Override
	public int update(String queryId, Object parameterObject) {
		logger.info("QueryId : " + queryId);
		initQueryLogger();
		if(queryLogger != null) queryLogger.loggingQueryString(this, queryId, parameterObject); 
		int rc = super.update(queryId, parameterObject); 
		if(queryLogger != null) queryLogger.loggingQueryResult(this, queryId, rc);
		return rc;
	}
}
