/*
 * Tests MailSender's static send and asyncSend paths, which take the SMTP host and port from a
 * properties file written before any test runs. It also tests instance senders built either from
 * that config or from a caller's Properties. One local server is shared by every test in the
 * class, so its received list builds up across tests whose order is not fixed. For that reason
 * each test looks up its mail by subject through find instead of by position.
 */
package com.pritevio.common.tools.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.pritevio.common.tools.data.Config;

/**
 * Mails sent with the SMTP settings of the config file (Globals.mail.smtp.host/port), and beside
 * them with a caller's own.
 */
class MailTest {
	@TempDir
	static Path dir;
	static Smtp smtp;

	@BeforeAll
	static void start() throws Exception {
		smtp = new Smtp();
		Path conf = dir.resolve("mail.properties");
		// The config file must point at this server's port before the first MailSender call reads
		// it, which is why it is written in BeforeAll.
		Files.writeString(conf, "Globals.mail.smtp.host=127.0.0.1\nGlobals.mail.smtp.port=" + smtp.port + "\n");
		Config.setConfigPath(conf.toString());
	}

	@AfterAll
	static void stop() throws Exception {
		smtp.stop();
	}

	/**
	 * getSubject returns the decoded subject, so Korean subjects compare directly. A missing mail
	 * becomes an AssertionError that fails the test, not a null.
	 */
	static MimeMessage find(List<MimeMessage> list, String subject) throws Exception {
		for (MimeMessage m : list) {
			if (subject.equals(m.getSubject())) return m;
		}
		throw new AssertionError("no mail " + subject);
	}

	@Test
	void sendsMailWithNamedRecipientsKoreanSubjectHtmlAndAttachment() throws Exception {
		// The Korean file name makes the attachment name go through header encoding.
		File att = dir.resolve("보고서.txt").toFile();
		Files.writeString(att.toPath(), "attached text");
		MailItem mail = new MailItem();
		mail.setFrom("보내는이 <from@test.local>");
		mail.addTo("받는이 <to@test.local>");
		mail.addCc("cc@test.local");
		mail.addBcc("bcc@test.local");
		mail.setSubject("한글 제목");
		mail.setContents("<b>본문</b>");
		mail.addFile(att);
		MailSender.send(mail);
		// the String form; a missing attachment is skipped
		MailSender.send("from@test.local", new String[] {"a@test.local"}, null, null, "plain", "c1", new String[] {dir.resolve("missing.txt").toString()});

		// The first mail makes three deliveries, one each for to, cc and bcc, and the second makes
		// one: 3 + 1 = 4.
		List<MimeMessage> got = smtp.received(4);
		MimeMessage msg = find(got, "한글 제목");
		// Because the subject is not ASCII, the raw header is B-encoded UTF-8 and not plain text.
		assertTrue(msg.getHeader("Subject")[0].startsWith("=?UTF-8?B?"));
		InternetAddress to = (InternetAddress) msg.getRecipients(Message.RecipientType.TO)[0];
		assertEquals("to@test.local", to.getAddress());
		assertEquals("받는이", to.getPersonal());
		assertEquals("보내는이", ((InternetAddress) msg.getFrom()[0]).getPersonal());
		assertEquals("cc@test.local", msg.getRecipients(Message.RecipientType.CC)[0].toString());
		Multipart mp = (Multipart) msg.getContent();
		// There are two parts: the attachment at index 0 and the HTML body at index 1.
		assertEquals(2, mp.getCount());
		// The stored file name may be encoded, so it is decoded before the comparison.
		assertEquals("보고서.txt", MimeUtility.decodeText(mp.getBodyPart(0).getFileName()));
		assertEquals("attached text", new String(mp.getBodyPart(0).getInputStream().readAllBytes()));
		assertTrue(mp.getBodyPart(1).isMimeType("text/html"));
		assertEquals("<b>본문</b>", mp.getBodyPart(1).getContent());

		Multipart plain = (Multipart) find(got, "plain").getContent();
		// The missing attachment was skipped, which leaves only the body part.
		assertEquals(1, plain.getCount());
		assertEquals("a@test.local", find(got, "plain").getRecipients(Message.RecipientType.TO)[0].toString());
	}

