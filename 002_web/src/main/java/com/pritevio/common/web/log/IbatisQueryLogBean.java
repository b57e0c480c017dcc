/*
 * Logs iBATIS statements with their parameter values written into the SQL. loggingQueryString
 * first logs the value of a configured session attribute, then rebuilds the statement text and the
 * ordered parameter property names from the mapped statement. getParameterQueryString then puts
 * the inherited getParameterValue output in place of each '?'. On any failure while rebuilding, a
 * marker line with the query id and error message is logged and returned instead of the query.
 */
package com.pritevio.common.web.log;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.engine.impl.SqlMapClientImpl;
import com.ibatis.sqlmap.engine.mapping.parameter.ParameterMap;
import com.ibatis.sqlmap.engine.mapping.parameter.ParameterMapping;
import com.ibatis.sqlmap.engine.mapping.sql.Sql;
import com.ibatis.sqlmap.engine.mapping.statement.MappedStatement;
import com.ibatis.sqlmap.engine.scope.SessionScope;
import com.ibatis.sqlmap.engine.scope.StatementScope;

import egovframework.rte.psl.orm.ibatis.SqlMapClientTemplate;
import egovframework.rte.psl.orm.ibatis.support.SqlMapClientDaoSupport;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * <pre>
 * 1. 개요
 * 		디비 로그 class(ibatis type)
 * </pre>
 */
public class IbatisQueryLogBean extends AbstractQueryLogBean {

	/**
	 * Name of the session attribute logged before each query; the admin name wins when both are
	 * set, and with neither set no session line is written.
	 */
	private String adminSessionName = null;
	private String clientSessionName = null;

	
    @Override
    public String loggingQueryString(Object obj, String queryId, Object paramObj) {
		StatementScope statementScope = null;
		SqlMapClientTemplate template = null;
		Sql sql = null;
		String statementString = null;
		List<String> paramList = new ArrayList<String>();
		String sessionName = null;
		Logger logger = Logger.getLogger(obj.getClass());
		// obj must be a SqlMapClientDaoSupport; this cast is outside the try, so another type
		// throws ClassCastException to the caller.
		template = ((SqlMapClientDaoSupport) obj).getSqlMapClientTemplate();
		// getRequestAttributes returns null when no request is bound to the thread, as in a
		// scheduled job; there is then no session.
		ServletRequestAttributes servletRequestAttribute = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes());
		HttpSession httpSession = servletRequestAttribute == null ? null : servletRequestAttribute.getRequest().getSession(false);
		
		if (adminSessionName != null) {
			sessionName = adminSessionName;
		} else if (clientSessionName != null) {
			sessionName = clientSessionName;
		}

		if (sessionName != null) {
	    	// "Anonymouse" is logged when there is no session or the attribute is absent.
	    	logger.info("Session ["+sessionName+"] : " + (httpSession != null && httpSession.getAttribute(sessionName) != null ? httpSession.getAttribute(sessionName).toString() : "Anonymouse"));
		}
	    
		try {
			SqlMapClient client = template.getSqlMapClient();
			
			// The cast to SqlMapClientImpl gives access to getMappedStatement by query id.
			SqlMapClientImpl sqlMapClientImpl = (SqlMapClientImpl) client;
			MappedStatement mappedStatement = sqlMapClientImpl.getMappedStatement(queryId);
	
			// A fresh SessionScope and StatementScope are built only for rendering, and
			// initRequest runs on the scope before getParameterMap and getSql read it.
			SessionScope sessionScope = new SessionScope();
	        statementScope = new StatementScope(sessionScope);
	        mappedStatement.initRequest(statementScope);
	        
			sql = mappedStatement.getSql();
	        ParameterMap paramMap = sql.getParameterMap(statementScope, paramObj);
	        statementString = sql.getSql(statementScope, paramObj);
	        
	        // The property names are kept in mapping order, so entry i is taken as the value for
	        // the i-th '?'.
	        for(ParameterMapping param : paramMap.getParameterMappings()) {
	        	paramList.add(param.getPropertyName());
	        }
		} catch(Exception e) {
			e.printStackTrace();
			// Any failure here, such as an unknown query id, ends the method with this marker text
			// in place of the query.
			statementString = "●●●●●●●●●● [ERROR] Executing Statement Exception ["+queryId+"] ["+e.getMessage()+"]";
	    	logger.info(statementString);
	    	return statementString;
		}
		// The rendered query is logged at info level and also returned to the caller.
		String queryString = getParameterQueryString(obj, queryId, statementString, paramObj, paramList);
		logger.info("Query ["+queryId+"] : \r\n"+queryString);
		return queryString;
    }

    @Override
    public String getParameterQueryString(Object obj, String queryId, String statementString, Object paramObj, Object params) {
    	Logger logger = Logger.getLogger(obj.getClass());
    	List<String> paramList = (List<String>)params;
    	StringBuffer sb = new StringBuffer();
    	// The added space keeps a trailing '?' from being lost, since split drops trailing empty
    	// strings: "a=? and b=?" gives "a=", " and b=", " ", so three pieces for two placeholders.
    	String[] statementSplits = (statementString + " ").split("\\?");
    	
    	StringBuffer paramLog = new StringBuffer();
    	
    	int index = 0;
    	for (String statementSplit : statementSplits) {
    		sb.append(statementSplit);
    		// A value follows every piece but the last; the list must hold at least as many names
    		// as there are '?', or get throws IndexOutOfBoundsException.
    		if (index + 1 < statementSplits.length) {
    			String paramString = getParameterValue(paramObj, paramList.get(index));
    			paramLog.append(("".equals(paramLog.toString()) ? "" : ", ") + paramList.get(index) + " = " + paramString);
    			sb.append(paramString);
    		}
    		index++;
    	}
    	// Parameter values and the raw statement go out at debug level, below the info-level query
    	// line.
    	logger.debug("Parameter ["+queryId+"] Values : { "+paramLog.toString()+" }");
    	logger.debug("Statement ["+queryId+"] : \r\n"+statementString);
    	
    	return sb.toString();
    }
   
    public String getAdminSessionName() {
        return adminSessionName;
    }

    public void setAdminSessionName(String adminSessionName) {
        this.adminSessionName = adminSessionName;
    }

    public String getClientSessionName() {
        return clientSessionName;
    }

    public void setClientSessionName(String clientSessionName) {
        this.clientSessionName = clientSessionName;
    }
 
}
