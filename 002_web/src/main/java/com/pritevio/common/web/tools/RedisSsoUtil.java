/*
 * Keeps named attributes for each session in Redis and links them to account values, so that one
 * account's other sessions can be found and ended. Each session id is a Redis key whose value maps
 * an attribute key to an entry holding CREATION_TIME, LAST_ACCESSED_TIME and USER_DATA. The
 * ACCOUNT_POOL hash maps fields of the form "key/accountKeyValue" to maps from session id to user
 * data. Writes go through setAttribute, which registers the account when accountKey is set. Reads
 * go through getSession, which expires entries older than timeout minutes. removeAttribute,
 * getSession and the once-a-minute emptify sweep drop removed or expired sessions from the pool
 * when accountKey is set.
 */
package com.pritevio.common.web.tools;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;

/**
 * The class declares no fields; ACCOUNT_POOL, the entry constants, timeout and accountKey are
 * inherited and read on every call.
 */
public class RedisSsoUtil extends BaseSsoUtil {

	@SuppressWarnings("unchecked")
	@Override
	public String getSsoSessionId(String key, Object accountKeyValue){
		String sessionId = null;
		RedisTemplate<String, Map<String, Object>> redisTemplate = (RedisTemplate<String, Map<String, Object>>) ServiceUtil.getServiceBean("redisTemplate");
		// The pool field joins the attribute key and the account value with a slash, so key MEMBER
		// and account 42 give "MEMBER/42"; every pool access in this class uses that format.
		Map<String, Object> accountMap = (Map<String, Object>) redisTemplate.opsForHash().get(ACCOUNT_POOL, key + "/" + accountKeyValue);
		if(accountMap != null && accountMap.size() > 0){
			Iterator<String> iter = accountMap.keySet().iterator();
			if(iter != null && iter.hasNext()){
				// Only the first session id the map's iterator yields is returned, so with several
				// sessions for one account the choice follows iteration order; a missing or empty
				// map gives null.
				sessionId = iter.next();
			}
		}
		return sessionId;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Object setAttribute(String sessionId, String key, Object value){
		RedisTemplate<String, Map<String, Object>> redisTemplate = (RedisTemplate<String, Map<String, Object>>) ServiceUtil.getServiceBean("redisTemplate");
		Map<String, Object> session = redisTemplate.opsForValue().get(sessionId);
		long nowTime = new Date().getTime();
		// A session id with no Redis value starts a fresh session map, so this method also creates
		// sessions.
		if(session == null){
			session = new HashMap<String, Object>();
		}
		Map<String, Object> sessionData = (Map<String, Object>) session.get(key);
		// CREATION_TIME is set only when the entry is new or is not a map; later calls keep it and
		// refresh only the access time and the data.
		if(sessionData == null || !(sessionData instanceof Map)){
			sessionData = new HashMap<String, Object>();
			sessionData.put(CREATION_TIME, nowTime);
			session.put(key, sessionData);
		}
		sessionData.put(LAST_ACCESSED_TIME, nowTime);
		sessionData.put(USER_DATA, value);
		// The whole session map is written back under the session id; nothing reaches Redis before
		// this set.
		redisTemplate.opsForValue().set(sessionId, session);
		// Pool registration follows the session write and happens only when accountKey is
		// configured.
		if(accountKey != null) {
			addAccountSession(key, sessionId, value);
		}
		return value;
	}
	
	@Override
	public Object getAttribute(String key, boolean timeUpdate){
		Object value = null;
		// Reading through getSession means an expired entry yields null, and with timeUpdate the
		// read itself refreshes the access time.
		Map<String, Object> sessionData = getSession(key, timeUpdate);
		value = sessionData != null ? sessionData.get(USER_DATA) : null;
		return value;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Object removeAttribute(String key, String sessionId) {
		RedisTemplate<String, Map<String, Object>> redisTemplate = (RedisTemplate<String, Map<String, Object>>) ServiceUtil.getServiceBean("redisTemplate");
		Map<String, Object> session = redisTemplate.opsForValue().get(sessionId);
		Map<String, Object> sessionData = null;
		Object userData = null;
		// When the session or the attribute is absent, nothing is written and null is returned.
		if(session != null && session instanceof Map && session.containsKey(key)) {
			sessionData = (Map<String, Object>) session.get(key);
			if(sessionData.containsKey(USER_DATA)) {
				userData = sessionData.get(USER_DATA);
			}
			session.remove(key);
			redisTemplate.opsForValue().set(sessionId, session);
			// The pool entry is removed only when the entry held user data, since the account
			// value is looked up from it.
			if(userData != null && accountKey != null) {
				removeAccountSession(key, sessionId, userData);
			}
		}
		return userData;
	}
	
	@Override
	public long getCreationTime(String key){
		long creationTime = -1;
		// The read uses timeUpdate false, so asking for the creation time does not count as
		// access; -1 means no live entry or no Long timestamp.
		Map<String, Object> sessionData = getSession(key, false);
		if(sessionData != null && sessionData.get(CREATION_TIME) instanceof Long){
			creationTime = (Long) sessionData.get(CREATION_TIME);
		}
		return creationTime;
	}
	
	@Override
	public long getLastAccessedTime(String key){
		long lastAccessedTime = -1;
		// Same contract as getCreationTime: no refresh, and -1 when the entry or a Long timestamp
		// is absent.
		Map<String, Object> sessionData = getSession(key, false);
		if(sessionData != null && sessionData.get(LAST_ACCESSED_TIME) instanceof Long){
			lastAccessedTime = (Long) sessionData.get(LAST_ACCESSED_TIME);
		}
		return lastAccessedTime;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Map<String, Object> getSession(String key, boolean timeUpdate){
		// Without a session id from getSessionId there is no Redis key to read, so null is
		// returned.
		String sessionId = getSessionId();
		if(sessionId == null) {
			return null;
		}
		RedisTemplate<String, Map<String, Object>> redisTemplate = (RedisTemplate<String, Map<String, Object>>) ServiceUtil.getServiceBean("redisTemplate");
		Map<String, Object> session = redisTemplate.opsForValue().get(sessionId);
		if(session != null && session instanceof Map) {
			Map<String, Object> sessionData = (Map<String, Object>) session.get(key);
			Object userData = null;
			long nowTime = new Date().getTime();
			if(sessionData != null && sessionData instanceof Map && sessionData.get(LAST_ACCESSED_TIME) instanceof Long){
				long lastAccessedTime = (Long) sessionData.get(LAST_ACCESSED_TIME);
				// timeout is in minutes: with timeout 30 the limit is 1,800,000 ms, so an entry
				// last accessed at 1,000,000 counts as expired once now exceeds 2,800,000.
				if((lastAccessedTime + timeout * 60L * 1000L) < nowTime){
					userData = sessionData.get(USER_DATA);
					// Without timeUpdate this removal is never written back, so the expired entry
					// stays in Redis until an updating read or emptify removes it.
					session.remove(key);
					sessionData = null;
				}
				// With the flag a live entry's LAST_ACCESSED_TIME moves to now and the session is
				// written back, including any expiry removal.
				if(timeUpdate){
					if(sessionData != null) sessionData.put(LAST_ACCESSED_TIME, nowTime);
					redisTemplate.opsForValue().set(sessionId, session);
				}
				// Pool cleanup for an expired entry runs whether or not timeUpdate is set, using
				// the user data captured before removal.
				if(userData != null && accountKey != null && (lastAccessedTime + timeout * 60L * 1000L) < nowTime) {
					removeAccountSession(key, sessionId, userData);
				}
			}else if(sessionData != null){
				// entry without a valid timestamp is discarded
				session.remove(key);
				redisTemplate.opsForValue().set(sessionId, session);
				sessionData = null;
			}
			return sessionData;
		}else{
			return null;
		}
	}
	
	@Override
	public Map<String, Object> getSession(String key){
		return getSession(key, true);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean containsKey(String key){
		RedisTemplate<String, Map<String, Object>> redisTemplate = (RedisTemplate<String, Map<String, Object>>) ServiceUtil.getServiceBean("redisTemplate");
		// The argument is tested as a top-level Redis key, the namespace the session ids use, not
		// as an attribute inside a session.
		return redisTemplate.opsForValue().getOperations().hasKey(key);
	}

	@Async
	@Scheduled(cron = "0 * * * * *")
	@SuppressWarnings("unchecked")
	@Override
	public void emptify(){
		RedisTemplate<String, Map<String, Object>> redisTemplate = (RedisTemplate<String, Map<String, Object>>) ServiceUtil.getServiceBean("redisTemplate");
		// keys("*") lists every key in the Redis database, so the sweep reads every session stored
		// there.
		Iterator<String> sessionIter = redisTemplate.opsForValue().getOperations().keys("*").iterator();
		long nowTime = new Date().getTime();
		log.debug("RedisSso emptify start.");
		while(sessionIter.hasNext()) {
			String sessionId = sessionIter.next();
			// The account pool hash is skipped because it is not a session map.
			if(ACCOUNT_POOL.equals(sessionId)) continue;
			Map<String, Object> session = redisTemplate.opsForValue().get(sessionId);
			// A key that expired or was deleted since the listing reads as null.
			if(session == null) continue;
			Iterator<String> keyIter = session.keySet().iterator();
			while(keyIter.hasNext()) {
				String key = keyIter.next();
				Map<String, Object> sessionData = (Map<String, Object>) session.get(key);
				Object userData = null;
				if(sessionData != null && sessionData instanceof Map && sessionData.get(LAST_ACCESSED_TIME) instanceof Long) {
					long lastAccessedTime = (Long) sessionData.get(LAST_ACCESSED_TIME);
					// Unlike getSession, the sweep expires nothing when timeout is zero or
					// negative.
					if(timeout > 0 && ((lastAccessedTime + timeout * 60L * 1000L) < nowTime)) {
						userData = sessionData.get(USER_DATA);
						// Removing through the iterator keeps the keySet walk valid, and the
						// session is written back after each removal, so removals persist as they
						// happen.
						keyIter.remove();
						redisTemplate.opsForValue().set(sessionId, session);
						if(userData != null && accountKey != null) {
							removeAccountSession(key, sessionId, userData);
						}
					}
				}else {
					// Entries that are null, are not maps or lack a Long LAST_ACCESSED_TIME are
					// dropped without touching the account pool.
					if(session.containsKey(key)) {
						keyIter.remove();
						redisTemplate.opsForValue().set(sessionId, session);
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addAccountSession(String key, String sessionId, Object userData){
		RedisTemplate<String, Map<String, Object>> redisTemplate = (RedisTemplate<String, Map<String, Object>>) ServiceUtil.getServiceBean("redisTemplate");
		// User data that yields no account value is never registered.
		Object accountKeyValue = getAccountKeyValue(userData);
		if(accountKeyValue == null) {
			return;
		}
		Map<String, Object> accountMap = (Map<String, Object>) redisTemplate.opsForHash().get(ACCOUNT_POOL, key + "/" + accountKeyValue);
		// A missing pool field starts a new map; an existing one gains this session id or has its
		// user data replaced.
		if(accountMap == null || !(accountMap instanceof Map)) {
			accountMap = new HashMap<String, Object>();
		}
		accountMap.put(sessionId, userData);
		// The whole updated map is stored back into the hash field.
		redisTemplate.opsForHash().put(ACCOUNT_POOL, key + "/" + accountKeyValue, accountMap);
		accountMap = (Map<String, Object>) redisTemplate.opsForHash().get(ACCOUNT_POOL, key + "/" + accountKeyValue);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void removeAccountSession(String key, String sessionId, Object userData){
		RedisTemplate<String, Map<String, Object>> redisTemplate = (RedisTemplate<String, Map<String, Object>>) ServiceUtil.getServiceBean("redisTemplate");
		Object accountKeyValue = getAccountKeyValue(userData);
		if(accountKeyValue == null) {
			return;
		}
		Map<String, Object> accountMap = (Map<String, Object>) redisTemplate.opsForHash().get(ACCOUNT_POOL, key + "/" + accountKeyValue);
		if(accountMap != null && accountMap instanceof Map) {
			// After its last session is removed, the field stays in the hash with an empty map.
			accountMap.remove(sessionId);
			redisTemplate.opsForHash().put(ACCOUNT_POOL, key + "/" + accountKeyValue, accountMap);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<String, Object> getLiveAccount(String key, Object accountKeyValue){
		Map<String, Object> accountMap = null;
		String sessionId = getSessionId();
		RedisTemplate<String, Map<String, Object>> redisTemplate = (RedisTemplate<String, Map<String, Object>>) ServiceUtil.getServiceBean("redisTemplate");
		// The result is the account's session map minus the current session, so a non-empty map
		// means other sessions are registered for it; a missing field gives null.
		accountMap = (Map<String, Object>) redisTemplate.opsForHash().get(ACCOUNT_POOL, key + "/" + accountKeyValue);
		if(accountMap != null && accountMap.containsKey(sessionId)) {
			accountMap.remove(sessionId);
		}
		return accountMap;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void expireLiveAccount(String key, Object accountKeyValue){
		Map<String, Object> accountMap = null;
		String sessionId = getSessionId();
		RedisTemplate<String, Map<String, Object>> redisTemplate = (RedisTemplate<String, Map<String, Object>>) ServiceUtil.getServiceBean("redisTemplate");
		accountMap = (Map<String, Object>) redisTemplate.opsForHash().get(ACCOUNT_POOL, key + "/" + accountKeyValue);
		if(accountMap == null) {
			return;
		}
		// The current session is excluded, so only the account's other sessions are affected.
		if(accountMap.containsKey(sessionId)) {
			accountMap.remove(sessionId);
		}
		Iterator<String> iter = accountMap.keySet().iterator();
		while(iter.hasNext()) {
			String sid = iter.next();
			// removeAttribute deletes the attribute from that session and, when it held user data
			// and accountKey is set, also drops the session from this pool field.
			removeAttribute(key, sid);
		}
	}
	
}
