/*
 * Sends mail through the context's services to a GreenMail SMTP server and checks both delivery
 * and the TB_MAIL_SEND_LOG rows. In @BeforeAll a free port is chosen and published as the
 * mail.port system property, before the Spring context is built for the first test. Mailboxes are
 * purged before each test so counts start at zero. AppMailService supplies the message item and
 * the HTML wrapper the abstract service uses.
 */
package com.pritevio.common.web.mail;

import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.pritevio.common.web.WebTestDb;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Map;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.test.util.ReflectionTestUtils;

@SpringJUnitConfig(locations = "classpath:ct_web_mail.xml")
@TestPropertySource("classpath:ct_web_mail.properties")
class MailServiceTest {

	/** The application's part: the item and its template. */
	public static class AppMailService extends AbsMailService {
		/**
		 * tos is cast to String[], so callers must pass a string array of addresses.
		 */
		public MailItem makeMailData(Object tos, String mailType, Map<String, Object> info) {
			MailItem mail = new MailItem();
			mail.setFrom("Shop <shop@local.test>");
			mail.setTo((String[]) tos);
			mail.setMsgCode(mailType);
			mail.setSubject("Welcome " + info.get("name"));
			mail.setContents("Hello " + info.get("name"));
			return mail;
		}

		public String makeTemplate(String content) {
			// The service wraps the contents with this, so the delivered body holds the greeting
			// inside a paragraph.
			return "<p>" + content + "</p>";
		}
	}

	static GreenMail smtp;
	static final String[] TOS = {"Kim <kim@local.test>", "lee@local.test"};

	@Autowired
	AppMailService mailService;
	@Autowired
	MailSenderService mailSenderService;
	@Autowired
	DataSource dataSource;

	@BeforeAll
	static void start() throws Exception {
		WebTestDb.prepare("ct_web_mail.properties");
		// Port 0 lets the operating system pick a free port, and the socket is closed so GreenMail
		// can bind it.
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("mail.port", String.valueOf(s.getLocalPort()));
		}
		smtp = new GreenMail(new ServerSetup(Integer.getInteger("mail.port"), "127.0.0.1", "smtp"));
		smtp.start();
	}

	@AfterAll
	static void stop() {
		smtp.stop();
	}

	@BeforeEach
	void purge() throws Exception {
		smtp.purgeEmailFromAllMailboxes();
	}

	/** Bounded wait for deliveries (one per recipient). */
	static void received(int count) throws Exception {
		// Polls every 50 ms, at most 100 times (about 5 seconds), then asserts the exact count.
		for (int i = 0; i < 100 && smtp.getReceivedMessages().length < count; i++) {
			Thread.sleep(50);
		}
		assertEquals(count, smtp.getReceivedMessages().length);
	}

	/**
	 * The log keeps the recipients as one string in which a name and its address are joined
	 * without a space.
	 */
	int logRows(String msgCode) {
		return new JdbcTemplate(dataSource).queryForObject("SELECT COUNT(*) FROM TB_MAIL_SEND_LOG WHERE msg_code = ? AND to_string = ?",
				Integer.class, msgCode, "Kim<kim@local.test>, lee@local.test");
	}

	@Test
	void sendMailAndAsyncMailDeliverAndLog() throws Exception {
		mailService.sendMail(TOS, "JOIN", Map.of("name", "Kim"));
		// Two recipients give two deliveries in GreenMail for a single send.
		received(2);
		MimeMessage m = smtp.getReceivedMessages()[0];
		assertEquals("Welcome Kim", m.getSubject());
		assertTrue(GreenMailUtil.getBody(m).contains("<p>Hello Kim</p>"));
		assertEquals("[Kim <kim@local.test>, lee@local.test]", Arrays.toString(m.getAllRecipients()));
		// One log row is written per send, not per recipient.
		assertEquals(1, logRows("JOIN"));

		mailService.sendAsyncMail(TOS, "ASYNC", Map.of("name", "Lee"));
		// The mailboxes are not purged within a test, so there are four messages in all after the
		// async send.
		received(4);
		assertEquals("Welcome Lee", smtp.getReceivedMessages()[3].getSubject());
		assertEquals(1, logRows("ASYNC"));
	}

	@Test
	void mailSwitchedOffOnlyLogs() throws Exception {
		// With isActive set to no, the send is only logged; finally restores Y for the other
		// tests.
		ReflectionTestUtils.setField(mailService, "isActive", "no");
		try {
			mailService.sendMail(TOS, "OFF", Map.of("name", "Kim"));
		} finally {
			ReflectionTestUtils.setField(mailService, "isActive", "Y");
		}
		assertEquals(1, logRows("OFF"));
		assertEquals(0, smtp.getReceivedMessages().length);
	}

	@Test
	void senderFormsDeliver() throws Exception {
		mailSenderService.send("shop@local.test", TOS, new String[] {"cc@local.test"}, null, "by text", "t", null);
		mailSenderService.send(new InternetAddress("shop@local.test"), new InternetAddress[] {new InternetAddress("park@local.test")}, null, null, "by address", "a", null);
		// Two to-addresses plus the cc, and one more address from the second form, make four
		// deliveries.
		received(4);
		assertEquals("by text", smtp.getReceivedMessagesForDomain("cc@local.test")[0].getSubject());
		assertEquals("by address", smtp.getReceivedMessagesForDomain("park@local.test")[0].getSubject());
	}
}
