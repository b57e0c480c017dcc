/*
 * Drives AbsSmsService through a small test subclass in the context from ct_web_sms.xml. It then
 * reads TB_SMS_CALL and TB_SMS_CALL_LOG directly to see what each sendSms form wrote. The expected
 * rows show tr_id TR01 on every send, and the call-back 02-123-4567 whenever the SmsVo sets none.
 * The SMS type is stored as msg_code.
 */
package com.pritevio.common.web.sms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pritevio.common.web.WebTestDb;

import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(locations = "classpath:ct_web_sms.xml")
@TestPropertySource("classpath:ct_web_sms.properties")
class SmsServiceTest {

	/** The application's part: the message texts. */
	public static class AppSmsService extends AbsSmsService {
		/**
		 * Maps positional arguments to an SmsVo: the phone number first, then the message text.
		 */
		public SmsVo makeSms(Object... param) {
			SmsVo vo = new SmsVo();
			vo.setPhoneNo((String) param[0]);
			vo.setMessage((String) param[1]);
			return vo;
		}

		/**
		 * Builds the text for a typed message, for example type JOIN with name Kim gives "JOIN
		 * Kim".
		 */
		public String makeMessage(String phoneNo, String smsType, Map<String, Object> info) {
			return smsType + " " + info.get("name");
		}
	}

	@Autowired
	AppSmsService smsService;
	@Autowired
	DataSource dataSource;

	@BeforeAll
	static void createDb() throws Exception {
		WebTestDb.prepare("ct_web_sms.properties");
	}

	/**
	 * Returns tr_id|call_back|msg_code|message for one phone number, sorted. CONCAT_WS skips NULL
	 * values, so a send without a type yields three fields instead of an empty fourth.
	 */
	String rows(String table, String phoneNo) {
		return String.join(",", new JdbcTemplate(dataSource).queryForList("SELECT CONCAT_WS('|', tr_id, call_back, msg_code, message) FROM "
				+ table + " WHERE phone_no = ? ORDER BY 1", String.class, phoneNo));
	}

	@Test
	void sendSmsFormsInsertCallAndLogRows() throws Exception {
		SmsVo vo = new SmsVo();
		vo.setPhoneNo("010-1111-0001");
		vo.setMessage("first");
		vo.setCallBack("02-999");
		assertEquals(1, smsService.sendSms(vo));
		assertEquals(1, smsService.sendSms("010-1111-0001", "JOIN", Map.of("name", "Kim")));
		assertEquals(1, smsService.sendSms("010-1111-0002", "third"));
		// ORDER BY 1 sorts the whole string, so "TR01|02-123…" comes before "TR01|02-999…", even
		// though "first" was sent first.
		String expected = "TR01|02-123-4567|JOIN|JOIN Kim,TR01|02-999|first";
		assertEquals(expected, rows("TB_SMS_CALL", "010-1111-0001"));
		assertEquals(expected, rows("TB_SMS_CALL_LOG", "010-1111-0001"));
		assertEquals("TR01|02-123-4567|third", rows("TB_SMS_CALL", "010-1111-0002"));
	}

	@Test
	void emptyPhoneNumberIsNotSentButLogged() throws Exception {
		// An empty phone number returns 0 and writes no call row, but the log row is still
		// written.
		assertEquals(0, smsService.sendSms("", "none"));
		assertEquals("", rows("TB_SMS_CALL", ""));
		assertEquals("TR01|02-123-4567|none", rows("TB_SMS_CALL_LOG", ""));
	}
}
