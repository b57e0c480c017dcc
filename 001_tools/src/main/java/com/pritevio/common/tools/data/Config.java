package com.pritevio.common.tools.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 설정 파일을 관리한다.<br>
 */
public class Config {
	/** 자기참조 변수 */
	protected static Config instance = null;
	/** 동기화를 위한 객체 */
	protected static Object lock = new Object();

	/**
	 * 설정 파일을 검색하거나 읽기 위한 디렉토리. <br>
	 * 배열로 사용하는 이유는 여러개의 디렉토리에서 연속적으로 찾는다. <br>
	 */
	protected static String[] configPath = { "config", "egovframework/egovProps/globals",
			"egovframework/property/globals" };
	/** 설정 값을 담아 둘 정보 */
	protected ConcurrentHashMap<String, Map<String, String>> pool = null;

	/**
	 * Config 생성자 <br>
	 * 기본 형식은 resources 또는 class path 에서 읽기 위해 사용한다. <br>
	 * file 형식은 파일 읽기 위한 형식이다. <br>
	 * static 형식은 configPath 에서 설정 값을 검색한다.<br>
	 * 
	 * @param configFile 설정 값을 검색 또는 읽기 위한 디렉토리
	 */
	public Config(String configFile) {
		if (pool == null) {
			pool = new ConcurrentHashMap<String, Map<String, String>>();
		}
		// initialize writes through pool.get(configFile), so the empty map must exist before it
		// runs.
		if (!pool.containsKey(configFile)) {
			pool.put(configFile, new HashMap<String, String>());
		}
		initialize(configFile);
	}

	/**
	 * Config 생성자 <br>
	 * 여러개의 디렉토리 또는 설정 파일을 읽기위해 필요하다.<br>
	 * 
	 * @param configFileList 설정 값을 검색 또는 읽기 위한 디렉토리 모임
	 */
	public Config(String[] configFileList) {
		if (pool == null) {
			pool = new ConcurrentHashMap<String, Map<String, String>>();
		}
		// A null array leaves pool empty. Sources are loaded in array order.
		for (int i = 0; configFileList != null && i < configFileList.length; i++) {
			if (!pool.containsKey(configFileList[i])) {
				pool.put(configFileList[i], new HashMap<String, String>());
			}
			initialize(configFileList[i]);
		}
	}

	/**
	 * initialize 디렉토리에서 설정 값을 읽어들이기 위해 초기화한다. 기본 형식은 resources 또는 class path 에서 읽기 위해 사용한다.
	 * file 형식은 파일 읽기 위한 형식이다.
	 * 
	 * @param configFile 설정 값을 읽기 위한 디렉토리 또는 설정 파일
	 */
	public void initialize(String configFile) {
		/** 디렉토리에서 설정 값을 읽어들이기 위한 객체 */
		ResourceBundle bundle = null;
		/** 파일에서 설정 값을 읽어들이기 위한 객체 */
		File f = new File(configFile);
		// An existing regular file is read as a properties file. Any other name is treated as a
		// ResourceBundle base name on the class path, e.g. "config" finds config.properties.
		if (f.exists() && f.isFile()) {
			Properties prop = new Properties();
			try {
				prop.load(new FileInputStream(f));
			} catch (IOException e) {
			}

			/** 설정 값의 키를 읽어들이기 위한 객체 */
			Enumeration<Object> enumer = prop.keys();
			while (enumer.hasMoreElements()) {
				// The cast holds because Properties.load only stores String keys.
				String key = (String) enumer.nextElement();
				pool.get(configFile).put(key, prop.getProperty(key));
			}
		} else {
			// 파일을 찾을 수 없을경우

			try {
				// getBundle uses the default locale. If neither a file nor a bundle is found, the
				// entry is removed from pool, so missing sources leave no empty map behind.
				bundle = ResourceBundle.getBundle(configFile);
				/** 설정 값의 키를 읽어들이기 위한 객체 */
				Enumeration<String> enumer = bundle.getKeys();
				while (enumer.hasMoreElements()) {
					String key = enumer.nextElement();
					pool.get(configFile).put(key, bundle.getString(key));
				}
			} catch (MissingResourceException e) {
				// 둘다 없어을경우
				pool.remove(configFile);
			}

		}
	}

