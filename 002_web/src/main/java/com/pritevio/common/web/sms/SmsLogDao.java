package com.pritevio.common.web.sms;

import com.pritevio.common.web.MorenAbstractMapper;

import org.springframework.stereotype.Repository;

/** 
 * 설명		: SMS 로그 DAO
 */
@Repository
public class SmsLogDao extends MorenAbstractMapper{
	
	String sqlHeader = "SmsLogDao";
	
	public void setSqlHeader(String sqlHeader) {
		this.sqlHeader = sqlHeader;
	}
	/**
	 * sms 전송 로그
	 * @param message
	 * @return 전송한 sms:1
	 */
	public int setSmsLog(SmsVo message) {
		int rc = 0;

		// The statement id is header plus name, e.g. "SmsLogDao.insertSmsCallLog".
		rc = insert(sqlHeader+".insertSmsCallLog",message);
		return rc;
	}
}
