/*
 * Holds the shared logic of a session store that identifies a visitor by its own cookie instead of
 * the container session, and leaves the storage to subclasses through the abstract members.
 * getSessionId looks for the id in the request, then in the cookie, and creates one only when
 * forced. setAttribute forces an id, while removeAttribute does not, so a removal never issues a
 * cookie. The map helpers read a stored map, change it and write the whole map back under the same
 * key.
 */
package com.pritevio.common.web.tools;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.Cookie;

import org.apache.log4j.Logger;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public abstract class BaseSsoUtil implements SsoUtil{
	Logger log = Logger.getLogger(this.getClass());
	/**
	 * These are entry names inside a stored data map; getCreationTime and getLastAccessedTime read
	 * the first two as Long values.
	 */
	protected String CREATION_TIME = "creationTime";
	protected String LAST_ACCESSED_TIME = "lastAccessedTime";
	protected String USER_DATA = "userData";
	/**
	 * This name is used both for the cookie and for the request attribute that caches the id.
	 */
	protected String COOKIE_NAME = "MSESSIONID";
	protected String ACCOUNT_POOL = "_ACCOUNT_POOL_";
	protected long timeout = 30;
	/**
	 * getAccountKeyValue looks this name up as a map key or as a field name in the user data.
	 */
	protected String accountKey = null;
	
	@Override
	public String getSessionId(boolean force){
		// A new id is kept in the request too, so later calls of the same request find it.
		String sessionId = (String)RequestContextHolder.getRequestAttributes().getAttribute(COOKIE_NAME, RequestAttributes.SCOPE_REQUEST);
		try{
			Cookie cookie = BaseSessionUtil.getCookie(COOKIE_NAME);
			// A cached request id wins; otherwise the cookie counts only if its value is not
			// blank, so a whitespace-only value is treated as absent.
			if(sessionId == null && cookie != null && cookie.getValue() != null && !"".equals( cookie.getValue().trim() )) {
				sessionId = cookie.getValue();
			} else if(sessionId == null && force) {
				sessionId = UUID.randomUUID().toString();
				Cookie sessionCookie = new Cookie(COOKIE_NAME, sessionId);
				// This takes the static timeout last passed to BaseSessionUtil.setCookie(name,
				// value, expire); its default of -1 makes a cookie that lasts only for the browser
				// session.
				sessionCookie.setMaxAge( BaseSessionUtil.cookieTimeout );
				sessionCookie.setPath("/");
				sessionCookie.setHttpOnly(true);
				sessionCookie.setSecure(((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getRequest().isSecure());
				// BaseSessionUtil.setCookie first adds an expiring copy of any incoming cookie
				// with this name, then adds the new one.
				BaseSessionUtil.setCookie(sessionCookie);
				RequestContextHolder.getRequestAttributes().setAttribute(COOKIE_NAME, sessionId, RequestAttributes.SCOPE_REQUEST);
			}
		}catch (Exception e) {
			// Failures are only printed, and the id found so far, possibly null, is returned.
			e.printStackTrace();
		}
		return sessionId;
	}
	@Override
	public String getSessionId(){
		return getSessionId(false);
	}
	public Map<String, Object> setAttributeMap(String sessionId, String key, Map<String, Object> value){
		return (Map<String, Object>)setAttribute(sessionId, key, value);
	}
	public Map<String, Object> setAttributeMap(String key, Map<String, Object> value){
		return (Map<String, Object>)setAttribute(key, value);
	}
	public Object setAttributeMap(String key, String hashKey, Object value){
		// Reads with a time update, starts an empty HashMap when nothing is stored, and writes the
		// whole map back, which forces a session id.
		Map<String, Object> data = (Map<String, Object>) this.getAttribute(key);
		if(data == null){ data = new HashMap<String, Object>(); }
		data.put(hashKey, value);
		this.setAttributeMap(key, data);
		return value;
	}
	public Object setAttribute(String key, Object value){
		String sessionId = this.getSessionId(true);
		return setAttribute(sessionId, key, value);
	}
	public Object getAttribute(String key){
		return getAttribute(key, true);		
	}
	public Map<String, Object> getAttributeMap(String key) {
		return (Map<String, Object>)getAttribute(key);
	}
	public Object getAttributeMap(String key, String hashKey){
		Object value = null;
		Map<String, Object> session = this.getAttributeMap(key);
		if(session != null){
			value = session.get(hashKey);
		}
		return value;
	}
	public Object removeAttribute(String key){
		// The id is not forced, so with no id null is returned and no cookie is created.
		String sessionId = this.getSessionId();
		if(sessionId == null){ return null; }
		return removeAttribute(key, sessionId);
	}
	public Map<String, Object> removeAttributeMap(String key){
		return (Map<String, Object>)this.removeAttribute(key);
	}
	
	@SuppressWarnings("unchecked")
	public long getCreationTime(String key) {
		// The value stays -1 when no data map exists or the entry is not a Long; a stored Integer
		// also yields -1, and this read passes timeUpdate as false.
		long creationTime = -1;
		Map<String, Object> sessionData = (Map<String, Object>)this.getAttribute(key, false);
		if(sessionData != null && sessionData.get(CREATION_TIME) instanceof Long) {
			creationTime = (Long)sessionData.get(CREATION_TIME);
		}
		return creationTime;
	}
	@SuppressWarnings("unchecked")
	public long getLastAccessedTime(String key) {
		long lastAccessedTime = -1;
		Map<String, Object> sessionData = (Map<String, Object>)this.getAttribute(key, false);
		if(sessionData != null && sessionData.get(LAST_ACCESSED_TIME) instanceof Long) {
			lastAccessedTime = (Long)sessionData.get(LAST_ACCESSED_TIME);
		}
		return lastAccessedTime;
	}
	public long getTimeout() {
		return timeout;
	}
	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}
	public String getAccountKey() {
		return accountKey;
	}
	public void setAccountKey(String accountKey) {
		this.accountKey = accountKey;
	}
	protected Object getAccountKeyValue(Object userData) {
		Object account = null;
		// Map user data is looked up by accountKey, and other objects are read through
		// getDeclaredField, which sees only fields declared on that exact class. A missing field
		// is printed and gives null, as does null user data.
		if(userData instanceof Map) {
			account = ((Map<?, ?>)userData).get(accountKey);
		}else if(userData != null) {
			try {
				@SuppressWarnings("rawtypes")
				Class dataClass = userData.getClass();
				Field field = dataClass.getDeclaredField(accountKey);
				field.setAccessible(true);
				account = field.get(userData);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return account;
	}
	/**
	 * Abstract members 
	 */
	public abstract Object setAttribute(String sessionId, String key, Object value);
	public abstract Map<String, Object> getLiveAccount(String name, Object accountKeyValue);
	public abstract void emptify();
	public abstract Object removeAttribute(String key, String sessionId);
	public abstract Map<String, Object> getSession(String key);
	public abstract void expireLiveAccount(String name, Object accountKeyValue);
	public abstract String getSsoSessionId(String name, Object accountKeyValue);
	public abstract boolean containsKey(String key);
	/**
	 * timeUpdate is true when called from getAttribute(key) and false when called from the time
	 * getters.
	 */
	public abstract Object getAttribute(String key, boolean timeUpdate);
	public abstract void removeAccountSession(String name, String sessionId, Object accountKeyValue);
	public abstract void addAccountSession(String name, String sessionId, Object accountKeyValue);
}
