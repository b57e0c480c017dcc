package com.pritevio.common.tools.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 하나의 서버 안에서만 key, value 를 사용할 수 있으며 여러개의 서버가 있을경우 cluster 기능이 고려되어야 한다.
 */
public class QuotaPoolData {
	/** 자기참조 변수 */
	protected static QuotaPoolData instance = null;
	/** 동기화를 위한 객체 */
	protected static Object lock = new Object();

	/** 데이터를 담아 둘 정보 */
	protected Map<String, Map<String, Object>> pool = null;

	/**
	 * QuotaPoolData Constructor
	 * 
	 */
	public QuotaPoolData() {
		// A LinkedHashMap, not a concurrent map. Other methods change it without holding lock.
		if (pool == null) {
			pool = new LinkedHashMap<String, Map<String, Object>>();
		}
	}

	/**
	 * 자기 참조 변수를 리턴한다. 동시 접근 고려 <br>
	 * 
	 * @return QuotaPoolData static 객체
	 */
	public static QuotaPoolData getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new QuotaPoolData();
				}
			}
		}
		return instance;
	}

	/**
	 * Pool 초기화 함수.
	 * 
	 * @param poolName  pool 이름
	 * @param className Data[MAP] Class Name
	 * 
	 * @throws Exception 예외사항
	 */
	public void _initialize(String poolName, String className) throws Exception {
		// Defaults to 5 pooled objects.
		_initialize(poolName, className, 5);
	}

	/**
	 * Pool 초기화 함수.
	 * 
	 * @param poolName  pool 이름
	 * @param className Data[MAP] Class Name
	 * @param maxSize   maximum pool size
	 * 
	 * @throws Exception 예외사항
	 */
	public void _initialize(String poolName, String className, int maxSize) throws Exception {
		if (pool.get(poolName) == null) {
			pool.put(poolName, new LinkedHashMap<String, Object>());
		}
		Map<String, Object> quotaPool = pool.get(poolName);

		// Overwrites any earlier MAX_SIZE on every call, which changes the limit _restore
		// enforces.
		quotaPool.put("MAX_SIZE", maxSize);

		if (quotaPool.get("POOL") == null) {
			quotaPool.put("POOL", new ArrayList<Object>());
		}

		List<Object> poolList = (List<Object>) quotaPool.get("POOL");
		// Tops the list up from its current size, e.g. 2 existing with maxSize 5 creates 3. A
		// larger list is never trimmed. className needs a public no-arg constructor, and a failure
		// leaves the list partly filled.
		for (int i = poolList.size(); i < maxSize; i++) {
			Class<?> classObj = Class.forName(className);
			poolList.add(classObj.getConstructor().newInstance());
		}
	}

	/**
	 * maximum pool size property set for initialize
	 * 
	 * @param poolName pool 이름
	 * @param maxSize  maximum pool size
	 */
	public void _setMaxSize(String poolName, int maxSize) {
		if (pool.get(poolName) == null) {
			pool.put(poolName, new LinkedHashMap<String, Object>());
		}
		Map<String, Object> quotaPool = pool.get(poolName);

		quotaPool.put("MAX_SIZE", maxSize);

		if (quotaPool.get("POOL") == null) {
			quotaPool.put("POOL", new ArrayList<Object>());
		}
	}

	/**
	 * DataMap Pool 에 Data[MAP] 를 요청함
	 * 
	 * @param poolName pool 이름
	 * 
	 * @return Data[MAP]
	 * @throws Exception 예외사항
	 */
	public Object _get(String poolName) throws Exception {
		int loop = 0;
		Object ret = null;
		// Retries with 100 ms sleeps between attempts. After 50 attempts, roughly 4.9 seconds, it
		// throws "Pool is empty.".
		while (ret == null) {
			if (loop > 0) {
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
			}
			if (pool.get(poolName) == null) {
				// pool not exists
				throw new Exception("Pool[" + poolName + "] is not exists.");
			}
			Map<String, Object> quotaPool = pool.get(poolName);
			if (quotaPool.get("POOL") == null) {
				throw new Exception("Pool[" + poolName + "] is not initialize.");
			}
			List<Object> poolList = (List<Object>) quotaPool.get("POOL");
			synchronized (lock) {
				// Takes from the head while restore appends, so objects circulate first-in
				// first-out. This take and the append in _restore hold lock.
				if (poolList.size() > 0) {
					ret = poolList.get(0);
					poolList.remove(0);
				}
			}
			loop++;
			if (ret == null && loop >= 50) {
				throw new Exception("Pool is empty.");
			}
		}
		return ret;
	}

	/**
	 * DataMap Pool 에 Data[MAP] 를 반환함
	 * 
	 * @param poolName pool 이름
	 * @param obj      Data[MAP] Object
	 * @throws Exception 예외사항
	 */
	public void _restore(String poolName, Object obj) throws Exception {
		_restore(poolName, obj, 5);
	}

	/**
	 * DataMap Pool 에 Data[MAP] 를 반환함
	 * 
	 * @param poolName pool 이름
	 * @param obj      Data[MAP] Object
	 * @param maxSize  maximum pool size
	 * @throws Exception 예외사항
	 */
	public void _restore(String poolName, Object obj, int maxSize) throws Exception {
		if (pool.get(poolName) == null) {
			pool.put(poolName, new LinkedHashMap<String, Object>());
		}
		Map<String, Object> quotaPool = pool.get(poolName);

		// MAX_SIZE 가 없을 경우 maxSize 로 설정함
		if (quotaPool.get("MAX_SIZE") == null) {
			// The first restore into an unknown pool fixes its limit to maxSize. An existing
			// MAX_SIZE is kept.
			quotaPool.put("MAX_SIZE", maxSize);
		}
		int max = (int) quotaPool.get("MAX_SIZE");

		if (quotaPool.get("POOL") == null) {
			quotaPool.put("POOL", new ArrayList<Object>());
		}

		List<Object> poolList = (List<Object>) quotaPool.get("POOL");

		// Any object is accepted, including one already in the list. Once the list reaches
		// MAX_SIZE, the object is rejected and stays with the caller.
		synchronized (lock) {
			if (poolList.size() < max) {
				poolList.add(obj);
			} else {
				// 적정 사이즈를 초과 할 경우 throw Exception
				throw new Exception("poolSize[" + max + "] is full.");
			}
		}
	}

	/**
	 * pool size 를 구할때 사용
	 * 
	 * @param poolName pool 이름
	 * @return Pool Data Map size
	 */
	public int _size(String poolName) {
		// As a side effect, an unknown name gets an empty initialised pool. A later _get then
		// waits and fails with "Pool is empty." instead of "is not exists.".
		if (pool.get(poolName) == null) {
			pool.put(poolName, new LinkedHashMap<String, Object>());
		}
		Map<String, Object> quotaPool = pool.get(poolName);

		if (quotaPool.get("POOL") == null) {
			quotaPool.put("POOL", new ArrayList<Object>());
		}

		List<Object> poolList = (List<Object>) quotaPool.get("POOL");

		return poolList.size();
	}

	/**
	 * Pool 초기화 함수.
	 * 
	 * @param poolName  pool 이름
	 * @param className Data[MAP] Class Name
	 * 
	 * @throws Exception 예외사항
	 */
	public static void initialize(String poolName, String className) throws Exception {
		getInstance()._initialize(poolName, className);
	}

	/**
	 * Pool 초기화 함수.
	 * 
	 * @param poolName  pool 이름
	 * @param className Data[MAP] Class Name
	 * @param maxSize   maximum pool size
	 * 
	 * @throws Exception 예외사항
	 */
	public static void initialize(String poolName, String className, int maxSize) throws Exception {
		getInstance()._initialize(poolName, className, maxSize);
	}

	/**
	 * maximum pool size property set for initialize
	 * 
	 * @param poolName pool 이름
	 * @param maxSize  maximum pool size
	 */
	public static void setMaxSize(String poolName, int maxSize) {
		getInstance()._setMaxSize(poolName, maxSize);
	}

	/**
	 * DataMap Pool 에 Data[MAP] 를 요청함
	 * 
	 * @param poolName pool 이름
	 * @return Data[MAP]
	 * @throws Exception 예외사항
	 */
	public static Object get(String poolName) throws Exception {
		return getInstance()._get(poolName);
	}

	/**
	 * DataMap Pool 에 Data[MAP] 를 반환함
	 * 
	 * @param poolName pool 이름
	 * @param obj      Data[MAP] Object
	 * @throws Exception 예외사항
	 */
	public static void restore(String poolName, Object obj) throws Exception {
		getInstance()._restore(poolName, obj);
	}

	/**
	 * pool size 를 구할때 사용
	 * 
	 * @param poolName pool 이름
	 * @return Pool Data Map size
	 */
	public static int size(String poolName) {
		return getInstance()._size(poolName);
	}

}
