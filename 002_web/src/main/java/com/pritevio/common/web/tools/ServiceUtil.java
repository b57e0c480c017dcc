/*
 * Static helpers that let code outside controllers reach the current servlet request and response,
 * look up Spring beans by name and call service methods reflectively. Bean lookup prefers the web
 * context of the current request and falls back to the context from WebApplicationContextAware
 * when no request is bound to the thread. Reflective calls target methods shaped (Map, ModelMap,
 * HttpServletRequest, HttpServletResponse), with an optional fifth RedirectAttributes parameter
 * that is preferred when redirect attributes are given. The getMethod overloads unwrap one level
 * of Spring AOP proxy before lookup, while the serviceMethodInvoke overloads call the object as
 * passed.
 */
package com.pritevio.common.web.tools;

import com.pritevio.common.web.WebApplicationContextAware;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.aop.TargetSource;
import org.springframework.aop.framework.Advised;
import org.springframework.aop.support.AopUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.ui.ModelMap;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

public class ServiceUtil {	
	public static HttpServletRequest getRequest() {
		HttpServletRequest request = null;
		try {
            // currentRequestAttributes throws IllegalStateException when no request is bound to
            // the thread; the catch turns that into null, so callers must handle a null request.
            ServletRequestAttributes sra = (ServletRequestAttributes)RequestContextHolder.currentRequestAttributes();
            if(sra != null) {
            	request = sra.getRequest();
            }
        } catch(Exception e) {
        }
		return request;
	}
	
	public static HttpServletResponse getResponse() {
		HttpServletResponse response = null;
		try {
            // Same rule as getRequest: null whenever no servlet request is bound.
            ServletRequestAttributes sra = (ServletRequestAttributes)RequestContextHolder.currentRequestAttributes();
            if(sra != null) {
            	response = sra.getResponse();
            }
        } catch(Exception e) {
        }
		return response;
	}
			
	public static Object getServiceBean(String service){
		HttpServletRequest request = getRequest();
		Object bean = null;
		// With no bound request, the bean comes from the context WebApplicationContextAware
		// returns instead of the request's servlet context.
		if(request == null) {
			bean = getServiceBean(service, WebApplicationContextAware.getApplicationContext());
		}else {
			bean = getServiceBean(service, request);
		}
		return bean;
	}
	
	public static Method[] getMethod(Object serviceObject, String method) throws NoSuchMethodException, Exception{
		Object service = null;
		service = getTargetBean(serviceObject);
		// getMethods includes inherited public methods in no defined order; every overload with
		// the name is collected, and an empty array means none matched.
		Method[] methods = service.getClass().getMethods();
		List<Method> methodList = new ArrayList<Method>();
		for(int i = 0;methods != null && i < methods.length;i ++) {
			if(method.equals(methods[i].getName())){
				methodList.add(methods[i]);
			}
		}
		return methodList.toArray(new Method[methodList.size()]);
	}
	
