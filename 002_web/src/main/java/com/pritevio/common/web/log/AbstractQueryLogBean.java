package com.pritevio.common.web.log;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * <pre>
 * 1. 개요
 * 		디비 로그 class
 * </pre>
 */
abstract class AbstractQueryLogBean implements QueryLogBean{
	
	@Override
	public abstract String loggingQueryString(Object obj, String queryId, Object paramObj);
	
	@Override
    public abstract String getParameterQueryString(Object obj, String queryId, String statementString, Object paramObj, Object params);
	
	
    /**
     * 파라미터 객체에서 key 에 해당하는 값을 로그용 문자열로 반환
     * @param paramObj
     * @param key
     */
    public String getParameterValue(Object paramObj, String key) {
		
		String keyName = key;
		String keyIndex = "-1";
		//key 가 Key[index] 형태이면 이름과 인덱스를 분리
		try
		{
			// "list[2]" splits into name "list" and index "2". The index is taken as everything up
			// to the last character, so "]" must end the key.
			if(key.indexOf("[") >= 0 && key.indexOf("]") > 0)
			{
				keyName = key.substring(0, key.indexOf("["));
				keyIndex = key.substring(key.indexOf("[") + 1, key.length() - 1);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		Object paramValue = null;
		
		// Maps are looked up by name, and a single value (String, number, date) stands for any name
		// as MyBatis binds it. Other objects are read through a field declared on their own class,
		// so inherited fields are not found and give "null".
		if(paramObj instanceof Map)
		{
			paramValue = ((Map)paramObj).get(keyName);
		}
		else if(paramObj instanceof String || paramObj instanceof Number || paramObj instanceof Date)
		{
			paramValue = paramObj;
		}
		else
		{
			try 
			{
		        if (paramObj != null) {
		            Class cls = paramObj.getClass();
		            Field field = cls.getDeclaredField(keyName);
		            
		            if (!field.canAccess(paramObj)) {
		            	field.setAccessible(true);	
		            }
		            
					paramValue = field.get(paramObj);
		        }
			} catch(NoSuchFieldException e)	{

			} catch(IllegalAccessException e) {
				
			}

		}

        // Strings are quoted, String[] becomes 'a','b', Integer and Long are printed bare, and a
        // missing value prints as null.
        if(paramValue == null) {
        	return StringUtils.defaultString("null");
        } else if(paramValue instanceof String) {
            return StringUtils.defaultString("'" + paramValue + "'");
        } else if (paramValue instanceof String[]) {
        	String[] quoted = new String[((String[])paramValue).length];
        	for (int i = 0; i < quoted.length; i++) {
        		quoted[i] = "'" + ((String[])paramValue)[i] + "'";
        	}
			return StringUtils.join(quoted, ",");
        } else if(paramValue instanceof Integer) {
        	return StringUtils.defaultString("" + paramValue);
        } else if(paramValue instanceof Long) {
        	return StringUtils.defaultString("" + paramValue);
        } 
        //key 가 Key[index] 형태인 List 값
        else if(paramValue instanceof List) {    
        	// "list[2]" prints that element as it is; a list named without an index prints all
        	// elements as 1,2,3.
        	return "-1".equals(keyIndex) ? StringUtils.join((List)paramValue, ",") : String.valueOf(((List)paramValue).get(Integer.parseInt(keyIndex)));
        }
        else {
			return paramValue.toString();
        }

	 }//getParameterValue    
    
    
	@Override
	public String loggingQueryResult(Object obj, String queryId, Object result) {
		Logger logger = Logger.getLogger(obj.getClass());
		Level level = logger.getLevel();
		
		// A null level means the level is inherited, so formatting goes ahead. An explicit level
		// above INFO returns null without building the text.
		if(level != null && level.toInt() > Level.INFO_INT) {
			return null;
		}
		
		StringBuffer resString = new StringBuffer();
		if (result instanceof List) {
			for (int i = 0;result != null && i < ((List) result).size(); i++) {
				Object item = ((List) result).get(i);
				// List items go one per line, separated by "\r\n".
				resString.append(("".equals(resString.toString()) ? "" : "\r\n") + itemToString(item));
			}		
		} else if (result instanceof Map) {
			resString.append(itemToString(result));
		} else {
			resString.append(itemToString(result));
		}
		logger.info( "Result ["+queryId+"] : " + (resString != null && !"".equals(resString.toString()) ? "\r\n" : "") + resString.toString() );
		return resString.toString();
	}


    public String itemToString(Object item) {

		StringBuffer sb = new StringBuffer();
		if (item instanceof Map) {
			Iterator<String> iter =((Map)item).keySet().iterator();
			while(iter.hasNext()){
			   String key = iter.next();
			   sb.append(("".equals(sb.toString()) ? "" : ", ") + key + " : " + ((Map)item).get(key));
			}
		} else if (item != null && item.getClass().getName().startsWith("java.lang.")) {
			sb.append(item);
		} else if (item != null) {
	        // getFields returns only public fields, including inherited public ones.
	        Field[] fields = item.getClass().getFields();
	   
	        for (int i = 0; fields != null && i < fields.length; i++) {
	        	if (!fields[i].canAccess(item)) {
	        		fields[i].setAccessible(true);	
	        	}

				try {
					sb.append(("".equals(sb.toString()) ? "" : ", ") + fields[i].getName() + " : " + fields[i].get(item));
				} catch (IllegalAccessException e) {
				}
	     
	        }
		} else {
			sb.append(item);
		}
		return sb.toString();
    }

}
