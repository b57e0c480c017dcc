/*
 * Holds one record as public fields, each with a getter and setter pair, adding only storage to
 * what it inherits from AbsVo.
 */
package com.pritevio.common.web.core;

import com.pritevio.common.tools.utility.AbsVo;

public class CntsVo extends AbsVo {

	/**
	 * Fields are public as well as behind accessors, so callers can skip the setters; neither path
	 * checks or converts a value.
	 */
	public int no; 
	public int cntsIdx; 
	public String cntsId; 
	public String cntsCnts; 
	public String activeYn; 
	/**
	 * Dates are plain strings, so no format is parsed or enforced here.
	 */
	public String activeDate; 
	public String regDate; 
	public String modDate; 
	/**
	 * Int fields start at 0 and String fields at null until set, so an unset index reads as 0
	 * rather than as absent.
	 */
	public int rgtrIdx; 
	public String rgtrName; 
	public int totRows; 
	
	public int getNo() {
		return no;
	}
	public void setNo(int no) {
		this.no = no;
	}
	public int getCntsIdx() {
		return cntsIdx;
	}
	public void setCntsIdx(int cntsIdx) {
		this.cntsIdx = cntsIdx;
	}
	public String getCntsId() {
		return cntsId;
	}
	public void setCntsId(String cntsId) {
		this.cntsId = cntsId;
	}
	public String getCntsCnts() {
		return cntsCnts;
	}
	public void setCntsCnts(String cntsCnts) {
		this.cntsCnts = cntsCnts;
	}
	public String getActiveYn() {
		return activeYn;
	}
	public void setActiveYn(String activeYn) {
		this.activeYn = activeYn;
	}
	public String getActiveDate() {
		return activeDate;
	}
	public void setActiveDate(String activeDate) {
		this.activeDate = activeDate;
	}
	public String getRegDate() {
		return regDate;
	}
	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}
	public String getModDate() {
		return modDate;
	}
	public void setModDate(String modDate) {
		this.modDate = modDate;
	}
	public int getRgtrIdx() {
		return rgtrIdx;
	}
	public void setRgtrIdx(int rgtrIdx) {
		this.rgtrIdx = rgtrIdx;
	}
	public String getRgtrName() {
		return rgtrName;
	}
	public void setRgtrName(String rgtrName) {
		this.rgtrName = rgtrName;
	}
	public int getTotRows() {
		return totRows;
	}
	public void setTotRows(int totRows) {
		this.totRows = totRows;
	}
	
	

}
