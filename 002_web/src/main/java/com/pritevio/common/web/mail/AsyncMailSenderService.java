/*
 * Passes each kind of send request to MailSenderService on Spring's async executor. Callers that
 * go through this bean return before the mail is sent, so they do not receive send exceptions.
 */
package com.pritevio.common.web.mail;

import javax.mail.Address;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Service;

/**
 * 메일을 발송할수 있도록 interface를 제공하는 구현체
 * Async 세팅을 해 주었으므로 비동기로 메일을 발송한다.
 */
@EnableAsync
@Service
public class AsyncMailSenderService {
	
	@Autowired
	private MailSenderService mailSender;
	
	/**
	 * Uses the same MailItem path as a synchronous send; only the thread that runs it differs.
	 */
	@Async
	public void send(MailItem mail) throws Exception {
		mailSender.send(mail);
	}
	
	@Async
	public void send(String from, String to[], String cc[], String bcc[], String subject, String contents, String file[]) throws Exception {
		
		mailSender.send(from, to, cc, bcc, subject, contents, file);
	}
	
	@Async
	public void send(Address from, Address to[], Address cc[], Address bcc[], String subject, String contents, String file[]) throws Exception {
		
		mailSender.send(from, to, cc, bcc, subject, contents, file);
	}
	
}
