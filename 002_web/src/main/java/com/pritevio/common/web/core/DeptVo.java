/*
 * Holds one row of data as public fields with matching getter and setter pairs, adding only
 * storage to what it inherits from AbsVo; no method reads one field to fill another.
 */
package com.pritevio.common.web.core;

import com.pritevio.common.tools.utility.AbsVo;

public class DeptVo extends AbsVo {

	/**
	 * Public fields can be written directly, bypassing the setters, and no value is checked on
	 * either path.
	 */
	public int deptIdx;
	/**
	 * An int, so a record that never had this set reads 0, the same as a real 0 index.
	 */
	public int upDeptIdx;
	public String deptName;
	public String upDeptName;
	/**
	 * Kept on its own; nothing here ties it to how many of the six numbered index fields below
	 * hold values.
	 */
	public int deptDepth;
	public String deptLevel;
	public String deptLevelName;
	public String deptTelNo;
	public String deptFaxNo;
	public String deptJob;
	/**
	 * Defaults to 0 when unset, so every unset record carries the same number.
	 */
	public int ordNo;
	/**
	 * Date strings are stored as given, with no parsing or format check.
	 */
	public String regDate;
	public String modDate;
	public int rgtrIdx;
	public String rgtrName;
	/**
	 * Six separate numbered fields rather than an array, so code that needs one by position must
	 * pick the getter for that number, from 1 to 6.
	 */
	public int deptIdx1;
	public int deptIdx2;
	public int deptIdx3;
	public int deptIdx4;
	public int deptIdx5;
	public int deptIdx6;
	
	
	/**
	 * Each setter stores its argument as is; none of them range-check or update a related field.
	 */
	public int getDeptIdx() {
		return deptIdx;
	}
	public void setDeptIdx(int deptIdx) {
		this.deptIdx = deptIdx;
	}
	public int getUpDeptIdx() {
		return upDeptIdx;
	}
	public void setUpDeptIdx(int upDeptIdx) {
		this.upDeptIdx = upDeptIdx;
	}
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public String getUpDeptName() {
		return upDeptName;
	}
	public void setUpDeptName(String upDeptName) {
		this.upDeptName = upDeptName;
	}
	public int getDeptDepth() {
		return deptDepth;
	}
	public void setDeptDepth(int deptDepth) {
		this.deptDepth = deptDepth;
	}
	public String getDeptLevel() {
		return deptLevel;
	}
	public void setDeptLevel(String deptLevel) {
		this.deptLevel = deptLevel;
	}
	public String getDeptLevelName() {
		return deptLevelName;
	}
	public void setDeptLevelName(String deptLevelName) {
		this.deptLevelName = deptLevelName;
	}
	public String getDeptTelNo() {
		return deptTelNo;
	}
	public void setDeptTelNo(String deptTelNo) {
		this.deptTelNo = deptTelNo;
	}
	public String getDeptFaxNo() {
		return deptFaxNo;
	}
	public void setDeptFaxNo(String deptFaxNo) {
		this.deptFaxNo = deptFaxNo;
	}
	public String getDeptJob() {
		return deptJob;
	}
	public void setDeptJob(String deptJob) {
		this.deptJob = deptJob;
	}
	public int getOrdNo() {
		return ordNo;
	}
	public void setOrdNo(int ordNo) {
		this.ordNo = ordNo;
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
	public int getDeptIdx1() {
		return deptIdx1;
	}
	public void setDeptIdx1(int deptIdx1) {
		this.deptIdx1 = deptIdx1;
	}
	public int getDeptIdx2() {
		return deptIdx2;
	}
	public void setDeptIdx2(int deptIdx2) {
		this.deptIdx2 = deptIdx2;
	}
	public int getDeptIdx3() {
		return deptIdx3;
	}
	public void setDeptIdx3(int deptIdx3) {
		this.deptIdx3 = deptIdx3;
	}
	public int getDeptIdx4() {
		return deptIdx4;
	}
	public void setDeptIdx4(int deptIdx4) {
		this.deptIdx4 = deptIdx4;
	}
	public int getDeptIdx5() {
		return deptIdx5;
	}
	public void setDeptIdx5(int deptIdx5) {
		this.deptIdx5 = deptIdx5;
	}
	public int getDeptIdx6() {
		return deptIdx6;
	}
	public void setDeptIdx6(int deptIdx6) {
		this.deptIdx6 = deptIdx6;
	}
	
}
