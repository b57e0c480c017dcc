/*
 * A string-keyed LinkedHashMap that keeps entries in insertion order, carries an optional name,
 * and reads each stored value back as a chosen primitive or String. Every typed getter tests the
 * value against Integer, Byte, Short, Long, Float, Double and Boolean in that order. It converts
 * by a narrowing cast, by rounding, or by a test against zero. Any other value is cast to String
 * and parsed. The int, long and double getters have overloads that return a default only when the
 * stored value is null.
 */
package com.pritevio.common.tools.data;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The name is a field, not an entry, so the map's entry-based equals and hashCode ignore it.
 */
public class HashData extends LinkedHashMap<String, Object> implements Data {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	// 이름
	private String name = null;

	public HashData() {

	}

	public HashData(String name) {
		this.name = name;
	}

	/**
	 * Copies every entry of ht in ht's iteration order and leaves the name null; a null ht throws
	 * NullPointerException at keySet.
	 */
	public HashData(Map<String, Object> ht) {
		Iterator<String> iter = ht.keySet().iterator();
		while (iter.hasNext()) {
			String name = iter.next();
			Object value = ht.get(name);
			put(name, value);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void putString(String key, String value) {
		put(key, value);
	}

	/**
	 * Numbers use their own toString and Booleans become "true" or "false"; a missing key or a
	 * null value yields null, while a value of any other type, such as a Character, throws
	 * ClassCastException.
	 */
	public String getString(String key) {
		Object obj = get(key);
		String ret = null;
		if (obj instanceof Integer) {
			ret = ((Integer) obj).toString();
		} else if (obj instanceof Byte) {
			ret = ((Byte) obj).toString();
		} else if (obj instanceof Short) {
			ret = ((Short) obj).toString();
		} else if (obj instanceof Long) {
			ret = ((Long) obj).toString();
		} else if (obj instanceof Float) {
			ret = ((Float) obj).toString();
		} else if (obj instanceof Double) {
			ret = ((Double) obj).toString();
		} else if (obj instanceof Boolean) {
			ret = ((Boolean) obj).booleanValue() ? "true" : "false";
		} else {
			ret = (String) obj;
		}
		return ret;
	}

	/**
	 * Integer, Short and Long values wrap on the narrowing cast, so Integer 300 gives 44; Float
	 * and Double are rounded before the cast, so 2.5 gives 3. Strings are parsed in base 10, so
	 * "300" throws NumberFormatException, as does a missing key.
	 */
	public byte getByte(String key) {
		Object obj = get(key);
		byte ret = 0;
		if (obj instanceof Integer) {
			ret = (byte) ((Integer) obj).intValue();
		} else if (obj instanceof Byte) {
			ret = ((Byte) obj).byteValue();
		} else if (obj instanceof Short) {
			ret = (byte) ((Short) obj).shortValue();
		} else if (obj instanceof Long) {
			ret = (byte) ((Long) obj).longValue();
		} else if (obj instanceof Float) {
			ret = (byte) Math.round(((Float) obj).floatValue());
		} else if (obj instanceof Double) {
			ret = (byte) Math.round(((Double) obj).doubleValue());
		} else if (obj instanceof Boolean) {
			ret = (byte) (((Boolean) obj).booleanValue() ? 1 : 0);
		} else {
			ret = Byte.valueOf((String) obj, 10);
		}
		return ret;
	}

	/**
	 * Narrowing wraps here too: Integer 70000 gives 4464.
	 */
	public short getShort(String key) {
		Object obj = get(key);
		short ret = 0;
		if (obj instanceof Integer) {
			ret = (short) ((Integer) obj).intValue();
		} else if (obj instanceof Byte) {
			ret = (short) ((Byte) obj).byteValue();
		} else if (obj instanceof Short) {
			ret = ((Short) obj).shortValue();
		} else if (obj instanceof Long) {
			ret = (short) ((Long) obj).longValue();
		} else if (obj instanceof Float) {
			ret = (short) Math.round(((Float) obj).floatValue());
		} else if (obj instanceof Double) {
			ret = (short) Math.round(((Double) obj).doubleValue());
		} else if (obj instanceof Boolean) {
			ret = (short) (((Boolean) obj).booleanValue() ? 1 : 0);
		} else {
			ret = Short.valueOf((String) obj, 10);
		}
		return ret;
	}

	/**
	 * Only a null value selects def; a present but unparseable string still throws from getInt.
	 */
	public int getInt(String key, int def) {
		Object ret = get(key);
		if (ret == null) {
			return def;
		} else
			return getInt(key);
	}

	/**
	 * Math.round on a Double returns a long that is then cast and wraps, so 3e9 gives -1294967296,
	 * while Math.round on a Float returns an int clamped at Integer.MAX_VALUE. Both round halves
	 * upward: 2.5 gives 3, -2.5 gives -2.
	 */
	public int getInt(String key) {
		Object obj = get(key);
		int ret = 0;
		if (obj instanceof Integer) {
			ret = ((Integer) obj).intValue();
		} else if (obj instanceof Byte) {
			ret = ((Byte) obj).byteValue();
		} else if (obj instanceof Short) {
			ret = ((Short) obj).shortValue();
		} else if (obj instanceof Long) {
			ret = (int) ((Long) obj).longValue();
		} else if (obj instanceof Float) {
			ret = Math.round(((Float) obj).floatValue());
		} else if (obj instanceof Double) {
			ret = (int) Math.round(((Double) obj).doubleValue());
		} else if (obj instanceof Boolean) {
			ret = ((Boolean) obj).booleanValue() ? 1 : 0;
		} else {
			ret = Integer.parseInt((String) obj, 10);
		}
		return ret;
	}

	public long getLong(String key, long def) {
		Object ret = get(key);
		if (ret == null) {
			return def;
		} else
			return getLong(key);
	}

	/**
	 * Long.valueOf on a missing key throws NumberFormatException.
	 */
	public long getLong(String key) {
		Object obj = get(key);
		long ret = 0;
		if (obj instanceof Integer) {
			ret = ((Integer) obj).intValue();
		} else if (obj instanceof Byte) {
			ret = ((Byte) obj).byteValue();
		} else if (obj instanceof Short) {
			ret = ((Short) obj).shortValue();
		} else if (obj instanceof Long) {
			ret = ((Long) obj).longValue();
		} else if (obj instanceof Float) {
			ret = Math.round(((Float) obj).floatValue());
		} else if (obj instanceof Double) {
			ret = Math.round(((Double) obj).doubleValue());
		} else if (obj instanceof Boolean) {
			ret = (long) (((Boolean) obj).booleanValue() ? 1 : 0);
		} else {
			ret = Long.valueOf((String) obj, 10);
		}
		return ret;
	}

	/**
	 * Large Long values lose precision in float; a missing key reaches Float.valueOf(null), which
	 * throws NullPointerException.
	 */
	public float getFloat(String key) {
		Object obj = get(key);
		float ret = 0;
		if (obj instanceof Integer) {
			ret = ((Integer) obj).intValue();
		} else if (obj instanceof Byte) {
			ret = ((Byte) obj).byteValue();
		} else if (obj instanceof Short) {
			ret = ((Short) obj).shortValue();
		} else if (obj instanceof Long) {
			ret = ((Long) obj).longValue();
		} else if (obj instanceof Float) {
			ret = ((Float) obj).floatValue();
		} else if (obj instanceof Double) {
			ret = (float) ((Double) obj).doubleValue();
		} else if (obj instanceof Boolean) {
			ret = (float) (((Boolean) obj).booleanValue() ? 1 : 0);
		} else {
			ret = Float.valueOf((String) obj);
		}
		return ret;
	}

	public double getDouble(String key, double def) {
		Object ret = get(key);
		if (ret == null) {
			return def;
		} else
			return getDouble(key);
	}

	/**
	 * No rounding applies; a missing key throws NullPointerException from Double.valueOf.
	 */
	public double getDouble(String key) {
		Object obj = get(key);
		double ret = 0;
		if (obj instanceof Integer) {
			ret = ((Integer) obj).intValue();
		} else if (obj instanceof Byte) {
			ret = ((Byte) obj).byteValue();
		} else if (obj instanceof Short) {
			ret = ((Short) obj).shortValue();
		} else if (obj instanceof Long) {
			ret = ((Long) obj).longValue();
		} else if (obj instanceof Float) {
			ret = ((Float) obj).floatValue();
		} else if (obj instanceof Double) {
			ret = ((Double) obj).doubleValue();
		} else if (obj instanceof Boolean) {
			ret = (double) (((Boolean) obj).booleanValue() ? 1 : 0);
		} else {
			ret = Double.valueOf((String) obj);
		}
		return ret;
	}

	/**
	 * Any nonzero number gives true, including NaN, which is never equal to 0, while -0.0 gives
	 * false. Strings give true only for "true" ignoring case, and a missing key gives false
	 * without throwing.
	 */
	public boolean getBoolean(String key) {
		Object obj = get(key);
		boolean ret = false;
		if (obj instanceof Integer) {
			ret = ((Integer) obj).intValue() == 0 ? false : true;
		} else if (obj instanceof Byte) {
			ret = ((Byte) obj).byteValue() == 0 ? false : true;
		} else if (obj instanceof Short) {
			ret = ((Short) obj).shortValue() == 0 ? false : true;
		} else if (obj instanceof Long) {
			ret = ((Long) obj).longValue() == 0 ? false : true;
		} else if (obj instanceof Float) {
			ret = ((Float) obj).floatValue() == 0 ? false : true;
		} else if (obj instanceof Double) {
			ret = ((Double) obj).doubleValue() == 0 ? false : true;
		} else if (obj instanceof Boolean) {
			ret = ((Boolean) obj).booleanValue();
		} else {
			ret = Boolean.valueOf((String) obj);
		}
		return ret;
	}
}
