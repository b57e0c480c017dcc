package com.pritevio.common.web.tools;

import java.util.Map;

public interface SsoUtil {

	public String getSessionId(boolean force);

	public String getSsoSessionId(String appId, Object user);

	public String getSessionId();

	Map<String, Object> setAttributeMap(String key ,Map<String, Object> map);

	public Map<String, Object> setAttributeMap(String sessionId, String key,Map<String, Object> map);
	/**
	 * A call whose third argument is statically typed as a Map, or is a bare null, binds to the
	 * Map overload above, where the two strings mean sessionId and key rather than key and hashKey.
	 * Cast the argument to Object to reach this one.
	 */
	public Object setAttributeMap(String key, String hashKey ,Object obj);

	public Object setAttribute(String key ,Object obj);
	public Object setAttribute(String sessionId, String key ,Object obj);

	public Map<String,Object> getAttributeMap(String key);
	public Object getAttributeMap(String key ,String hashKey);

	public Object getAttribute(String key ,boolean timeUpdate);
	
	public Object getAttribute(String key);

	public long getLastAccessedTime(String key) ;

	public long getCreationTime(String key) ;

	Map<String,Object> getSession(String key);
	
	Map<String,Object> getSession(String key ,boolean timeUpdate);


	Object removeAttribute(String key, String sessionId);
	
	Object removeAttribute(String key);

	public void removeAccountSession(String ssoAppId, String sessionId, Object appUserId);

	Map<String,Object> removeAttributeMap(String key);

	public boolean containsKey(String key);

	public void emptify();

	long getTimeout();

	void setTimeout(long timeout);

	Map<String, Object> getLiveAccount(String ssoAppId, Object appUserId);

	void expireLiveAccount(String ssoAppId, Object appUserId);

	public void addAccountSession(String ssoAppId, String sessionId, Object appUserId);
}
