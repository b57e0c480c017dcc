/*
 * Sends one mail on its own thread. Each send overload fills a MailItem and calls start; run hands
 * the item to the sender's _send and then reports a result map to the listener. Because send
 * starts this thread, one instance can send only once, and a second send makes Thread.start throw
 * IllegalThreadStateException.
 */
package com.pritevio.common.tools.mail;

import java.util.HashMap;
import java.util.Map;

import javax.mail.Address;

/**
 * Sends one mail with the given sender on its own thread, then tells the listener the result
 * ("result" true or false, "error" the exception on failure).
 */
public class MailSendThread extends Thread {
	protected MailSender sender;
	protected MailSendListener listener;
	protected MailItem mail;

	public MailSendThread(MailSender sender, MailSendListener listener) {
		this.sender = sender;
		this.listener = listener;
	}

	public void send(MailItem mail) {
		this.mail = mail;
		start();
	}

	public void send(Address from, Address[] to, Address[] cc, Address[] bcc, String subject, String contents, String[] file) {
		MailItem mail = new MailItem();
		mail.setFrom(from);
		mail.setTo(to);
		// cc, bcc and file are set only when given, so a null leaves the MailItem as it was built.
		if(cc != null) mail.setCc(cc);
		if(bcc != null) mail.setBcc(bcc);
		mail.setSubject(subject);
		mail.setContents(contents);
		if(file != null) mail.setFile(file);
		send(mail);
	}

	public void send(String from, String[] to, String[] cc, String[] bcc, String subject, String contents, String[] file) {
		MailItem mail = new MailItem();
		mail.setFrom(from);
		mail.setTo(to);
		if(cc != null) mail.setCc(cc);
		if(bcc != null) mail.setBcc(bcc);
		mail.setSubject(subject);
		mail.setContents(contents);
		if(file != null) mail.setFile(file);
		send(mail);
	}

	@Override
	public void run() {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			sender._send(mail);
			result.put("result", true);
		} catch (Exception e) {
			result.put("result", false);
			result.put("error", e);
		}
		// The listener is optional; with none, the result is dropped.
		if (listener != null) {
			listener.mailSendCompleted(mail, result);
		}
	}
}
