/*
 * Receives the outcome of a mail send: the mail item and a result map.
 */
package com.pritevio.common.tools.mail;

import java.util.Map;

public interface MailSendListener {
	void mailSendCompleted(MailItem mail, Map<String,Object> result);
}
