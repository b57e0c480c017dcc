package com.pritevio.common.web.tools;

import java.lang.reflect.Method;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Component;

/** 
 * 설명		: 특정 메서드를 백그라운드로 수행하기 위한 빈
 */
@Component
@EnableAsync
public class AsyncBean {

	Logger log = Logger.getLogger(this.getClass());
	
	/**
	 * Not a spring bean static invoke
	 * @param cls
	 * @param method
	 * @param params
	 */
	@Async
	public Object staticInvoke(String cls, String method, List<Object> params){
		// Overloads call each other directly, so only the entry call goes through the async proxy.
		// The defaults are 1 attempt and 5 seconds.
		return staticInvoke(cls, method, params,1);
	}
	
	/**
	 * Not a spring bean static invoke
	 * @param cls
	 * @param method
	 * @param params
	 * @param repeat
	 */
	@Async
	public Object staticInvoke(String cls, String method, List<Object> params,int repeat){
		return staticInvoke(cls, method, params,repeat,5);
	}
	
	/**
	 * Not a spring bean static invoke
	 * @param cls
	 * @param method
	 * @param params
	 * @param repeat
	 * @param interval
	 */
	@Async
	public Object staticInvoke(String cls, String method, List<Object> params,int repeat, int interval){
		
		Object ret = null;
		try {
			Class clazz = Class.forName(cls);
			// The method must be declared on that class itself and take a single List. It is
			// invoked with no receiver, so it must be static.
			Method methodObj = clazz.getDeclaredMethod(method, List.class);
			// Every attempt, the first included, sleeps interval seconds first. Retries stop at
			// the first non-null result, so a null or void result uses up all attempts.
			for(int i = 0;ret == null && i < repeat; i++){
				try{ Thread.sleep(interval * 1000);}catch (Exception e) {}
				// Invocation exceptions are only logged, and the loop retries.
				try{ ret = methodObj.invoke(null, params);}catch (Exception e) {log.info(e.getMessage());}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} 
		return ret;
	}
	
	/**
	 * spring bean 호출만 가능
	 * @param cls
	 * @param method
	 */
	@Async
	public Object invoke(Object cls, String method, List<Object> params){
		return invoke(cls, method, params,1);
	}
	
	/**
	 * spring bean 호출만 가능
	 * @param cls
	 * @param method
	 */
	@Async
	public Object invoke(Object cls, String method, List<Object> params,int repeat){
		return invoke(cls, method, params,repeat,5);
	}
	
	/**
	 * spring bean 호출만 가능
	 * @param cls
	 * @param method
	 */
	@Async
	public Object invoke(Object cls, String method, List<Object> params,int repeat, int interval){
		Object ret = null;
		try {
			Class clazz = cls.getClass();
			// getDeclaredMethod finds only methods declared on the object's own runtime class, not
			// inherited ones.
			Method methodObj = clazz.getDeclaredMethod(method, List.class);
			for(int i = 0;ret == null && i < repeat; i++){
				try{ Thread.sleep(interval * 1000);}catch (Exception e) {}
				try{ ret = methodObj.invoke(cls, params);}catch (Exception e) {log.info(e.getMessage());}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} 
		return ret;
	}
}
