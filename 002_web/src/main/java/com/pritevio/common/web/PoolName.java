package com.pritevio.common.web;

/**
 * Pool names used as lookup keys. Each value equals its field name, and the fields are not final.
 */
public class PoolName {
	public static String MEMBER_TYPE = "MEMBER_TYPE"; //회원 타입
	public static String MEMBER_LEVEL = "MEMBER_LEVEL"; //회원 레벨
	public static String PERSON_REG_TYPE = "PERSON_REG_TYPE";
	public static String MEM_STATUS = "MEM_STATUS";
	public static String DEPT_LEVEL = "DEPT_LEVEL";	//부서,대학 레벨
	public static String PERMIT_IP = "PERMIT_IP"; //접속 허용 IP 
	public static String APP_STATUS = "APP_STATUS"; //승인상태
	public static String APP_RESULT = "APP_RESULT"; //처리결과
}
