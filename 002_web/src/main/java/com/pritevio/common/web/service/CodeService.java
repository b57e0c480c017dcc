/*
 * Looks up and maintains code rows through CodeDao. Every getCodeList overload runs the same
 * CodeDao.getCodeList statement. They differ only in how many of the keys se, cd1, cd2 and cd3
 * they put in the parameter map, so a caller narrows the lookup by supplying more leading keys.
 * Keys not supplied are left out of the map, while a null argument still puts its key with a null
 * value. The write methods build a map of the key columns plus vl1 to vl3, sortNo and rgtrIdx, and
 * return the mapper's count.
 */
package com.pritevio.common.web.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CodeService {

	@Autowired 
	CodeDao codeDao;
	
	/**
	 * Passes the caller's map through unchanged, for filters the fixed-argument overloads cannot
	 * express.
	 */
	public List<Map<String,Object>> getCodeList(Map<String,Object> param) {
		return codeDao.selectList("CodeDao.getCodeList", param);
	}
	
	/**
	 * Example: getCodeList("A") sends {se=A}, and getCodeList("A", "B") sends {se=A, cd1=B} to the
	 * same statement.
	 */
	public List<Map<String,Object>> getCodeList(String se) {
		Map<String,Object> param = new HashMap<>();

		param.put("se", se);
		return codeDao.selectList("CodeDao.getCodeList", param);
	}

	public List<Map<String,Object>> getCodeList(String se, String cd1) {
		Map<String,Object> param = new HashMap<>();

		param.put("se", se);
		param.put("cd1", cd1);
		return codeDao.selectList("CodeDao.getCodeList", param);
	}
	
	public List<Map<String,Object>> getCodeList(String se, String cd1, String cd2) {
		Map<String,Object> param = new HashMap<>();

		param.put("se", se);
		param.put("cd1", cd1);
		param.put("cd2", cd2);
		return codeDao.selectList("CodeDao.getCodeList", param);
	}
	
	public List<Map<String,Object>> getCodeList(String se, String cd1, String cd2, String cd3) {
		Map<String,Object> param = new HashMap<>();

		param.put("se", se);
		param.put("cd1", cd1);
		param.put("cd2", cd2);
		param.put("cd3", cd3);
		return codeDao.selectList("CodeDao.getCodeList", param);
	}

	public int insertCode(String se, String cd1, String cd2, String cd3, String vl1, String vl2, String vl3, int sortNo, int rgtrIdx) {
		Map<String,Object> param = new HashMap<>();
		param.put("se", se);
		param.put("cd1", cd1);
		param.put("cd2", cd2);
		param.put("cd3", cd3);
		param.put("vl1", vl1);
		param.put("vl2", vl2);
		param.put("vl3", vl3);
		param.put("sortNo", sortNo);
		param.put("rgtrIdx", rgtrIdx);
		return codeDao.insert("CodeDao.insertCode", param);
	}
	
	public int updateCode(String se, String cd1, String cd2, String cd3, String vl1, String vl2, String vl3, int sortNo, int rgtrIdx) {
		Map<String,Object> param = new HashMap<>();
		param.put("se", se);
		param.put("cd1", cd1);
		param.put("cd2", cd2);
		param.put("cd3", cd3);
		param.put("vl1", vl1);
		param.put("vl2", vl2);
		param.put("vl3", vl3);
		param.put("sortNo", sortNo);
		param.put("rgtrIdx", rgtrIdx);
		return codeDao.insert("CodeDao.updateCode", param);
	}
	
	/**
	 * Sends only the key columns and rgtrIdx; no value or sort fields reach the removeCode
	 * statement.
	 */
	public int removeCode(String se, String cd1, String cd2, String cd3, int rgtrIdx) {
		Map<String,Object> param = new HashMap<>();
		param.put("se", se);
		param.put("cd1", cd1);
		param.put("cd2", cd2);
		param.put("cd3", cd3);
		param.put("rgtrIdx", rgtrIdx);
		return codeDao.insert("CodeDao.removeCode", param);
	}
}
