/*
 * Contract for template-based mail: build a MailItem from the inputs, render its contents, then
 * send it synchronously or asynchronously.
 */
package com.pritevio.common.web.mail;

import java.util.Map;

public interface MailService {

	MailItem sendMail(Object objInfo, String mailType, Map<String, Object> info) throws Exception;
	MailItem sendAsyncMail(Object objInfo, String mailType, Map<String, Object> info) throws Exception;
	
	MailItem makeMailData(Object objInfo, String mailType, Map<String, Object> info) throws Exception;
	
	String makeTemplate(String content);
}