	public static Method getMethod(Object serviceObject, String method, Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws NoSuchMethodException, Exception{
		// Only the method name selects the target; the fixed four-parameter signature is looked up
		// on the unwrapped bean, and NoSuchMethodException propagates when it is absent.
		return getTargetBean(serviceObject).getClass().
				getMethod(method,Map.class, ModelMap.class, HttpServletRequest.class, HttpServletResponse.class);
	}
	
	public static Method getMethod(Object serviceObject, String method, Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response, RedirectAttributes attributes) throws NoSuchMethodException, Exception{
		Object service = null;
		Method methodObject = null;
		service = getTargetBean(serviceObject);
		
		// With redirect attributes the five-parameter form is tried first and a
		// NoSuchMethodException falls back to the four-parameter form, whose own absence
		// propagates.
		if(attributes != null){
			try{
				methodObject = service.getClass().
						getMethod(method,Map.class, ModelMap.class, HttpServletRequest.class, HttpServletResponse.class, RedirectAttributes.class);
			}catch(NoSuchMethodException e){
				methodObject = service.getClass().
						getMethod(method,Map.class, ModelMap.class, HttpServletRequest.class, HttpServletResponse.class);
			}
		}else{
			methodObject = service.getClass().
					getMethod(method,Map.class, ModelMap.class, HttpServletRequest.class, HttpServletResponse.class);
		}
		return methodObject;
	}
	
	public static Map<String, Object> serviceMethodInvoke(Object serviceObject, String method, Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response, RedirectAttributes attributes) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException{
		Map<String, Object> resultMap = null;
		Method methodObject = null;
		if(attributes != null){
			try{
				// Lookup uses the object's runtime class without unwrapping, so the call goes
				// through any proxy.
				methodObject = serviceObject.getClass().
						getMethod(method,Map.class, ModelMap.class, HttpServletRequest.class, HttpServletResponse.class, RedirectAttributes.class);
				resultMap = (Map<String, Object>)methodObject.invoke(serviceObject, param, model, request, response, attributes);
			}catch(NoSuchMethodException e){
				methodObject = serviceObject.getClass().
						getMethod(method,Map.class, ModelMap.class, HttpServletRequest.class, HttpServletResponse.class);
				resultMap = (Map<String, Object>)methodObject.invoke(serviceObject, param, model, request, response);
			}
		}else{
			methodObject = serviceObject.getClass().
					getMethod(method,Map.class, ModelMap.class, HttpServletRequest.class, HttpServletResponse.class);
			resultMap = (Map<String, Object>)methodObject.invoke(serviceObject, param, model, request, response);
		}
		return resultMap;
	}
	
	public static Map<String, Object> serviceMethodInvoke(Object serviceObject, String method, Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException{
		Map<String, Object> resultMap = null;
		Method methodObject = serviceObject.getClass().
				getMethod(method,Map.class, ModelMap.class, HttpServletRequest.class, HttpServletResponse.class);
		resultMap = (Map<String, Object>)methodObject.invoke(serviceObject, param, model, request, response);
		return resultMap;
	}
	
	public static Map<String, Object> serviceMethodInvoke(Object serviceObject, Method methodObject, Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response, RedirectAttributes attributes) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException{
		Map<String, Object> resultMap = null;
		if(attributes != null){
			// The parameter count picks the call shape: 5 passes the attributes, 4 omits them, and
			// any other count returns null without invoking.
			int parameterCount = methodObject.getParameterCount();
			if(parameterCount == 5) {
				resultMap = (Map<String, Object>)methodObject.invoke(serviceObject, param, model, request, response, attributes);
			}else if(parameterCount == 4) {
				resultMap = (Map<String, Object>)methodObject.invoke(serviceObject, param, model, request, response);
			}
		}else{
			// Without attributes the method must take exactly four parameters, or invoke throws
			// IllegalArgumentException.
			resultMap = (Map<String, Object>)methodObject.invoke(serviceObject, param, model, request, response);
		}
		return resultMap;
	}
	
	public static Map<String, Object> serviceMethodInvoke(Object serviceObject, Method methodObject, Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException{
		return (Map<String, Object>)methodObject.invoke(serviceObject, param, model, request, response);
	}
	
	public static Object getServiceBean(String service, HttpServletRequest request){
		if(request == null) {
			return null;
		}
		// request.getSession() creates an HTTP session when none exists, so a bean lookup can
		// start one.
		WebApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(request.getSession().getServletContext());
		return getServiceBean(service, ctx);
	}

	public static Object getServiceBean(String service, ApplicationContext ctx){
		Object serviceObject = null;
		if(ctx != null){
			// getBean throws when no bean has the name; null comes back only when there is no
			// context.
			serviceObject = ctx.getBean(service);
		}
		return serviceObject;
	}
	
	public static Map<String, Object> serviceMethodInvoke(String service, String method, Map<String, Object> param, ModelMap model) throws Exception{
		// Request and response come from the current thread and may both be null, in which case
		// the bean lookup below uses the application context.
		return serviceMethodInvoke(service, method, param, model, getRequest(), getResponse(), null);
	}
	
	public static Map<String, Object> serviceMethodInvoke(String service, String method, Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception{
		return serviceMethodInvoke(service, method, param, model, request, response, null);
	}
	
	public static Map<String, Object> serviceMethodInvoke(String service, String method, Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response, RedirectAttributes attributes) throws Exception{
		Map<String, Object> resultMap = null;
		// param must be non-null and mutable; the service and method names overwrite any earlier
		// values and reach the invoked method inside param.
		param.put("_service", service);
		param.put("_method", method);
		// The choice of context follows the passed request, not the one bound to the thread.
		Object serviceObject = request == null ? getServiceBean(service, WebApplicationContextAware.getApplicationContext()) : getServiceBean(service, request);
		resultMap = serviceMethodInvoke(serviceObject, method, param, model, request, response, attributes);
		return resultMap;
	}
	
	//클라이언트ip 조회
	public static String getLocalServerIp(HttpServletRequest req) {
		String reg_ip = "";
		 try {
			// A null request throws inside the try, the trace is printed and the empty string is
			// returned.
			reg_ip =  req.getRemoteAddr();
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		return reg_ip;
	}
	
	//client Browser 조회
	public static String getBrowserInfo(HttpServletRequest req) {
		String browser = "";
		try {
			String browserInfo = req.getHeader("User-Agent");
			if (browserInfo != null) {
				// Order matters: Chromium-based Opera and Chrome on Android also contain "Chrome",
				// so they report "Chrome" and never reach the later checks; unmatched agents such
				// as desktop Firefox yield the empty string.
				if (browserInfo.indexOf("Trident") > -1){
					browser = "MSIE";
				} else if (browserInfo.indexOf("Chrome") > -1) {
					browser = "Chrome";
				} else if (browserInfo.indexOf("Opera") > -1) {
					browser = "Opera";
				} else if (browserInfo.indexOf("iPhone") > -1 && browserInfo.indexOf("Mobile") > -1){
					browser = "iPhone";
				} else if (browserInfo.indexOf("Android") > -1 && browserInfo.indexOf("Mobile")> -1){
					browser = "Android";
				}
			}
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		return browser;
	}
	
	@SuppressWarnings("unchecked")
	public static Object getProxyTarget(Object proxy) throws Exception {
		// Non-proxies are rejected here; getTargetBean is the entry point that accepts them.
		if (!AopUtils.isAopProxy(proxy)) {
			throw new IllegalStateException ("Target must be proxy");
		}
		TargetSource targetSource = ((Advised)proxy).getTargetSource();
		return targetSource.getTarget();
	}
	
	@SuppressWarnings("unchecked")
	public static Object getTargetBean(Object proxy) throws Exception {
		if (!AopUtils.isAopProxy(proxy)) {
			// Only one proxy layer is unwrapped; a target that is itself a proxy is returned as it
			// is.
			return proxy;
		}
		return getProxyTarget(proxy);
	}
	
	public static String contextPath() {
		HttpServletRequest request = getRequest();
		// A bound request is required; otherwise getRequest returns null and this line throws
		// NullPointerException.
		return request.getContextPath();
	}
}
