package com.pritevio.common.web.tools;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;

/** 
 * 설명		: 세션에 값이 삽입 삭제될때 특정 세션을 제거할 수 있도록 하는 리스너
 */
public class BaseSessionAttributeListener implements HttpSessionAttributeListener {

	/** 세션 변수 키:필드명 형태 String 값 (콤마 구분) */
	protected String typeKey;
	/** typeKey 를 : 기준으로 쪼개어 map 형태로 변환한 값 **/
	protected Map<String, String> typeKeyMap = null;

	/**
	 * 세션 변수 키:필드명 초기 설정을 위한 함수
	 * @param event
	 */
	public void setTypeKey(HttpSessionBindingEvent event){
		System.out.println("## setTypeKey : "+typeKey);
		
		// Parsing runs once. While the context parameter is missing, typeKey stays null and the
		// lookup repeats on every event.
		if(typeKeyMap != null) return;
		if(typeKey != null) return;
		
		if(event != null) typeKey = event.getSession().getServletContext().getInitParameter("sessionAttrNameKey");
		if(typeKey == null) return;
		
		// "loginVo:memberId,adminVo:adminId" maps loginVo to memberId and adminVo to adminId.
		// Entries without ":" or with an empty side are skipped, and "a:b:c" keeps a to b.
		String[] typeKeys = typeKey.split(",");
		
		typeKeyMap = new HashMap<String, String>();
		for(int i=0; typeKeys != null && i < typeKeys.length ; i++){
			if( typeKeys[i] != null && typeKeys[i].indexOf(":")>=0 ){
				String[] keys = typeKeys[i].split(":");
				if(keys.length < 2 || "".equals(keys[0].trim()) || "".equals(keys[1].trim())) continue;
				typeKeyMap.put(keys[0].trim(), keys[1].trim());
			}
		}
	}
	
	/**
	 * 값이 세션 변수에 들어갈경우 reflection 을 통해서 값을 리턴하는 function
	 * @param obj
	 * @param field
	 * @return
	 */
	protected Object fieldValue(Object obj, String field){
		Object ret = null;
		if(obj instanceof Map){
			ret = ((Map<?, ?>)obj).get(field);
		} else {
			try {
				// Only the class's own fields are found, private ones too. A missing field yields null.
				Field fieldObj = obj.getClass().getDeclaredField(field);
				fieldObj.setAccessible(true);
				ret = fieldObj.get(obj);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	@Override
	public void attributeAdded(HttpSessionBindingEvent event) {
		String attrName = event.getName();
		Object v = event.getValue();
		
		System.out.println("## attributeAdded "+event.getSession().getId()+" ["+attrName+"]");
		
		setTypeKey(event);
		
		if(typeKeyMap != null && typeKeyMap.containsKey(attrName)){
			Object value = fieldValue(v, typeKeyMap.get(attrName));
			// Only String or Integer values act as keys; anything else is ignored.
			String keyValue = value instanceof String ? (String)value : 
				value instanceof Integer ? Integer.toString((Integer)value) : null;
			
			if(keyValue == null) return;
			
			System.out.println("##     sessionValue ["+keyValue+"]");
			
			/** 세션에 값이 추가가 될때 타입키(키값) 세션 아이디가 있을경우 제거한다 */
			BaseSessionPool.removeOtherSessionAttribute(attrName, keyValue, event.getSession());
			// Other sessions holding the same key are cleared before this session is registered
			// under it.
			BaseSessionPool.setSession(attrName, keyValue, event.getSession());
		}
	}

	@Override
	public void attributeRemoved(HttpSessionBindingEvent event) {
		
		String attrName = event.getName();
		Object v = event.getValue();
		
		System.out.println("## attributeRemoved "+event.getSession().getId()+" ["+attrName+"]");
		
		setTypeKey(event);
		
		if(typeKeyMap != null && typeKeyMap.containsKey(attrName)){
			// On removal, getValue returns the value that was removed.
			Object value = fieldValue(v, typeKeyMap.get(attrName));
			String keyValue = value instanceof String ? (String)value : 
				value instanceof Integer ? Integer.toString((Integer)value) : null;
			
			if(keyValue == null) return;
			
			System.out.println("##     sessionValue ["+keyValue+"]");
			
			/** 해당 세션에 타입키(키값) 이 있을 경우 제거 */
			BaseSessionPool.removeSessionAttribute(attrName, keyValue, event.getSession());
		}
	}

	@Override
	public void attributeReplaced(HttpSessionBindingEvent event) {
		
		String attrName = event.getName();
		Object v = event.getValue();
		
		System.out.println("## attributeReplaced "+event.getSession().getId()+" ["+attrName+"]");
		
		setTypeKey(event);
		
		if(typeKeyMap != null && typeKeyMap.containsKey(attrName)){
			Object value = fieldValue(v, typeKeyMap.get(attrName));
			String keyValue = value instanceof String ? (String)value : 
				value instanceof Integer ? Integer.toString((Integer)value) : null;
			
			// getValue returns the old value: the session leaves the old key and is registered
			// under the new value as on an addition.
			if(keyValue != null) {
				System.out.println("##     sessionValue ["+keyValue+"]");
				BaseSessionPool.getLiveAccountSessions(attrName, keyValue).remove(event.getSession().getId());
			}
			attributeAdded(new HttpSessionBindingEvent(event.getSession(), attrName, event.getSession().getAttribute(attrName)));
		}
	}

}
