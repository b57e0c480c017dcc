/*
 * Reads and writes Cnts records through CntsDao. Each method either wraps its arguments in a
 * parameter map or passes the CntsVo straight to a named mapped statement, and returns the
 * mapper's result. Insert and update also run updateInactiveOtherCnts with the same object when
 * the record is written with activeYn "Y".
 */
package com.pritevio.common.web.service;

import com.pritevio.common.web.core.CntsVo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CntsService {

	@Autowired 
	CntsDao cntsDao;

	public CntsVo getActiveCnts(String cntsId) {
		Map<String,Object> p = new LinkedHashMap<String,Object>();
		p.put("cntsId", cntsId);
		return cntsDao.selectOne("CntsDao.getActiveCnts", p);
	}
	
	public CntsVo getCnts(int cntsIdx) {
		Map<String,Object> p = new LinkedHashMap<String,Object>();
		p.put("cntsIdx", cntsIdx);
		return cntsDao.selectOne("CntsDao.getCnts", p);
	}
	
	public List<CntsVo> getCntsList(String cntsId) {
		Map<String,Object> p = new LinkedHashMap<String,Object>();
		p.put("cntsId", cntsId);
		// Delegates to the map overload, so both forms run the same getCntsList statement.
		return getCntsList(p);
	}
	
	public List<CntsVo> getCntsList(Map<String,Object> param) {
		return cntsDao.selectList("CntsDao.getCntsList", param);
	}
	
	public int updateCnts(CntsVo cnts) {
		int row = 0;
		row = cntsDao.update("CntsDao.updateCnts", cnts);
		
		// The follow-up runs only when at least one row was written and activeYn is exactly "Y"; a
		// null flag, or "y", skips it. The returned count is that of the first statement alone.
		if (row > 0 && "Y".equals(cnts.activeYn)) {
			cntsDao.update("CntsDao.updateInactiveOtherCnts", cnts);
		}
		
		return row;
	}
	
	public int insertCnts(CntsVo cnts) {
		int row = 0;
		row = cntsDao.insert("CntsDao.insertCnts", cnts);
		
		if (row > 0 && "Y".equals(cnts.activeYn)) {
			cntsDao.update("CntsDao.updateInactiveOtherCnts", cnts);
		}
		
		return row;
	}

	public int deleteCnts(CntsVo cnts) {
		return cntsDao.delete("CntsDao.deleteCnts", cnts);
	}
	
	public int setActiveCnts(int cntsIdx) {
		// Passes cntsIdx as the bare parameter, not wrapped in a map as getCnts does.
		return cntsDao.update("CntsDao.setActiveCnts", cntsIdx);
	}
}
