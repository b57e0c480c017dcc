package com.pritevio.common.tools.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.poi.hpsf.Decimal;

/**
 * Cluster 기능이 없으므로 하나의 서버 안에서만 데이터를 관리해야만 프로그램 안정성이 있다.<br>
 */
public class PoolData {
	/** 자기참조 변수 */
	protected static PoolData instance = null;
	/** 동기화를 위한 객체 */
	protected static Object lock = new Object();

	/** 데이터를 담아 둘 정보 */
	protected ConcurrentHashMap<String, Map<String, Object>> pool = null;

	/**
	 * PoolData 생성자.
	 */
	public PoolData() {
		if (pool == null) {
			pool = new ConcurrentHashMap<String, Map<String, Object>>();
		}
	}

	/**
	 * 자기 참조 변수를 리턴한다. 동시 접근 고려 <br>
	 * 
	 * @return PoolData static 객체
	 */
	public static PoolData getInstance() {
		// Creates the single shared instance that all static methods delegate to. The lock
		// prevents two threads from both constructing it.
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new PoolData();
				}
			}
		}
		return instance;
	}

	/**
	 * <b>pool</b> 의 key 값이 있는지 확인<br>
	 * 
	 * @param poolName pool 이름<br>
	 * @return pool key 값이 있으면 true, 없으면 false
	 */
	public boolean _containsKey(String poolName) {
		return pool.containsKey(poolName);
	}

	/**
	 * <b>pool</b> 의 key 의 값을 리턴<br>
	 * 
	 * @param poolName pool 이름<br>
	 * @return pool key 값을 리턴(없으면 null)
	 */
	public Map<String, Object> _get(String poolName) {
		// Returns the stored inner map itself, so the caller's changes are seen by every user of
		// this pool name.
		return pool.get(poolName);
	}

	/**
	 * pool 의 key 값이 있는지 확인
	 * 
	 * @param poolName pool 이름<br>
	 * @param key      key 값
	 * @return pool key 값과 내부 변수 값이 있으면 true
	 */
	public boolean _containsKey(String poolName, String key) {
		Map<String, Object> container = pool.get(poolName);
		if (container == null)
			return false;
		return container.containsKey(key);
	}

	/**
	 * <b>pool</b> 의 key 의 값을 리턴<br>
	 * 
	 * @param poolName pool 이름<br>
	 * @param key      key 값
	 * @return <b>pool</b> 의 key 의 값(없으면 null)
	 */
	public Object _get(String poolName, String key) {
		Map<String, Object> container = pool.get(poolName);
		if (container == null)
			return null;
		return container.get(key);
	}

	/**
	 * <b>pool</b> 의 key 의 값을 리턴<br>
	 * 
	 * <pre>
	 * 디폴트 설정값을 처리하기 위함
	 * </pre>
	 * 
	 * @param poolName pool 이름<br>
	 * @param key      key 값
	 * @param defValue <b>pool</b>의 값이 없을때 디폴트 값
	 * @return <b>pool</b> 의 key 의 값(없으면 defValue)
	 */
	public Object _get(String poolName, String key, Object defValue) {
		Map<String, Object> container = pool.get(poolName);
		if (container == null)
			return defValue;
		Object ret = container.get(key);
		// A key mapped to null is treated as missing and yields defValue.
		return ret == null ? defValue : ret;
	}

	/**
	 * <b>pool</b> 의 value 값을 설정 또는 변경<br>
	 * 
	 * @param poolName pool 이름<br>
	 * @return 변경되기 전 <b>pool</b> 의 value 값
	 */
	public Map<String, Object> _set(String poolName, Map<String, Object> pool) {
		// Stores the caller's map as is, so later key-level _set calls write into that same map.
		// Returns the previous map, or null.
		return this.pool.put(poolName, pool);
	}

	/**
	 * <b>pool</b> 의 key 의 값을 설정 또는 변경<br>
	 * 
	 * @param poolName pool 이름<br>
	 * @param key      key 값
	 * @param value    변경 <b>pool</b> 의 key 값
	 * @return 변경되기 전 <b>pool</b> 의 key 값
	 */
	public Object _set(String poolName, String key, Object value) {
		// Inner containers created here are synchronized maps, which still take null values. A
		// container given to the map-level _set is stored as is.
		Map<String, Object> container = pool.computeIfAbsent(poolName, k -> Collections.synchronizedMap(new HashMap<String, Object>()));
		return container.put(key, value);
	}

	/**
	 * <b>pool</b> 의 key 의 값을 설정 또는 변경<br>
	 * 
	 * @param poolName pool 이름<br>
	 * @param key      key 값
	 * @param value    변경 <b>pool</b> 의 key 값
	 * @return 변경되기 전 <b>pool</b> 의 key 값
	 */
	public Object _put(String poolName, String key, Object value) {
		return _set(poolName, key, value);
	}

	/**
	 * <b>pool</b> 의 key 를 제거
	 * 
	 * @param poolName pool 이름<br>
	 */
	public void _remove(String poolName) {
		if (pool.containsKey(poolName)) {
			pool.remove(poolName);
		}
	}

	/**
	 * <b>pool</b> 의 key 의 값을 삭제
	 * 
	 * @param poolName pool 이름<br>
	 * @param key      key 값
	 */
	public void _remove(String poolName, String key) {
		Map<String, Object> container = pool.get(poolName);
		if (container == null)
			return;
		container.remove(key);
	}

	/**
	 * <b>pool</b> 의 key 값이 있는지 확인
	 * 
	 * @param poolName pool 이름<br>
	 * @return pool key 값이 있으면 true
	 */
	public static boolean containsKey(String poolName) {
		return getInstance()._containsKey(poolName);
	}

	/**
	 * <b>pool</b> 의 key 의 값을 리턴<br>
	 * 
	 * @param poolName pool 이름<br>
	 * @return pool key 값을 리턴(없으면 null)
	 */
	public static Map<String, Object> get(String poolName) {
		return getInstance()._get(poolName);
	}

	/**
	 * pool 의 key 값이 있는지 확인
	 * 
	 * @param poolName pool 이름<br>
	 * @param key      key 값
	 * @return pool key 값과 내부 변수 값이 있으면 true
	 */
	public static boolean containsKey(String poolName, String key) {
		return getInstance()._containsKey(poolName, key);
	}

	/**
	 * <b>pool</b> 의 key 의 값을 리턴<br>
	 * 
	 * @param poolName pool 이름<br>
	 * @param key      key 값
	 * @return <b>pool</b> 의 key 의 값(없으면 null)
	 */
	public static Object get(String poolName, String key) {
		return getInstance()._get(poolName, key);
	}

	/**
	 * <b>pool</b> 의 key 의 값을 리턴<br>
	 * 
	 * <pre>
	 * 디폴트 설정값을 처리하기 위함
	 * </pre>
	 * 
	 * @param poolName pool 이름<br>
	 * @param key      key 값
	 * @param defValue <b>pool</b>의 값이 없을때 디폴트 값
	 * @return <b>pool</b> 의 key 의 값(없으면 defValue)
	 */
	public static Object get(String poolName, String key, Object defValue) {
		return getInstance()._get(poolName, key, defValue);
	}

	/**
	 * <b>pool</b> 의 value 값을 설정 또는 변경<br>
	 * 
	 * @param poolName pool 이름<br>
	 * @return 변경되기 전 <b>pool</b> 의 value 값
	 */
	public static Map<String, Object> set(String poolName, Map<String, Object> pool) {
		return getInstance()._set(poolName, pool);
	}

	/**
	 * <b>pool</b> 의 key 의 값을 설정 또는 변경<br>
	 * 
	 * @param poolName pool 이름<br>
	 * @param key      key 값
	 * @param value    변경 <b>pool</b> 의 key 값
	 * @return 변경되기 전 <b>pool</b> 의 key 값
	 */
	public static Object set(String poolName, String key, Object value) {
		return getInstance()._set(poolName, key, value);
	}

	/**
	 * <b>pool</b> 의 key 의 값을 리턴<br>
	 * 
	 * @param poolName pool 이름<br>
	 * @param key      key 값
	 * @return <b>pool</b> 의 key 의 값(없으면 null)
	 */
	public static String getString(String poolName, String key) {
		// A non-String value throws ClassCastException. A missing value returns null.
		return (String) getInstance()._get(poolName, key);
	}

	/**
	 * <b>pool</b> 의 key 의 값을 리턴<br>
	 * 
	 * <pre>
	 * 디폴트 설정값을 처리하기 위함
	 * </pre>
	 * 
	 * @param poolName pool 이름<br>
	 * @param key      key 값
	 * @param defValue <b>pool</b>의 값이 없을때 디폴트 값
	 * @return <b>pool</b> 의 key 의 값(없으면 defValue)
	 */
	public static String getString(String poolName, String key, String defValue) {
		return (String) getInstance()._get(poolName, key, defValue);
	}

	/**
	 * <b>pool</b> 의 value 값을 설정 또는 변경<br>
	 * 
	 * @param poolName pool 이름<br>
	 * @param value    변경 <b>pool</b> 의 value 값
	 * @return 변경되기 전 <b>pool</b> 의 value 값
	 */
	public static String setString(String poolName, String key, String value) {
		return (String) getInstance()._set(poolName, key, value);
	}

	/**
	 * <b>pool</b> 의 key 의 값을 리턴<br>
	 * 
	 * @param poolName pool 이름<br>
	 * @param key      key 값
	 * @return <b>pool</b> 의 key 의 값
	 */
	public static int getInt(String poolName, String key) {
		// Unboxing a missing value throws NullPointerException. A value stored as another type,
		// e.g. a Long from setLong, throws ClassCastException.
		return (Integer) getInstance()._get(poolName, key);
	}

	/**
	 * <b>pool</b> 의 key 의 값을 리턴<br>
	 * 
	 * <pre>
	 * 디폴트 설정값을 처리하기 위함
	 * </pre>
	 * 
	 * @param poolName pool 이름<br>
	 * @param key      key 값
	 * @param defValue <b>pool</b>의 값이 없을때 디폴트 값
	 * @return <b>pool</b> 의 key 의 값(없으면 defValue)
	 */
	public static int getInt(String poolName, String key, int defValue) {
		// defValue is boxed to Integer and returned when absent. A value of another type still
		// throws ClassCastException.
		return (Integer) getInstance()._get(poolName, key, defValue);
	}

	/**
	 * <b>pool</b> 의 value 값을 설정 또는 변경<br>
	 * 
	 * @param poolName pool 이름<br>
	 * @param value    변경 <b>pool</b> 의 value 값
	 * @return 변경되기 전 <b>pool</b> 의 value 값
	 */
	public static Object setInt(String poolName, String key, int value) {
		// The int is boxed to Integer, which is what getInt casts back. Reading it with getLong
		// throws ClassCastException.
		return getInstance()._set(poolName, key, value);
	}

	/**
	 * <b>pool</b> 의 key 의 값을 리턴<br>
	 * 
	 * @param poolName pool 이름<br>
	 * @param key      key 값
	 * @return <b>pool</b> 의 key 의 값
	 */
	public static long getLong(String poolName, String key) {
		return (Long) getInstance()._get(poolName, key);
	}

	/**
	 * <b>pool</b> 의 key 의 값을 리턴<br>
	 * 
	 * <pre>
	 * 디폴트 설정값을 처리하기 위함
	 * </pre>
	 * 
	 * @param poolName pool 이름<br>
	 * @param key      key 값
	 * @param defValue <b>pool</b>의 값이 없을때 디폴트 값
	 * @return <b>pool</b> 의 key 의 값(없으면 defValue)
	 */
	public static long getLong(String poolName, String key, long defValue) {
		return (Long) getInstance()._get(poolName, key, defValue);
	}

	/**
	 * <b>pool</b> 의 value 값을 설정 또는 변경<br>
	 * 
	 * @param poolName pool 이름<br>
	 * @param value    변경 <b>pool</b> 의 value 값
	 * @return 변경되기 전 <b>pool</b> 의 value 값
	 */
	public static Object setLong(String poolName, String key, long value) {
		return getInstance()._set(poolName, key, value);
	}

	/**
	 * <b>pool</b> 의 key 의 값을 리턴<br>
	 * 
	 * @param poolName pool 이름<br>
	 * @param key      key 값
	 * @return <b>pool</b> 의 key 의 값
	 */
	public static float getFloat(String poolName, String key) {
		return (Float) getInstance()._get(poolName, key);
	}

	/**
	 * <b>pool</b> 의 key 의 값을 리턴<br>
	 * 
	 * <pre>
	 * 디폴트 설정값을 처리하기 위함
	 * </pre>
	 * 
	 * @param poolName pool 이름<br>
	 * @param key      key 값
	 * @param defValue <b>pool</b>의 값이 없을때 디폴트 값
	 * @return <b>pool</b> 의 key 의 값(없으면 defValue)
	 */
	public static float getFloat(String poolName, String key, float defValue) {
		return (Float) getInstance()._get(poolName, key, defValue);
	}

	/**
	 * <b>pool</b> 의 value 값을 설정 또는 변경<br>
	 * 
	 * @param poolName pool 이름<br>
	 * @param value    변경 <b>pool</b> 의 value 값
	 * @return 변경되기 전 <b>pool</b> 의 value 값
	 */
	public static Object setFloat(String poolName, String key, float value) {
		return getInstance()._set(poolName, key, value);
	}

	/**
	 * <b>pool</b> 의 key 의 값을 리턴<br>
	 * 
	 * @param poolName pool 이름<br>
	 * @param key      key 값
	 * @return <b>pool</b> 의 key 의 값
	 */
	public static double getDouble(String poolName, String key) {
		return (Double) getInstance()._get(poolName, key);
	}

	/**
	 * <b>pool</b> 의 key 의 값을 리턴<br>
	 * 
	 * <pre>
	 * 디폴트 설정값을 처리하기 위함
	 * </pre>
	 * 
	 * @param poolName pool 이름<br>
	 * @param key      key 값
	 * @param defValue <b>pool</b>의 값이 없을때 디폴트 값
	 * @return <b>pool</b> 의 key 의 값(없으면 defValue)
	 */
	public static double getDouble(String poolName, String key, double defValue) {
		return (Double) getInstance()._get(poolName, key, defValue);
	}

	/**
	 * <b>pool</b> 의 value 값을 설정 또는 변경<br>
	 * 
	 * @param poolName pool 이름<br>
	 * @param value    변경 <b>pool</b> 의 value 값
	 * @return 변경되기 전 <b>pool</b> 의 value 값
	 */
	public static Object setDouble(String poolName, String key, double value) {
		return getInstance()._set(poolName, key, value);
	}

	/**
	 * <b>pool</b> 의 key 의 값을 리턴<br>
	 * 
	 * @param poolName pool 이름<br>
	 * @param key      key 값
	 * @return <b>pool</b> 의 key 의 값(없으면 null)
	 */
	public static Decimal getDecimal(String poolName, String key) {
		// Values must be org.apache.poi.hpsf.Decimal instances; otherwise ClassCastException is
		// thrown.
		return (Decimal) getInstance()._get(poolName, key);
	}

	/**
	 * <b>pool</b> 의 key 의 값을 리턴<br>
	 * 
	 * <pre>
	 * 디폴트 설정값을 처리하기 위함
	 * </pre>
	 * 
	 * @param poolName pool 이름<br>
	 * @param key      key 값
	 * @param defValue <b>pool</b>의 값이 없을때 디폴트 값
	 * @return <b>pool</b> 의 key 의 값(없으면 defValue)
	 */
	public static Decimal getDecimal(String poolName, String key, Decimal defValue) {
		return (Decimal) getInstance()._get(poolName, key, defValue);
	}

	/**
	 * <b>pool</b> 의 value 값을 설정 또는 변경<br>
	 * 
	 * @param poolName pool 이름<br>
	 * @param value    변경 <b>pool</b> 의 value 값
	 * @return 변경되기 전 <b>pool</b> 의 value 값
	 */
	public static Decimal setDecimal(String poolName, String key, Decimal value) {
		return (Decimal) getInstance()._set(poolName, key, value);
	}

	/**
	 * <b>pool</b> 의 key 를 제거
	 * 
	 * @param poolName pool 이름<br>
	 * @return 제거하기 전 <b>pool</b> 의 key 값
	 */
	public static Map<String, Object> remove(String poolName) {
		// The map is read before removal and returned as it was. It is null when the name is
		// unknown.
		Map<String, Object> pool = getInstance()._get(poolName);
		getInstance()._remove(poolName);
		return pool;
	}

	/**
	 * <b>pool</b> 의 key 의 값을 삭제
	 * 
	 * @param poolName pool 이름<br>
	 * @param key      key 값
	 * @return 제거하기 전 <b>pool</b> 의 key 값
	 */
	public static Object remove(String poolName, String key) {
		// Returns the value seen just before removal, or null when the pool or key is absent.
		Object v = getInstance()._get(poolName, key);
		getInstance()._remove(poolName, key);
		return v;
	}

}
