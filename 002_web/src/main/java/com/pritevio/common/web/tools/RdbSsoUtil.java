/*
 * Keeps SSO session attributes as database rows keyed by session id and user key, through SsoDao
 * statements. Values are stored as strings, with maps turned into JSON, and read back by
 * convertUserData. getSession is the shared read path: it fetches the row for the current session
 * id, refreshes its last-access time when asked, and deletes rows that are stale or lack a
 * readable time. emptify applies the same expiry rule to all rows every minute. addAccountSession
 * and expireLiveAccount do nothing and getLiveAccount returns null.
 */
package com.pritevio.common.web.tools;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.pritevio.common.tools.utility.DateUtil;
import com.pritevio.common.tools.utility.StringUtil;
import com.pritevio.common.web.sql.SsoDao;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;

public class RdbSsoUtil extends BaseSsoUtil {
	
	@Autowired SsoDao ssoDao;
	
	/**
	 * Only a string that, once trimmed, starts with { and ends with } is parsed as JSON; for
	 * example "{\"a\":1}" becomes a map, while "abc", a non-string value, or text that fails to
	 * parse is returned unchanged.
	 */
	protected Object convertUserData(Object value) {
		Object ret = null;
    	if(value instanceof String) {
    		if(value!=null && ((String)value).trim().startsWith("{") && ((String)value).trim().endsWith("}")) {
    			try{
            		ret = (Map<?, ?>)StringUtil.jsonToObject((String)value);
            	} catch(JsonProcessingException e) { 
            		e.printStackTrace();
            		ret = value;
            	}
    		} else {
    			ret = value;
    		}
    	} else {
    		ret = value;
    	}
    	return ret;
	}
	
	/**
	 * Finds a session whose row holds the given key and value and returns the first row's
	 * SESSION_ID, or null when nothing matches.
	 */
	@Override
	public String getSsoSessionId(String key, Object accountKeyValue) {
		String sessionId = null;
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userKey", key);
		param.put("userData", accountKeyValue);
		List<Map<String, Object>> sessionList = (List<Map<String, Object>>)ssoDao.list("SsoDao.getSsoSessionId", param);
		if(sessionList!=null && sessionList.size()>0 && sessionList.get(0)!=null) {
			sessionId = (String)sessionList.get(0).get("SESSION_ID");
		}
		return sessionId;
	}
	
