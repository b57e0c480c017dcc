/*
 * Declares codes 0 to 8 for nine value types, each code indexing its own upper-case name in
 * TYPESTRING; BASICDATA, 9, equals that array's length.
 */
package com.pritevio.common.tools.data;

public interface Data {
	public static final String[] TYPESTRING = { "BYTE", "SHORT", "INTEGER", "LONG", "FLOAT", "DOUBLE", "BOOLEAN",
			"STRING", "OBJECT" };
	public static final int BYTE = 0;
	public static final int SHORT = 1;
	public static final int INTEGER = 2;
	public static final int LONG = 3;
	public static final int FLOAT = 4;
	public static final int DOUBLE = 5;
	public static final int BOOLEAN = 6;
	public static final int STRING = 7;
	public static final int OBJECT = 8;

	public static final int BASICDATA = 9;
}
