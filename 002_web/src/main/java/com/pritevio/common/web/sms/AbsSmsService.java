package com.pritevio.common.web.sms;

import com.pritevio.common.web.tools.ServiceUtil;

import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/** 
 * 설명		: sms 서비스 
 */
@Service
abstract public class AbsSmsService implements SmsService{
	
	@Autowired
	SmsDao smsDao;
	
	@Autowired
	SmsLogDao smsLogDao;
	
	/**
	 * Globals.sms.isActive set to no (any case), or unset, stops sending.
	 */
	@Value("${Globals.sms.trId}") private String trId = null;
	@Value("${Globals.sms.callback}") private String callback = null;
	@Value("${Globals.sms.isActive:no}") private String isActive = null;
	/**
	 * The old key stops sending only when it is set to no (any case); unset, it does not block.
	 */
	@Value("${Global.sms.isActive:}") private String isOldActive = null;
	
	private String smsSqlHeader = "SmsDao";
	private String smsLogSqlHeader = "SmsLogDao";
	
	Logger log = Logger.getLogger(this.getClass());
	
	/**
	 * Autowired fields are injected only after construction, so they are null here and both DAOs
	 * are looked up by bean name.
	 */
	public AbsSmsService() {
		if(smsDao == null) smsDao = (SmsDao) ServiceUtil.getServiceBean("smsDao");
		if(smsLogDao == null) smsLogDao = (SmsLogDao) ServiceUtil.getServiceBean("smsLogDao");
		smsDao.setSqlHeader(smsSqlHeader); smsLogDao.setSqlHeader(smsLogSqlHeader);
	} 
	
	public void setSmsSqlHeader(String smsSqlHeader) {
		this.smsSqlHeader = smsSqlHeader; smsDao.setSqlHeader(this.smsSqlHeader);
	}

	public void setSmsLogSqlHeader(String smsLogSqlHeader) {
		this.smsLogSqlHeader = smsLogSqlHeader; smsLogDao.setSqlHeader(this.smsLogSqlHeader);
	}
	/**
	 * sms 발송
	 * @param message
	 * @return 발송한 sms 개수
	 * @throws Exception
	 */
	public int sendSms(SmsVo message) throws Exception {
		int row = 0;
		// Defaults fill only null values; an empty trId or callback is kept as is.
		if(message.getTrId() == null) message.setTrId(trId);
		if(message.getCallBack() == null) message.setCallBack(callback);
		if(isActive != null && "NO".equals(isActive.toUpperCase())){
			log.info("SMS is not sended. see config[Globals.sms.isActive]");
			log.info(message.getPhoneNo()+" : "+message.getMessage());
		}else if(isOldActive != null && "NO".equals(isOldActive.toUpperCase())){
			log.info("SMS is not sended. see config[Globals.sms.isActive]");
			log.info(message.getPhoneNo()+" : "+message.getMessage());
		}else {
			log.info("SMS : "+message.getPhoneNo()+" : "+message.getMessage());
			row = smsDao.setSmsCall(message);
		}
		// The log row is written whether or not the message was sent, and row stays 0 when sending
		// is off.
		smsLogDao.setSmsLog(message);
		return row;
	}
	/**
	 * sms 발송
	 * @param phoneNo
	 * @param smsType
	 * @param info
	 * @return 발송한 sms 개수
	 * @throws Exception
	 */
	public int sendSms(String phoneNo, String smsType, Map<String, Object> info)throws Exception{
		SmsVo message = new SmsVo();
		// This overload always uses the configured trId and callback.
		message.setTrId(trId);
		message.setMsgCode(smsType);
		message.setCallBack(callback);
		message.setPhoneNo(phoneNo);
		message.setMessage(makeMessage(phoneNo, smsType, info));
		return sendSms(message);
	}
	/**
	 * sms 발송
	 * @param param
	 * @return 발송한 sms 개수
	 * @throws Exception
	 */
	public int sendSms(Object... param)throws Exception{
		return sendSms(makeSms(param));
	}
	/**
	 * sms vo 생성
	 * @param param
	 * @return SmsVo
	 */
	abstract public SmsVo makeSms(Object... param);
	
	/**
	 * 메세지 내용 리턴
	 * @param phoneNo
	 * @param smsType
	 * @param info
	 * @return sms 메세지 내용
	 */
	abstract public String makeMessage(String phoneNo, String smsType, Map<String, Object> info)throws Exception;

}
