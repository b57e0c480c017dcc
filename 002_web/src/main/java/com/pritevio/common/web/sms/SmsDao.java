/*
 * Stores one SMS request through the SMS session factory, under a statement id built from a header
 * that the owning service can change.
 */
package com.pritevio.common.web.sms;

import com.pritevio.common.web.MorenAbstractMapper;

import javax.annotation.Resource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;

/** 
 * 설명		: SMS DAO
 */
@Repository
public class SmsDao extends MorenAbstractMapper{
	
	Logger log = Logger.getLogger(this.getClass());
	String sqlHeader = "SmsDao";
	
	@Override
	@Resource(name="sqlSession_sms")
	public void setSqlSessionFactory(SqlSessionFactory sqlSession) {
		super.setSqlSessionFactory(sqlSession);
	}
	
	public void setSqlHeader(String sqlHeader) {
		this.sqlHeader = sqlHeader;
	}
	/**
	 * sms 전송
	 * @param message
	 * @return 전송한 sms:1
	 */
	public int setSmsCall(SmsVo message) {
		int rc = 0;
		// A null or empty phone number or message skips the insert and returns 0, so the caller
		// counts nothing as sent.
		if(message.getPhoneNo() == null || "".equals(message.getPhoneNo())) return 0;
		if(message.getMessage() == null || "".equals(message.getMessage())) return 0;
		
		// With the default header the statement id is "SmsDao.setSmsCall".
		rc = insert(sqlHeader+".setSmsCall",message);
		return rc;
	}
}
