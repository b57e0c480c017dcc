package com.pritevio.common.web.core;

import com.pritevio.common.tools.utility.AbsVo;

import java.io.Serializable;

/**
 * Logged-in member kept in the HTTP session (or in Redis through RedisSsoUtil), so it is Serializable.
 * Fields are public and mirrored by bean accessors; memberIdx must stay a field declared here (not inherited),
 * because the session listener and BaseSsoUtil read it with getDeclaredField.
 */
public class MemberVo extends AbsVo implements Serializable {

	public int memberIdx;
	public String loginId;
	public String password;
	public String memberName;
	public String memberLevel;
	public String deptName;
	public String ipAddr;
	public String agent;
	public String adminYn; // Y : administrator

	public int getMemberIdx() {
		return memberIdx;
	}
	public void setMemberIdx(int memberIdx) {
		this.memberIdx = memberIdx;
	}
	public String getLoginId() {
		return loginId;
	}
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	public String getMemberLevel() {
		return memberLevel;
	}
	public void setMemberLevel(String memberLevel) {
		this.memberLevel = memberLevel;
	}
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public String getIpAddr() {
		return ipAddr;
	}
	public void setIpAddr(String ipAddr) {
		this.ipAddr = ipAddr;
	}
	public String getAgent() {
		return agent;
	}
	public void setAgent(String agent) {
		this.agent = agent;
	}
	public String getAdminYn() {
		return adminYn;
	}
	public void setAdminYn(String adminYn) {
		this.adminYn = adminYn;
	}

	/**
	 * A logged-in member has a positive memberIdx, as SessionUtil.isMember checks.
	 */
	public boolean isValid() {
		return memberIdx > 0;
	}

	/**
	 * Administrator flag of this member (adminYn Y).
	 */
	public boolean isAdmin() {
		return "Y".equals(adminYn);
	}

}
