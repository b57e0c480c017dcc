package com.pritevio.common.web.sms;

import java.util.Map;

/** 
 * 설명		: SMS 서비스
 */
public interface SmsService {

	/**
	 * SMS 전송
	 * @param smsCall
	 * @return sms 전송 개수
	 * @throws Exception
	 */
	public int sendSms(SmsVo smsCall) throws Exception;
	/**
	 * 전송할 sms 메세지 내용 생성
	 * @param phoneNo 폰번호
	 * @param smsType sms 코드
	 * @param param 파라미터들
	 * @return sms 메세지 내용
	 */
	public String makeMessage(String phoneNo, String smsType, Map<String, Object> param) throws Exception;
	/**
	 * sms 전송
	 * @param phoneNo 폰번호
	 * @param smsType  sms 코드
	 * @param param 파라미터들
	 * @return 전송 sms 개수
	 * @throws Exception
	 */
	public int sendSms(String phoneNo, String smsType, Map<String, Object> param) throws Exception;
	/**
	 * sms 전송
	 * @param param 파라미터들
	 * @return 전송 sms 개수
	 * @throws Exception
	 */
	public int sendSms(Object... param) throws Exception;
	/**
	 * sms 발송을 위한 sms vo 생성
	 * @param param 파라미터들
	 * @return sms vo
	 */
	public SmsVo makeSms(Object... param) ;
}
