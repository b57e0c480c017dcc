package com.pritevio.common.tools.utility;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the value objects: fields to and from a Map by name, read by reflection up the class
 * hierarchy (static fields left out).
 */
public abstract class AbsVo {

	public Map<String, Object> getMap() throws IllegalAccessException {
		Map<String, Object> map = new HashMap<String, Object>();
		for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && !map.containsKey(field.getName())) {
					field.setAccessible(true);
					map.put(field.getName(), field.get(this));
				}
			}
		}
		return map;
	}

	/**
	 * Only the named fields; a name with no field is left out.
	 */
	public Map<String, Object> getMap(String... names) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (String name : names) {
			Field field = findField(name);
			if (field != null) {
				try {
					map.put(name, field.get(this));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}

	/**
	 * Sets the fields named by the keys, converting request strings (the first of a String[]) to
	 * the field's type; keys with no field are ignored.
	 */
	public void setMap(Map<String, Object> map) {
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			Field field = findField(entry.getKey());
			Object value = entry.getValue();
			if (field == null || Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			if (value instanceof String[]) {
				value = ((String[]) value).length > 0 ? ((String[]) value)[0] : null;
			}
			try {
				field.set(this, convert(field.getType(), value));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected Field findField(String name) {
		for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the super class
			}
		}
		return null;
	}

	protected static Object convert(Class<?> type, Object value) {
		if (value == null || type.isInstance(value)) {
			return value == null && type.isPrimitive() ? convert(type, "0") : value;
		}
		String s = value.toString().trim();
		if (type == String.class) return s;
		if (type == int.class || type == Integer.class) return s.isEmpty() ? (type == int.class ? 0 : null) : Integer.valueOf(s);
		if (type == long.class || type == Long.class) return s.isEmpty() ? (type == long.class ? 0L : null) : Long.valueOf(s);
		if (type == double.class || type == Double.class) return s.isEmpty() ? (type == double.class ? 0d : null) : Double.valueOf(s);
		if (type == float.class || type == Float.class) return s.isEmpty() ? (type == float.class ? 0f : null) : Float.valueOf(s);
		if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(s);
		return value;
	}

	@Override
	public String toString() {
		try {
			return getClass().getSimpleName() + getMap();
		} catch (IllegalAccessException e) {
			return super.toString();
		}
	}
}
