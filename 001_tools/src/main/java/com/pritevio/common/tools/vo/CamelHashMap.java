/*
 * A LinkedHashMap, registered with MyBatis under the alias camelMap, that rewrites each String key
 * from UPPER_UNDERSCORE to lowerCamel on put while isCamelStatus is true.
 */
package com.pritevio.common.tools.vo;

import com.google.common.base.CaseFormat;

import java.util.LinkedHashMap;

import org.apache.ibatis.type.Alias;

@Alias(value="camelMap")
public class CamelHashMap extends LinkedHashMap<Object,Object> {

	private static final long serialVersionUID = -2936467436961172535L;

	private boolean isCamelStatus = true;
	
	public boolean isCamelStatus() {
		return isCamelStatus;
	}

	public void setCamelStatus(boolean isCamelStatus) {
		this.isCamelStatus = isCamelStatus;
	}
	
	@Override
	public Object put(Object key, Object value) {
		// Keys must be Strings or the cast throws ClassCastException; for example USER_NAME is
		// stored as userName, or kept as USER_NAME when the status is false.
		return super.put((isCamelStatus?CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, (String)key):(String)key), value);
	}

}
