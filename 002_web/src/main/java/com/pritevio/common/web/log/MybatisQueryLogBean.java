/*
 * Logs MyBatis statements with their parameter values written into the SQL. loggingQueryString
 * first logs a configured session attribute, then takes the BoundSql for the query id and its
 * parameter mappings. getParameterQueryString puts the inherited getParameterValue output in place
 * of each '?'. Failures while binding are logged at error level and a marker line is returned
 * instead of the query.
 */
package com.pritevio.common.web.log;

import egovframework.rte.psl.dataaccess.EgovAbstractMapper;

import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.session.SqlSession;
import org.apache.log4j.Logger;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * <pre>
 * 1. 개요
 * 		디비 로그 class(mybatis type)
 * </pre>
 */
public class MybatisQueryLogBean extends AbstractQueryLogBean {

    /**
     * The admin name wins when both names are set; with neither set no session line is written.
     */
    private String adminSessionName = null;
    private String clientSessionName = null;
    
	@Override
	public String loggingQueryString(Object obj, String queryId, Object paramObj) {

		String queryString = null;
		String statementString = null;
		Logger logger = Logger.getLogger(obj.getClass());
		
		String sessionName = null;
		// The session lookup has its own try, so a failure there is only printed and the query is
		// still logged.
		try {
			ServletRequestAttributes servletRequestAttribute = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
			// No request is bound to the thread outside a web request, and the session line is
			// then skipped.
			if (servletRequestAttribute != null) {
				HttpSession httpSession = servletRequestAttribute.getRequest().getSession(false);
				if (adminSessionName != null) {
					sessionName = adminSessionName;
				} else if (clientSessionName != null) {
					sessionName = clientSessionName;
				}
				if (sessionName != null) {
					logger.info("Session ["+sessionName+"] : "+(httpSession != null && httpSession.getAttribute(sessionName) != null ? httpSession.getAttribute(sessionName).toString() : "Anonymouse"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// obj must be an EgovAbstractMapper; the cast is inside the try, so another type
			// yields the error marker.
			SqlSession sqlSession = ((EgovAbstractMapper) obj).getSqlSession();
			// getBoundSql resolves any dynamic SQL against paramObj, giving the final '?' text and
			// its ordered mappings.
			BoundSql bSql = sqlSession.getConfiguration().getMappedStatement(queryId).getBoundSql(paramObj);
			statementString = bSql.getSql();
			Object pObj = bSql.getParameterObject();
			
			// Without a bound parameter object the statement is logged and returned as it is.
			queryString = statementString;
			if (pObj != null) {
				List<ParameterMapping> parmMapping = bSql.getParameterMappings();
				// The original paramObj, not the bound object, is passed on for value lookup.
				queryString = getParameterQueryString(obj, queryId, statementString, paramObj, parmMapping);
			}
			
		} catch(Exception e) {
			e.printStackTrace();
			statementString = "●●●●●●●●●● [ERROR] Executing Statement Exception ["+queryId+"] ["+e.getMessage()+"]";
	    	logger.error(statementString);
			return statementString;
		}
		
		logger.info("Query ["+queryId+"] : \r\n"+queryString);
		
		return queryString;
	}
	

	@Override
    public String getParameterQueryString(Object obj, String queryId, String statementString, Object paramObj, Object params) {
    	Logger logger = Logger.getLogger(obj.getClass());
    	List<ParameterMapping> paramList = (List<ParameterMapping>)params;
    	StringBuffer sb = new StringBuffer();
    	// The added space keeps a trailing '?' as its own split piece, since split drops trailing
    	// empty strings.
    	String[] statementSplits = (statementString + " ").split("\\?");
    	
    	StringBuffer paramLog = new StringBuffer();
    	
    	int index = 0;
    	for (String statementSplit : statementSplits) {
    		sb.append(statementSplit);
    		if (index + 1 < statementSplits.length) {
    			String paramString = null;
    			// A '?' beyond the mappings gets the text "null" appended: three '?' with two
    			// mappings leave the third as "null".
    			if (index < paramList.size()) {
    				paramString = getParameterValue(paramObj, paramList.get(index).getProperty());
    				// The parameter log prints the whole ParameterMapping through its toString,
    				// not just the property name used for the lookup.
    				paramLog.append(("".equals(paramLog.toString()) ? "" : ", ") + paramList.get(index) + " = " + paramString);
    			}
    			sb.append(paramString);
    		}
    		index++;
    	}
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
