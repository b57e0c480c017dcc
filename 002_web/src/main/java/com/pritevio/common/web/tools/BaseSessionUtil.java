package com.pritevio.common.web.tools;

import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class BaseSessionUtil {
	protected static int cookieTimeout = -1;
	public static HttpSession getSession(){
		return ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getRequest().getSession();
	}
	public static HttpSession getSession(boolean force){
		return ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getRequest().getSession(force);
	}
	public static Object getAttribute(String name){
		Object value = null;
		SsoUtil ssoUtil = null;
		try {
			ssoUtil = (SsoUtil)ServiceUtil.getServiceBean("ssoUtil");
		} catch (NoSuchBeanDefinitionException e) {}
		if(ssoUtil == null){
			value = RequestContextHolder.getRequestAttributes().getAttribute(name, RequestAttributes.SCOPE_SESSION);
		} else{
			value = ssoUtil.getAttribute(name);
		}
		return value;
	}
	public static void setAttribute(String name, Object object){
		SsoUtil ssoUtil = null;
		try {
			ssoUtil = (SsoUtil)ServiceUtil.getServiceBean("ssoUtil");
		} catch (NoSuchBeanDefinitionException e) {}
		if(ssoUtil == null){
			RequestAttributes ra = RequestContextHolder.getRequestAttributes();
			if(ra.getAttribute(name, RequestAttributes.SCOPE_SESSION) != null){ 
				ra.removeAttribute(name, RequestAttributes.SCOPE_SESSION); 
			}
			ra.setAttribute(name, object, RequestAttributes.SCOPE_SESSION);
		} else {
			ssoUtil.setAttribute(name, object);
		}
	}
	public static void removeAttribute(String name){
		SsoUtil ssoUtil = null;
		try {
			ssoUtil = (SsoUtil)ServiceUtil.getServiceBean("ssoUtil");
		} catch (NoSuchBeanDefinitionException e) {}
		if(ssoUtil == null){
			RequestContextHolder.getRequestAttributes().removeAttribute(name, RequestAttributes.SCOPE_SESSION);
		} else {
			ssoUtil.removeAttribute(name);
		}
	}
	public static void removeOtherSession(String name, Object accountKeyValue){
		SsoUtil ssoUtil = null;
		try {
			ssoUtil = (SsoUtil)ServiceUtil.getServiceBean("ssoUtil");
		} catch (NoSuchBeanDefinitionException e) {}
		if(ssoUtil != null){
			ssoUtil.expireLiveAccount(name, accountKeyValue);
		} else {
			HttpSession session = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest().getSession();
			BaseSessionPool.removeOtherSessionAttribute(name, accountKeyValue, session);
		}
	}
	public static Map<String, ?> getLiveAccountSessions(String name, Object accountKeyValue){
		SsoUtil ssoUtil = null;
		try {
			ssoUtil = (SsoUtil)ServiceUtil.getServiceBean("ssoUtil");
		} catch (NoSuchBeanDefinitionException e) {}
		Map<String, ?> ret = null;
		if(ssoUtil != null){
			ret = ssoUtil.getLiveAccount(name, accountKeyValue);
		} else {
			ret = BaseSessionPool.getLiveAccountSessions(name, accountKeyValue);
		}
		return ret;
	}
	public static String getSessionId(){
		String sessionId = null;
		SsoUtil ssoUtil = null;
		try {
			ssoUtil = (SsoUtil)ServiceUtil.getServiceBean("ssoUtil");
		} catch (NoSuchBeanDefinitionException e) {}
		if(ssoUtil == null){
			sessionId = RequestContextHolder.getRequestAttributes().getSessionId();
		} else {
			sessionId = ssoUtil.getSessionId();
		}
		return sessionId;
	}
	/**
	 * Save cookie to response.<br/>
	 * The given expiry also becomes the default cookie timeout.
	 * 
	 * @param name Cookie name.
	 * @param value Cookie value.
	 * @param expire Cookie max age in seconds.
	 * @throws Exception
	 */
	public static void setCookie(String name, String value, int expire) throws Exception{
		HttpServletResponse response = ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getResponse();
		System.out.println("EXPIRE_TIMEOUT = " + expire);
		cookieTimeout = expire;
		Cookie cookie = new Cookie(name, value);
		cookie.setMaxAge( expire );
		cookie.setPath("/");
		setCookie(response, cookie);
	}
	/**
	 * Save cookie to response.
	 * This cookie will expire in default cookie timeout.
	 * 
	 * @param name Cookie name.
	 * @param value Cookie value.
	 * @throws Exception
	 */
	public static void setCookie(String name, String value) throws Exception{
		setCookie( name, value, cookieTimeout );
	}
	/**
	 * Save cookie to response.
	 * 
	 * @param cookie
	 * @throws Exception
	 */
	public static void setCookie(Cookie cookie) throws Exception{
		HttpServletResponse response = ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getResponse();
		setCookie( response, cookie );
	}
	/**
	 * Expire old cookie with same name and then save cookie to response.
	 * 
	 * @param response
	 * @param cookie
	 * @throws Exception
	 */
	public static void setCookie(HttpServletResponse response, Cookie cookie) throws Exception{
		removeCookie( cookie.getName() );
		response.addCookie(cookie);
	}
	/**
	 * Get every cookie which is set to user.
	 * 
	 * @return
	 * @throws Exception
	 */
	public static Cookie[] getCookie() throws Exception{
		return getCookie(false);
	}
	/**
	 * Get every cookie which is set to user.
	 * 
	 * @param extend Expiry time of cookies will be extended if this value is true;
	 * @return
	 * @throws Exception
	 */
	public static Cookie[] getCookie(boolean extend) throws Exception{
		HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getRequest();
		Cookie[] cookies = request.getCookies();
		if(extend){
			for (int i = 0; cookies != null && i < cookies.length; i++) {
				if(cookies[i] == null){ continue; }
				cookies[i].setMaxAge(cookieTimeout);
				setCookie( cookies[i] );	
			}
		}
		return cookies;
	}
	/**
	 * Get cookie by name.
	 * 
	 * @param name
	 * @return
	 * @throws Exception
	 */
	public static Cookie getCookie(String name) throws Exception{
		return getCookie(name, false);
	}
	/**
	 * Get cookie by name.
	 * 
	 * @param name
	 * @param extend Expiry time of cookie will be extended if this value is true and cookie is found.
	 * @return
	 * @throws Exception
	 */
	public static Cookie getCookie(String name, boolean extend) throws Exception{
		if(name == null){ return null; }
		Cookie cookie = null;
		Cookie[] cookies = getCookie();
		for (int i = 0; cookies != null && i < cookies.length; i++) {
			if(name.equals(cookies[i].getName())){
				cookie = cookies[i];
				if(extend) {
					cookie.setMaxAge(cookieTimeout);
					cookie.setPath("/");
					setCookie(cookie);
				}
				return cookie;
			}
		}
		return null;
	}
	/**
	 * Remove cookie by name, or every cookie when name is null.
	 * 
	 * @param name
	 * @throws Exception
	 */
	public static void removeCookie(String name) throws Exception{
		HttpServletResponse response = ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getResponse();
		HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getRequest();
		Cookie[] cookies = request.getCookies();
		for (int i = 0; cookies != null && i < cookies.length; i++) {
			if(name == null || name.equals(cookies[i].getName())){	
				Cookie targetCookie = (Cookie)cookies[i].clone();
				targetCookie.setMaxAge(0);
				targetCookie.setPath("/");
				response.addCookie(targetCookie);
			}
		}
	}
	/**
	 * Remove every cookie of user.
	 * 
	 * @throws Exception
	 */
	public static void removeCookie() throws Exception{
		removeCookie(null);
	}
}
