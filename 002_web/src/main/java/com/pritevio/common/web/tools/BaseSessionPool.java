/*
 * Keeps a process-wide, three-level registry of HTTP sessions: attribute name, then account key as
 * a string, then session id, which maps to the session. The static methods fetch the lazily
 * created singleton from getInstance and forward to the underscore methods, so all callers share
 * one pool. setSession registers a session under an attribute and an account, and the other
 * methods read or strip that attribute from the registered sessions. Each method turns the account
 * key into a string the same way, so Integer 42 and String "42" address the same bucket.
 */
package com.pritevio.common.web.tools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

public class BaseSessionPool  {
	protected static BaseSessionPool instance = null;
	protected static Object lock = new Object(); 
	/**
	 * The inner maps are ConcurrentHashMaps created in _setSession, and only the three-argument
	 * _removeSessionAttribute ever deletes a session entry from them.
	 */
	protected ConcurrentHashMap<String, Map<String, Map<String, HttpSession>>> pool = null;
	public BaseSessionPool(){
		pool = new ConcurrentHashMap<String, Map<String, Map<String, HttpSession>>>();
	}
	public static BaseSessionPool getInstance(){
		// Both checks are needed: the outer one skips locking once the instance exists, and the
		// inner one stops two threads that both passed the outer check from each building a pool.
		if (instance == null) {//Important
			synchronized (lock) {
				if (instance == null) {//Important
					instance = new BaseSessionPool();
				}
			}
		}
		return instance;
	}
	/**
	 * Returns the pool's own map when the account has one, so changes to it change the pool;
	 * otherwise it returns a new empty HashMap that is not stored, so the result is never null.
	 */
	public Map<String, HttpSession> _getLiveAccountSessions(String attrName, Object accKey) {
		Map<String, HttpSession> sessions = null;
		// A key that is neither a String nor an Integer throws ClassCastException, and a null key
		// throws NullPointerException when it is unboxed.
		String accKeyValue = (accKey instanceof String) ? (String) accKey : Integer.toString( (Integer) accKey );
		if(pool.containsKey(attrName)){
			Map<String, Map<String, HttpSession>> attrPool = pool.get(attrName);
			if(attrPool.containsKey(accKeyValue)){ 
				sessions = attrPool.get(accKeyValue);
			}
		}
		if (sessions == null) {
			sessions = new HashMap<String, HttpSession>();
		}
		return sessions;
	}
	public Map<String, HttpSession> _getOtherSessions(String attrName, Object accKey, HttpSession session) {
		Map<String, HttpSession> sessions = null;
		String accKeyValue = (accKey instanceof String) ? (String) accKey : Integer.toString( (Integer) accKey );
		String sessionId = session.getId();
		if(pool.containsKey(attrName)){
			Map<String, Map<String, HttpSession>> attrPool = pool.get(attrName);
			if(attrPool.containsKey(accKeyValue)){ 
				// The account's map is copied before the caller's id is dropped, so the pool keeps
				// the caller's entry.
				sessions = new HashMap<String, HttpSession>(attrPool.get(accKeyValue));
				if(sessions.containsKey(sessionId)){ 
					sessions.remove(sessionId);
				}
			}
		}
		if (sessions == null) {
			sessions = new HashMap<String, HttpSession>();
		}
		return sessions;
	}
	/**
	 * Remove session attribute.
	 * 
	 * @param attrName
	 * Attribute name
	 * @param accKey
	 * Account key name
	 * 
	 * @return
	 * Number of sessions attribute were removed.
	 */
	public int _removeSessionAttribute(String attrName, Object accKey) {
		Map<String, HttpSession> sessions = null;
		int sessionCount = 0;
		String accKeyValue = (accKey instanceof String) ? (String) accKey : Integer.toString( (Integer) accKey );
		
		// Every registered session loses the attribute, but the entries stay in the map, so the
		// count equals the map size; three sessions give 3.
		if(pool.containsKey(attrName) && pool.get(attrName).containsKey(accKeyValue)){
			sessions = pool.get(attrName).get(accKeyValue);
		}
		if(sessions != null){
			Iterator<String> iter = sessions.keySet().iterator();
			while (iter.hasNext()) {
				sessions.get( iter.next() ).removeAttribute(attrName);
				sessionCount ++;
			}
		}
		return sessionCount;
	}
	/**
	 * Remove session attribute.
	 * 
	 * @param attrName
	 * Attribute name
	 * @param accKey
	 * Account key name
	 * @param session
	 * Target HTTP session
	 * 
	 * @return
	 * Number of sessions still kept for the account.
	 */
	public int _removeSessionAttribute(String attrName, Object accKey, HttpSession session) {
		Map<String, HttpSession> sessions = null;
		String accKeyValue = (accKey instanceof String) ? (String) accKey : Integer.toString( (Integer) accKey );
		String sessionId = session.getId();
		if(pool.containsKey(attrName) && pool.get(attrName).containsKey(accKeyValue)){
			sessions = pool.get(attrName).get(accKeyValue);
		}
		if(sessions != null){
			// Only the caller's session loses the attribute and is removed through the iterator;
			// with three sessions including the caller, 2 is returned.
			Iterator<String> iter = sessions.keySet().iterator();
			while (iter.hasNext()) {
				String sessId = iter.next();
				if(sessId.equals(sessionId)){
					sessions.get( sessId ).removeAttribute(attrName);
					iter.remove();
				}
			}
		}
		return (sessions == null) ? 0 : sessions.size();
	}
	public int _removeOtherSessionAttribute(String attrName, Object accKey, HttpSession session) {
		Map<String, HttpSession> sessions = null;
		int sessionCount = 0;
		String accKeyValue = (accKey instanceof String) ? (String) accKey : Integer.toString( (Integer) accKey );
		String sessionId = session.getId();
		if(pool.containsKey(attrName) && pool.get(attrName).containsKey(accKeyValue)){
			sessions = pool.get(attrName).get(accKeyValue);
		}
		if(sessions != null){
			Iterator<String> iter = sessions.keySet().iterator();
			while (iter.hasNext()) {
				String sessId = iter.next();
				// The caller's session keeps the attribute and every entry stays, so the count
				// covers only the other sessions.
				if(sessId.equals(sessionId)){ continue; }
				sessions.get( sessId ).removeAttribute(attrName);
				sessionCount ++;
			}
		}
		return sessionCount;
	}
	public int _setSession(String attrName, Object accKey, HttpSession session) {
		Map<String, HttpSession> sessions = this._getLiveAccountSessions(attrName, accKey);
		int sessionCount = (sessions == null)? 0 : sessions.size();
		String accKeyValue = (accKey instanceof String) ? (String) accKey : Integer.toString( (Integer) accKey );
		
		// The parent maps are created only when no live session was found, and putIfAbsent keeps
		// any map another thread created first.
		if(sessionCount == 0){
			pool.putIfAbsent(attrName, new ConcurrentHashMap<String, Map<String, HttpSession>>());
			pool.get(attrName).putIfAbsent(accKeyValue, new ConcurrentHashMap<String, HttpSession>());
		}
		sessions = pool.get(attrName).get(accKeyValue);
		// Entries are keyed by session id, so registering the same session again replaces it
		// without growing the map; the first session for an account returns 1.
		sessions.put(session.getId(), session);
		
		return sessions.size();
	}
	public static Map<String, HttpSession> getLiveAccountSessions(String attrName, Object accKey){
		return getInstance()._getLiveAccountSessions(attrName, accKey);
	}
	public static Map<String, HttpSession> getOtherSessions(String attrName, Object accKey, HttpSession session){
		return getInstance()._getOtherSessions(attrName, accKey, session);
	}
	public static int removeSessionAttribute(String attrName, Object accKey){
		return getInstance()._removeSessionAttribute(attrName, accKey);
	}
	public static int removeSessionAttribute(String attrName, Object accKey, HttpSession session){
		return getInstance()._removeSessionAttribute(attrName, accKey, session);
	}
	public static int removeOtherSessionAttribute(String attrName, Object accKey, HttpSession session){
		return getInstance()._removeOtherSessionAttribute(attrName, accKey, session);
	}
	public static int setSession(String attrName, Object accKey, HttpSession session){
		return getInstance()._setSession(attrName, accKey, session);
	}
}
