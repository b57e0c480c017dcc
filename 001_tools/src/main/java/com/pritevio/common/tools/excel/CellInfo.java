package com.pritevio.common.tools.excel;

import java.util.LinkedHashMap;

/**
 * A cell value read from a sheet together with its spans (ROWSPAN, COLSPAN).
 */
public class CellInfo extends LinkedHashMap<String, Object> {
	public static final String VALUE = "value";
	public static final String ROWSPAN = "rowspan";
	public static final String COLSPAN = "colspan";

	public void setValue(Object value) {
		put(VALUE, value);
	}

	public Object getValue() {
		return get(VALUE);
	}
}
