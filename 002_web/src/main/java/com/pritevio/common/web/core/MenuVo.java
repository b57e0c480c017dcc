/*
 * Holds one menu entry in package-private fields with getter and setter pairs, and can hold child
 * entries of the same type, so menus can be built as a tree. Nothing here links upMenuId,
 * menuDepth or hasSubMenu to the children list; whoever fills the object keeps them in step.
 */
package com.pritevio.common.web.core;

import com.pritevio.common.tools.utility.AbsVo;

import java.util.List;

public class MenuVo extends AbsVo {

	/**
	 * Fields have no access modifier, so classes in this package can set them directly, bypassing
	 * the setters.
	 */
	String menuId;
	String menuNm;
	String upMenuId;
	String siteCd;
	/**
	 * An int, so unset entries all read 0.
	 */
	int sortNo;
	
	String menuType;
	String lnkgMenuId;
	String lnkgUrlAddr;
	String lnkgTrgt;
	String tmplt;
	
	String pubLicGrd;
	String custDgstfnExmnYn;
	String pstgYn;
	String menuPstn;
	String edtrStleId;
	String menuImgData;
	String hdrImgData;
	String metaInfo;
	String rmrkCn;
	/**
	 * Kept as a plain string with no parsing or format check.
	 */
	String regDt;
	int rgtrIdx;
	
	String memberLevel;
	String loginId;
	/**
	 * Stored as given; it is not computed from the position of this entry in any list.
	 */
	int menuDepth;
	/**
	 * A String set separately from subMenuList, so it can disagree with whether that list is
	 * empty.
	 */
	String hasSubMenu;
	
	/**
	 * Starts false until set.
	 */
	boolean currentMenu;
	
	/**
	 * Null until set, so code walking the tree must treat null as no children.
	 */
	List<MenuVo> subMenuList;

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getMenuNm() {
		return menuNm;
	}

	public void setMenuNm(String menuNm) {
		this.menuNm = menuNm;
	}

	public String getUpMenuId() {
		return upMenuId;
	}

	public void setUpMenuId(String upMenuId) {
		this.upMenuId = upMenuId;
	}

	public String getSiteCd() {
		return siteCd;
	}

	public void setSiteCd(String siteCd) {
		this.siteCd = siteCd;
	}

	public int getSortNo() {
		return sortNo;
	}

	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}

	public String getMenuType() {
		return menuType;
	}

	public void setMenuType(String menuType) {
		this.menuType = menuType;
	}

	public String getLnkgMenuId() {
		return lnkgMenuId;
	}

	public void setLnkgMenuId(String lnkgMenuId) {
		this.lnkgMenuId = lnkgMenuId;
	}

	public String getLnkgUrlAddr() {
		return lnkgUrlAddr;
	}

	public void setLnkgUrlAddr(String lnkgUrlAddr) {
		this.lnkgUrlAddr = lnkgUrlAddr;
	}

	public String getLnkgTrgt() {
		return lnkgTrgt;
	}

	public void setLnkgTrgt(String lnkgTrgt) {
		this.lnkgTrgt = lnkgTrgt;
	}

	public String getTmplt() {
		return tmplt;
	}

	public void setTmplt(String tmplt) {
		this.tmplt = tmplt;
	}

	public String getPubLicGrd() {
		return pubLicGrd;
	}

	public void setPubLicGrd(String pubLicGrd) {
		this.pubLicGrd = pubLicGrd;
	}

	public String getCustDgstfnExmnYn() {
		return custDgstfnExmnYn;
	}

	public void setCustDgstfnExmnYn(String custDgstfnExmnYn) {
		this.custDgstfnExmnYn = custDgstfnExmnYn;
	}

	public String getPstgYn() {
		return pstgYn;
	}

	public void setPstgYn(String pstgYn) {
		this.pstgYn = pstgYn;
	}

	public String getMenuPstn() {
		return menuPstn;
	}

	public void setMenuPstn(String menuPstn) {
		this.menuPstn = menuPstn;
	}

	public String getEdtrStleId() {
		return edtrStleId;
	}

	public void setEdtrStleId(String edtrStleId) {
		this.edtrStleId = edtrStleId;
	}

	public String getMenuImgData() {
		return menuImgData;
	}

	public void setMenuImgData(String menuImgData) {
		this.menuImgData = menuImgData;
	}

	public String getHdrImgData() {
		return hdrImgData;
	}

	public void setHdrImgData(String hdrImgData) {
		this.hdrImgData = hdrImgData;
	}

	public String getMetaInfo() {
		return metaInfo;
	}

	public void setMetaInfo(String metaInfo) {
		this.metaInfo = metaInfo;
	}

	public String getRmrkCn() {
		return rmrkCn;
	}

	public void setRmrkCn(String rmrkCn) {
		this.rmrkCn = rmrkCn;
	}

	public String getRegDt() {
		return regDt;
	}

	public void setRegDt(String regDt) {
		this.regDt = regDt;
	}
	public int getRgtrIdx() {
		return rgtrIdx;
	}

	public void setRgtrIdx(int rgtrIdx) {
		this.rgtrIdx = rgtrIdx;
	}

	public String getMemberLevel() {
		return memberLevel;
	}

	public void setMemberLevel(String memberLevel) {
		this.memberLevel = memberLevel;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public int getMenuDepth() {
		return menuDepth;
	}

	public void setMenuDepth(int menuDepth) {
		this.menuDepth = menuDepth;
	}

	public String getHasSubMenu() {
		return hasSubMenu;
	}

	public void setHasSubMenu(String hasSubMenu) {
		this.hasSubMenu = hasSubMenu;
	}

	public boolean isCurrentMenu() {
		return currentMenu;
	}

	public void setCurrentMenu(boolean currentMenu) {
		this.currentMenu = currentMenu;
	}

	/**
	 * Returns the stored list itself, so changes made through it show up in this entry.
	 */
	public List<MenuVo> getSubMenuList() {
		return subMenuList;
	}

	/**
	 * Stores the caller's list reference without copying, so later changes to that list show up
	 * here too.
	 */
	public void setSubMenuList(List<MenuVo> subMenuList) {
		this.subMenuList = subMenuList;
	}
	

	
}
