/*
 * Contract for writing SQL with its parameter values inline and logging it, and for logging query
 * results.
 */
package com.pritevio.common.web.log;

public interface QueryLogBean {
	String loggingQueryString(Object obj, String queryId, Object paramObj);
	
	String getParameterQueryString(Object obj, String queryId, String statementString, Object paramObj, Object params);
	
	String loggingQueryResult(Object obj, String queryId, Object result);

}
