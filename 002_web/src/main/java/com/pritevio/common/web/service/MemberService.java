/*
 * Handles member lookups, login and role maintenance through MemberDao. Every statement name is
 * sqlHeader plus a suffix, with sqlHeader "MemberDao" by default, so the String constructor can
 * point all calls at another namespace that has matching statement names. getMemberLoginInfo is
 * the only method with several steps: a failed lookup records a failed attempt, and a successful
 * one updates login data and writes an activity log.
 */
package com.pritevio.common.web.service;

import com.pritevio.common.web.core.MemberVo;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class MemberService {

	Logger log = Logger.getLogger(getClass());
	@Autowired
	MemberDao memberDao;
	
	String sqlHeader = "MemberDao";
	
	public MemberService() {
	}
	
	/**
	 * Example: new MemberService("X") makes getMemberList run X.getMemberList.
	 */
	public MemberService(String sqlHeader) {
		this.sqlHeader = sqlHeader;
	}
	
	public List<MemberVo> getMemberList(MemberVo memberVo) {
		return memberDao.selectList(sqlHeader+".getMemberList", memberVo);
	}

	public List<MemberVo> getMemberList(Map<String, Object> param) {
		return memberDao.selectList(sqlHeader+".getMemberListByMap", param);
	}
	
	public MemberVo getMemberInfo(MemberVo memberVo) {
		return memberDao.selectOne(sqlHeader+".getMemberInfo", memberVo);
	}

	public List<Map<String,Object>> getMemberRoleList(int memberIdx) {
		return memberDao.selectList(sqlHeader+".getMemberRoles", memberIdx);
	}

	public int insertMemberRole(Map<String,Object> memRole) {
		return memberDao.insert(sqlHeader+".insertMemberRole", memRole);
	}

	public int insertMemberRoles(Map<String,Object> memRole) {
		return memberDao.insert(sqlHeader+".insertMemberRoles", memRole);
	}

	public int expireMemberRoles(Map<String,Object> memRole) {
		return memberDao.insert(sqlHeader+".expireMemberRoles", memRole);
	}

	public MemberVo getMemberLoginInfo(MemberVo loginVo) {
		// 로그인 정보를 확인한다.
		MemberVo memberVo = memberDao.selectOne(sqlHeader+".getMemberLoginInfo", loginVo);

		
		// With no match there is no stored row, so the failed-attempt update runs with the
		// submitted loginVo, and null is returned.
		if (memberVo == null) {
			memberDao.update(sqlHeader+".updateLgnFailCnt", loginVo);
			return null;
		} else {

			// On success the login update uses the stored row, then the activity log gets its
			// fields as a map. An IllegalAccessException while building that map is printed, and
			// the login still succeeds.
			memberDao.update(sqlHeader+".updateMemberLoginInfo", memberVo);

			try {
				insertActLog(memberVo.getMap());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			
		}
		return memberVo;
	}

	public int updateMemberInfo(MemberVo memberVo) {
		return memberDao.update(sqlHeader+".updateMemberMemberInfo", memberVo);
	}
	
	public MemberVo insertMemberInfo(MemberVo memberVo) {
		int rows = memberDao.insert(sqlHeader+".insertMemberMemberInfo", memberVo);
		// Returns the same object passed in, not re-read, when a row was written; otherwise it
		// returns null.
		return rows > 0 ? memberVo : null;
	}
	
	public int getMemberIdCount(String loginId) {
		return memberDao.selectOne(sqlHeader+".getMemberIdCount", loginId);
	}

	public MemberVo getMemberPwChkInfo(MemberVo memberVo) {
		memberVo = memberDao.selectOne(sqlHeader+".getMemberPassCheckInfo", memberVo);
		return memberVo;
	}
	
	public int updateMemberPw(MemberVo memberVo) {
		return memberDao.update(sqlHeader+".updateMemberPw", memberVo);
	}

	public int expireMember(int memberIdx) {
		return memberDao.update(sqlHeader+".expireMember", memberIdx);
	}
	
	public int insertActLog(Map<String,Object> param) {
		return memberDao.insert(sqlHeader+".insertMemberActLog", param);
	}
}
