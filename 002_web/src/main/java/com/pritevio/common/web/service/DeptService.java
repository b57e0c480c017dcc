/*
 * Runs department queries and writes through DeptDao. Each method builds a small parameter map
 * keyed upDeptIdx or deptIdx, or passes the DeptVo itself, to a named statement.
 */
package com.pritevio.common.web.service;

import com.pritevio.common.web.core.DeptVo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 부서 관련 서비스
 */
@Service
public class DeptService {

	@Autowired 
	DeptDao deptDao;

	/**
	 * Same statement as getSubDeptTreeList, but with an empty map, so no upDeptIdx key is sent at
	 * all.
	 */
	public List<DeptVo> getFullDeptTreeList()  {
		Map<String,Object> p = new LinkedHashMap<String,Object>();
		return deptDao.selectList("DeptDao.getDeptTreeList", p);
	}

	public List<DeptVo> getSubDeptTreeList(int upDeptIdx)  {
		Map<String,Object> p = new LinkedHashMap<String,Object>();
		p.put("upDeptIdx", upDeptIdx);
		return deptDao.selectList("DeptDao.getDeptTreeList", p);
	}

	/**
	 * Uses a separate statement, getChildDeptList, with the same upDeptIdx key as the subtree
	 * query.
	 */
	public List<DeptVo> getChildDeptList(int upDeptIdx)  {
		Map<String,Object> p = new LinkedHashMap<String,Object>();
		p.put("upDeptIdx", upDeptIdx);
		return deptDao.selectList("DeptDao.getChildDeptList", p);
	}

	public DeptVo getDeptInfo(int deptIdx)  {
		Map<String,Object> p = new LinkedHashMap<String,Object>();
		p.put("deptIdx", deptIdx);
		return deptDao.selectOne("DeptDao.getDeptInfo", p);
	}
	
	public int updateDeptInfo(DeptVo deptVo) {
		return deptDao.update("DeptDao.updateDeptInfo", deptVo);
	}
	
	public int insertDeptInfo(DeptVo deptVo) {
		return deptDao.insert("DeptDao.insertDeptInfo", deptVo);
	}
	
	/**
	 * Sends only deptIdx and returns the mapper's count of affected rows.
	 */
	public int removeDeptInfo(int deptIdx) {
		Map<String,Object> p = new LinkedHashMap<String,Object>();
		p.put("deptIdx", deptIdx);
		return deptDao.insert("DeptDao.deleteDeptInfo", p);
	}

}
