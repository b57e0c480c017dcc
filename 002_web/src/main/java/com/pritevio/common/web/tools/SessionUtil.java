/*
 * Stores and reads the logged-in admin and member as MemberVo values under fixed attribute keys,
 * through the static attribute methods of BaseSessionUtil. The index getters return -1 when
 * nothing is stored, and isAdmin and isMember require a stored value with a positive member index.
 */
package com.pritevio.common.web.tools;

import com.pritevio.common.web.core.MemberVo;

public class SessionUtil extends BaseSessionUtil{
	/**
	 * Admin and member use separate keys, so one session can hold both at once.
	 */
	public static String ADMIN = "ADMIN";
	public static String MEMBER = "MEMBER";
	public static String AUTHORITY = "AUTHORITY";
	
	public static MemberVo getAdmin() {
		// Whatever is stored under ADMIN must be a MemberVo, or this cast throws
		// ClassCastException.
		return (MemberVo) getAttribute(ADMIN);
	}
	
	public static MemberVo getMember() {
		return (MemberVo) getAttribute(MEMBER);
	}
	
	public static int getAdminIdx() {
		MemberVo memberVo = getAdmin();
		if(memberVo != null){
			return memberVo.getMemberIdx();
		}
		return -1;
	}
	
	public static int getMemberIdx() {
		MemberVo memberVo = getMember();
		if(memberVo != null){
			return memberVo.getMemberIdx();
		}
		return -1;
	}
	
	public static void setAdmin(MemberVo session) {
		setAttribute(ADMIN, session);
	}
	
	public static void setMember(MemberVo session) {
		setAttribute(MEMBER, session);
	}
	
	public static void removeAdmin() {
		removeAttribute(ADMIN);
	}
	
	public static void removeMember() {
		removeAttribute(MEMBER);
	}
	
	public static boolean isAdmin(){
		boolean isAdmin = false;
		// A member index of 0 or below counts as not logged in; getAdmin is looked up twice here.
		if(getAdmin() != null && getAdmin().getMemberIdx() > 0){
			isAdmin = true;
		}
		return isAdmin;
	}
	
	public static boolean isMember(){
		boolean isMember = false;
		if(getMember() != null && getMember().getMemberIdx() > 0){
			isMember = true;
		}
		return isMember;
	}
}