	/**
	 * 자기 참조 변수를 리턴한다. 동시 접근 고려 <br>
	 * 
	 * @return Config static 객체
	 */
	public static Config getInstance() {
		// The instance is built once from configPath. setConfigPath therefore only has an effect
		// if it is called before the first getInstance.
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					// When configPath is null, getInstance returns null and every static getter
					// below then throws NullPointerException.
					instance = configPath == null ? null : new Config(configPath);
				}
			}
		}
		return instance;
	}

	/**
	 * static 변수 configPath을 재설정한다.
	 * 
	 * @param path 재설정할 변수
	 */
	public static void setConfigPath(String path) {
		// Replaces all default search locations with this single path.
		configPath = new String[1];
		configPath[0] = path;
	}

	/**
	 * 환경 설정 값을 리턴한다.<br>
	 * 특정 설정 값을 찾아 리턴한다.<br>
	 * 
	 * @param key 환경 설정 변수 값
	 * @return 환경 설정 변수에 대한 값
	 */
	public String _getProperty(String key) {
		/** Map 검색을 위한 객체 */
		Iterator<String> iter = pool.keySet().iterator();
		// Lookup follows ConcurrentHashMap iteration order, not the order of configPath. When a
		// key exists in several sources, which value is returned is not fixed.
		while (iter.hasNext()) {
			/** 설정된 정보 */
			String path = iter.next();
			Map<String, String> data = pool.get(path);
			// Skips a source removed between key iteration and get.
			if (data != null && data.containsKey(key)) {
				return data.get(key);
			}
		}
		return null;
	}

	/**
	 * 환경 설정 값을 리턴한다.<br>
	 * 특정 설정 값을 찾아 리턴한다.<br>
	 * 
	 * @param key      환경 설정 변수 값
	 * @param defValue 환경 설정 변수에 대한 값(없을 경우)
	 * @return 환경 설정 변수에 대한 값
	 */
	public String _getProperty(String key, String defValue) {
		/** Map 검색을 위한 객체 */
		Iterator<String> iter = pool.keySet().iterator();
		while (iter.hasNext()) {
			/** 설정된 정보 */
			String path = iter.next();
			Map<String, String> data = pool.get(path);
			if (data != null && data.containsKey(key)) {
				return data.get(key);
			}
		}
		return defValue;
	}

	/**
	 * 환경 설정 값을 리턴한다.<br>
	 * 모든 설정 값을 리턴한다.<br>
	 * 
	 * @return 환경 설정 변수에 대한 값
	 */
	public Properties _getProperties() {
		Properties properties = new Properties();
		/** Map 검색을 위한 객체 */
		Iterator<String> iter = pool.keySet().iterator();
		while (iter.hasNext()) {
			/** 설정된 정보 */
			String path = iter.next();
			Map<String, String> data = pool.get(path);
			// For a key present in several sources, the value from the source iterated last wins.
			// This can differ from what _getProperty returns for the same key.
			properties.putAll(data);
		}
		return properties;
	}

	/**
	 * 설정 모든 변수를 리턴한다.<br>
	 * 설정된 변수들의 이름은 중복을 막지 않는다.
	 * 
	 * @return 설정된 변수들의 이름
	 */
	public String[] _getPropertyNames() {
		// 이름을 전달해주기 위한 객체
		List<String> nameList = new ArrayList<String>();
		/** Map 검색을 위한 객체 */
		Iterator<String> iter = pool.keySet().iterator();
		while (iter.hasNext()) {
			/** 설정된 정보 */
			String path = iter.next();
			Map<String, String> data = pool.get(path);
			if (data == null)
				continue;
			Iterator<String> iter_sub = data.keySet().iterator();
			while (iter_sub.hasNext()) {
				// Duplicates are kept, so a key defined in two sources appears twice.
				nameList.add(iter_sub.next());
			}
		}
		// An empty pool gives a zero-length array.
		return nameList.toArray(new String[nameList.size()]);
	}

	/**
	 * 환경 설정 값을 리턴한다.<br>
	 * 특정 설정 값을 찾아 리턴한다.<br>
	 * 
	 * @param key 환경 설정 변수 값
	 * @return 환경 설정 변수에 대한 값
	 */
	public static String getProperty(String key) {
		return getInstance()._getProperty(key);
	}

	/**
	 * 환경 설정 값을 리턴한다.<br>
	 * 특정 설정 값을 찾아 리턴한다.<br>
	 * 
	 * @param key      환경 설정 변수 값
	 * @param defValue 환경 설정 변수에 대한 값(없을 경우)
	 * @return 환경 설정 변수에 대한 값
	 */
	public static String getProperty(String key, String defValue) {
		return getInstance()._getProperty(key, defValue);
	}

	/**
	 * 환경 설정 값을 리턴한다.<br>
	 * 모든 설정 값을 리턴한다.<br>
	 * 
	 * @return 환경 설정 변수에 대한 값
	 */
	public static Properties getProperties() {
		return getInstance()._getProperties();
	}

	/**
	 * 설정 모든 변수를 리턴한다.<br>
	 * 설정된 변수들의 이름은 중복을 막지 않는다.
	 * 
	 * @return 설정된 변수들의 이름
	 */
	public static String[] getPropertyNames() {
		return getInstance()._getPropertyNames();
	}

}
