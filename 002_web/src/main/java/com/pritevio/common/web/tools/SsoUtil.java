package com.pritevio.common.web.tools;

import java.util.Map;

public interface SsoUtil {

	public String getSessionId(boolean disableCreate);

	public String getSsoSessionId(String appId, Object user);

	public String getSessionId();

	Map<String, Object> setAttributeMap(String sessionId ,Map<String, Object> map);

	public Map<String, Object> setAttributeMap(String type, String sessionId,Map<String, Object> map);
	/**
	 * A call whose third argument is statically typed as a Map, or is a bare null, binds to the
	 * Map overload above, where the two strings mean type and sessionId rather than key and type.
	 * Cast the argument to Object to reach this one.
	 */
	public Object setAttributeMap(String key, String type ,Object obj);

	public Object setAttribute(String key ,Object obj);
	public Object setAttribute(String sessionId, String key ,Object obj);

	public Map<String,Object> getAttributeMap(String sessionId);
	public Object getAttributeMap(String type ,String key);

	public Object getAttribute(String key ,boolean disableCreate);
	
	public Object getAttribute(String key);

	public long getLastAccessedTime(String sessionId) ;

	public long getCreationTime(String sessionId) ;

	Map<String,Object> getSession(String sessionId);
	
	Map<String,Object> getSession(String sessionId ,boolean disableCreate);


	Object removeAttribute(String sessionId, String key);
	
	Object removeAttribute(String key);

	public void removeAccountSession(String ssoAppId, String sessionId, Object appUserId);

	Map<String,Object> removeAttributeMap(String sessionId);

	public boolean containsKey(String key);

	public void emptify();

	long getTimeout();

	void setTimeout(long timeout);

	Map<String, Object> getLiveAccount(String ssoAppId, Object appUserId);

	void expireLiveAccount(String ssoAppId, Object appUserId);

	public void addAccountSession(String ssoAppId, String sessionId, Object appUserId);
}
