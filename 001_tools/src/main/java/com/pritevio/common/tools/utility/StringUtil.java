package com.pritevio.common.tools.utility;

import org.openjdk.nashorn.api.scripting.ScriptObjectMirror;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * String helpers: emptiness, null values, padding, case conversion, JSON and script calls.
 */
public class StringUtil {
	/**
	 * Lenient JSON reader: unquoted field names and single quotes are accepted.
	 */
	private static final ObjectMapper mapper = new ObjectMapper();
	static {
		mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
		mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
	}

	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

	public static boolean isEmpty(Object obj) {
		return obj == null || obj.toString().isEmpty();
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isNotEmpty(Object obj) {
		return !isEmpty(obj);
	}

	public static String nvl(String str) {
		return nvl(str, "");
	}

	public static String nvl(String str, String def) {
		return str == null ? def : str;
	}

	/**
	 * Pads str on the right with pad up to len characters; a longer str is kept whole.
	 */
	public static String rpad(String str, int len, String pad) {
		String s = nvl(str);
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < len) {
			sb.append(pad);
		}
		return s.length() < len ? sb.substring(0, len) : s;
	}

	public static String replaceRegExp(String src, String regex, String replacement) {
		return src == null ? null : src.replaceAll(regex, replacement);
	}

	/**
	 * "FREE_BOARD" with '_' gives "freeBoard" ("FreeBoard" with upperFirst).
	 */
	public static String snakeToCamelCase(String str, boolean upperFirst, char delimiter) {
		StringBuilder sb = new StringBuilder();
		boolean upper = upperFirst;
		for (char c : str.toLowerCase().toCharArray()) {
			if (c == delimiter) {
				upper = sb.length() > 0 || upperFirst;
			} else {
				sb.append(upper ? Character.toUpperCase(c) : c);
				upper = false;
			}
		}
		return sb.toString();
	}

	/**
	 * The object as JSON text, or null when it can't be written.
	 */
	public static String obj2String(Object obj) {
		try {
			return mapper.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads JSON text: objects as LinkedHashMap, arrays as ArrayList, integers as Integer.
	 */
	public static Object jsonToObject(String json) throws JsonMappingException, JsonProcessingException {
		return mapper.readValue(json, Object.class);
	}

	public static Object scriptFuncExec(ScriptObjectMirror fn, Object... args) {
		return fn.call(null, args);
	}
}