	@Test
	void senderSendsEachMailToItsOwnRecipientsAndEncodesFileNameOnRequest() throws Exception {
		File att = dir.resolve("첨부.txt").toFile();
		Files.writeString(att.toPath(), "x");
		// The true flag turns on file name encoding, as the =?UTF-8? prefix checked below shows.
		MailSender sender = MailSender.getMailSender(true);
		sender._send("from@test.local", new String[] {"first@test.local"}, new String[] {"cc@test.local"}, null, "first", "c", null);
		sender._send("from@test.local", new String[] {"second@test.local"}, null, null, "second", "c", new String[] {att.toString()});
		// The first mail has two deliveries (first and cc) and the second has one, so at least
		// three are waited for.
		MimeMessage second = find(smtp.received(3), "second");
		assertEquals("second@test.local", second.getAllRecipients()[0].toString());
		// Exactly one recipient shows that reusing the sender does not carry the first mail's to
		// or cc into the second.
		assertEquals(1, second.getAllRecipients().length);
		String name = ((Multipart) second.getContent()).getBodyPart(0).getFileName();
		assertTrue(name.startsWith("=?UTF-8?"), name);
		assertEquals("첨부.txt", MimeUtility.decodeText(name));
	}

	@Test
	void sendersOnCallersPropertiesUseTheirOwnServer() throws Exception {
		// This mail goes to the shared server from the config, so the other server should get only
		// the two mails below.
		MailSender.send("from@test.local", new String[] {"a@test.local"}, null, null, "configured", "c", null);
		Smtp other = new Smtp();
		try {
			Properties props = new Properties();
			props.setProperty("mail.smtp.host", "127.0.0.1");
			props.setProperty("mail.smtp.port", String.valueOf(other.port));
			MailSender.getMailSender(props)._send("from@test.local", new String[] {"b@test.local"}, null, null, "own", "c", null);
			// Adding an authenticator still leaves the host and port to the caller's Properties.
			MailSender.getMailSender(props, new MailAuthentication("u", "p"))._send("from@test.local", new String[] {"b@test.local"}, null, null, "own auth", "c", null);
			List<MimeMessage> got = other.received(2);
			// The two sends run one after another, so they arrive in this order.
			assertEquals(List.of("own", "own auth"), List.of(got.get(0).getSubject(), got.get(1).getSubject()));
		} finally {
			other.stop();
		}
	}

	@Test
	void malformedAddressIsRefusedAndNotStored() {
		MailItem mail = new MailItem();
		mail.addTo("to@test.local");
		// A space in the local part is refused, and the list keeps only the address added before
		// it.
		assertThrows(IllegalArgumentException.class, () -> mail.addTo("a b@test.local"));
		assertEquals(1, mail.getTo().size());
		assertEquals("to@test.local", mail.getToString());
		// setFrom refuses a doubled @ the same way addTo refuses a space.
		assertThrows(IllegalArgumentException.class, () -> mail.setFrom("a@@test.local"));
	}

	@Test
	void asyncSendReturnsThenMailArrivesThenListenerIsCalled() throws Exception {
		// The count is two, one per asyncSend, and each completion sets "result" to true in the
		// listener's map.
		CountDownLatch done = new CountDownLatch(2);
		List<Object> results = new CopyOnWriteArrayList<Object>();
		MailSendListener listener = (mail, result) -> {
			results.add(mail.getSubject() + "=" + result.get("result"));
			done.countDown();
		};
		MailItem mail = new MailItem();
		mail.setFrom("from@test.local");
		mail.addTo("async@test.local");
		mail.setSubject("async1");
		mail.setContents("body");
		MailSender.asyncSend(listener, mail);
		MailSender.asyncSend(listener, "from@test.local", new String[] {"async@test.local"}, null, null, "async2", "body", null);
		// The listener runs on other threads, which is why results is a CopyOnWriteArrayList and
		// the wait is bounded at 10 seconds.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// containsAll is used because the two async sends may complete in either order.
		assertTrue(results.containsAll(List.of("async1=true", "async2=true")), results.toString());
		// This confirms the first async mail actually reached the server, beyond the listener's
		// report.
		find(smtp.received(2), "async1");
	}
}