	@Override
	public Object setAttribute(String sessionId, String key, Object value) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("sessionId", sessionId);
		param.put("userKey", key);
    	// Maps are serialized so convertUserData can parse them back; any other value must already
    	// be a String, or the cast throws ClassCastException.
    	param.put("userData", (String)((value instanceof Map?StringUtil.obj2String(value):value)));
		// The row is keyed by the sessionId argument, not by the current session id that
		// getSession reads with.
		ssoDao.insert("SsoDao.setAttributeSessionKeyValue", param);
		return value;
	}
	
	@Override
	public Object getAttribute(String key, boolean timeUpdate) {
		Object value = null;
		// Going through getSession means an expired row is deleted and yields null here as well.
		Map<String, Object> sessionData = this.getSession(key, timeUpdate);
		if(sessionData!=null && sessionData.get("USER_DATA")!=null) {
			value = convertUserData(sessionData.get("USER_DATA"));
		}
		return value;
	}

	@Override
	public Object removeAttribute(String key, String sessionId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("sessionId", sessionId);
		param.put("userKey", key);
		// The value is read before the delete so it can be returned, converted like getAttribute,
		// or null when no row existed; no expiry check is made on this path.
		Map<String, Object> sessionData = (Map<String, Object>)ssoDao.selectOne("SsoDao.getSsoAttributeValue", param);
		ssoDao.delete("SsoDao.deleteSsoAttributeValue", param);
		return sessionData!=null ? this.convertUserData(sessionData.get("USER_DATA")) : null;
	}

	@Override
	public long getCreationTime(String key) {
		long creationTime = -1;
		// Passing false means reading the time does not itself extend the session.
		Map<String, Object> sessionData = this.getSession(key, false);
		if(sessionData!=null && sessionData.get("CREATION_TIME")!=null) {
			try {
				creationTime = DateUtil.getDate((String)sessionData.get("CREATION_TIME"), "yyyy-MM-dd HH:mm:ss").getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return creationTime;
	}

	@Override
	public long getLastAccessedTime(String key) {
		long lastAccessedTime = -1;
		Map<String, Object> sessionData = this.getSession(key, false);
		if(sessionData!=null && sessionData.get("LAST_ACCESSED_TIME")!=null) {
			try {
				lastAccessedTime = DateUtil.getDate((String)sessionData.get("LAST_ACCESSED_TIME"), "yyyy-MM-dd HH:mm:ss").getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return lastAccessedTime;
	}

	@Override
	public Map<String, Object> getSession(String key, boolean timeUpdate) {
		// Without a current session id nothing is queried and null is returned.
		String sessionId = this.getSessionId();
		if(sessionId==null) {
			return null;
		}
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("sessionId", sessionId);
		param.put("userKey", key);
		Map<String, Object> sessionData = null;
		sessionData = (Map<String, Object>)ssoDao.selectOne("SsoDao.getSsoAttributeValue", param);
		// Example with timeout 30: a row last accessed at 10:00:00 stays valid up to and including
		// 10:30:00.000 and is removed from 10:30:00.001 on.
		long nowTime = (new Date()).getTime();
    	if(sessionData!=null && sessionData.get("LAST_ACCESSED_TIME")!=null) {
    		try {
    			Date lastAccessedTime = DateUtil.getDate((String)sessionData.get("LAST_ACCESSED_TIME"), "yyyy-MM-dd HH:mm:ss");
    			// An expired row, an unparseable time or a missing time deletes the row and gives null.
    			if(lastAccessedTime.getTime() + (timeout*60L*1000L) >= nowTime) {
    				// The access time moves forward only when timeUpdate is true; getCreationTime
    				// and getLastAccessedTime pass false.
    				if(timeUpdate) ssoDao.update("SsoDao.setSsoLastAccessedTime", param);
    			} else {
    				this.removeAccountSession(key, sessionId, null);
    				sessionData = null;
    			}
    		} catch (ParseException e) {
    			e.printStackTrace();
    			this.removeAccountSession(key, sessionId, null);
    			sessionData = null;
    		}
    	} else if(sessionData!=null) {
    		this.removeAccountSession(key, sessionId, null);
    		sessionData = null;
    	}
		return sessionData;
	}

	@Override
	public Map<String, Object> getSession(String key) {
		// This form always refreshes the access time, so containsKey also keeps a live session
		// alive.
		return this.getSession(key, true);
	}

	@Override
	public boolean containsKey(String key) {
		Map<String, Object> sessionData = this.getSession(key);
		return sessionData!=null;
	}
    
    /**
     * Runs at second zero of every minute, asynchronously, checking every stored row regardless of
     * the current session and deleting by each row's own USER_KEY and SESSION_ID.
     */
    @Override
	@Async
	@Scheduled(cron="0 * * * * *")
	public void emptify() {
    	Map<String, Object> param = new HashMap<String, Object>();
    	List<Map<String, Object>> sessionList = (List<Map<String, Object>>)ssoDao.selectList("SsoDao.getSsoAllAttributeValue", param);
    	long nowTime = (new Date()).getTime();
    	Map<String, Object> sessionData = null;
    	for(int i=0;sessionList!=null && i<sessionList.size(); i++) {
    		sessionData = sessionList.get(i);
        	if(sessionData!=null && sessionData.get("LAST_ACCESSED_TIME")!=null) {
        		try {
        			Date lastAccessedTime = DateUtil.getDate((String)sessionData.get("LAST_ACCESSED_TIME"), "yyyy-MM-dd HH:mm:ss");
        			if(lastAccessedTime.getTime() + (timeout*60L*1000L) < nowTime) {
        				this.removeAccountSession((String)sessionData.get("USER_KEY"), (String)sessionData.get("SESSION_ID"), null);
        			}
        		} catch (ParseException e) {
        			e.printStackTrace();
        			this.removeAccountSession((String)sessionData.get("USER_KEY"), (String)sessionData.get("SESSION_ID"), null);
        		}
        	} else if(sessionData!=null) {
        		this.removeAccountSession((String)sessionData.get("USER_KEY"), (String)sessionData.get("SESSION_ID"), null);
        	}
    	}
    }

	@Override
	public void addAccountSession(String key, String sessionId, Object userData) {}

	/**
	 * Deletes the single row for this session id and key; userData is not used.
	 */
	@Override
	public void removeAccountSession(String key, String sessionId, Object userData) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("sessionId", sessionId);
		param.put("userKey", key);
		ssoDao.delete("SsoDao.deleteSsoAttributeValue", param);
	}

	@Override
	public Map<String, Object> getLiveAccount(String key, Object accountKeyValue) {
		return null;
	}

	@Override
	public void expireLiveAccount(String key, Object accountKeyValue) {
	}
	
}
