/*
 * Holds one SMS message as public fields with bean accessors. Extending AbsVo lets it be filled
 * from a map and turned back into one by field name, as the AbsVo tests show for other value
 * objects.
 */
package com.pritevio.common.web.sms;

import com.pritevio.common.tools.utility.AbsVo;

/**
 * SMS message: SmsDao.setSmsCall sends it and SmsLogDao.setSmsLog logs it.
 */
public class SmsVo extends AbsVo {

	public String trId;
	public String callBack;
	public String phoneNo;
	public String message;
	public String msgCode;

	public String getTrId() {
		return trId;
	}
	public void setTrId(String trId) {
		this.trId = trId;
	}
	public String getCallBack() {
		return callBack;
	}
	public void setCallBack(String callBack) {
		this.callBack = callBack;
	}
	public String getPhoneNo() {
		return phoneNo;
	}
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getMsgCode() {
		return msgCode;
	}
	public void setMsgCode(String msgCode) {
		this.msgCode = msgCode;
	}
}
