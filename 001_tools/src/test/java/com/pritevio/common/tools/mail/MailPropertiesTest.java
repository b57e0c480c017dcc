/*
 * Checks that a MailSender built from a caller's Properties sends a mail with a Korean subject and
 * an attachment to a local SMTP server on a free port. It also checks that building the sender
 * removes the encode.filename entry from the caller's own Properties object.
 */
package com.pritevio.common.tools.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Multipart;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A sender built on the caller's Properties, on a session of its own.
 */
class MailPropertiesTest {
	@TempDir
	Path dir;

	@Test
	void sendsThroughSenderBuiltOnCallersProperties() throws Exception {
		Smtp smtp = new Smtp();
		try {
			Path att = Files.writeString(dir.resolve("data.txt"), "x");
			Properties props = new Properties();
			props.setProperty("mail.smtp.host", "127.0.0.1");
			props.setProperty("mail.smtp.port", String.valueOf(smtp.port));
			props.setProperty("encode.filename", "true");
			MailSender sender = MailSender.getMailSender(props);
			// getMailSender has to take encode.filename out of the very Properties object passed
			// to it, not just out of a copy.
			assertFalse(props.containsKey("encode.filename"));
			sender._send(new InternetAddress("from@test.local"), new Address[] {new InternetAddress("b@test.local")}, null, null, "제목", "내용", new String[] {att.toString()});
			// A single recipient gives one delivery, so received(1) holds exactly this mail.
			MimeMessage msg = smtp.received(1).get(0);
			assertEquals("제목", msg.getSubject());
			assertEquals("b@test.local", msg.getAllRecipients()[0].toString());
			assertEquals("data.txt", ((Multipart) msg.getContent()).getBodyPart(0).getFileName());
		} finally {
			// Stopping in finally releases the port even when an assertion above fails.
			smtp.stop();
		}
	}
}
