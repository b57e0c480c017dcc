/*
 * Turns a MailItem into a multipart MIME message and sends it over SMTP. The sender object comes
 * from a "javaMailSender" service bean when that lookup yields one; otherwise it is built on each
 * send from the Globals.mail.smtp settings in Config. The two array-based send overloads only fill
 * a MailItem and hand it to send(MailItem). That method adds the recipients, B-encodes the
 * subject, attaches existing files and appends the HTML body last.
 */
package com.pritevio.common.web.mail;

import com.pritevio.common.tools.data.Config;
import com.pritevio.common.web.tools.ServiceUtil;

import java.io.File;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.apache.log4j.Logger;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.stereotype.Service;

/**
 * 메일을 발송하는 서비스
 */
@Service
public class MailSenderService {
	Logger logger = Logger.getLogger(this.getClass());
	
	/**
	 * Together with charSet this gives the body type "text/html; charset=utf-8".
	 */
	protected String contentType = "text/html";
	protected String charSet = "utf-8";

	protected Pattern addressPattern = Pattern.compile("\\s*([^<]*)<([^>]*)>\\s*$");

	protected JavaMailSender getJavaMailSender() throws Exception {
		JavaMailSenderImpl mailSender = new JavaMailSenderImpl();

		mailSender.setHost(Config.getProperty("Globals.mail.smtp.host"));
		// The port setting must hold a decimal integer; a null or non-numeric value makes parseInt
		// throw, so the send fails before any message is built.
		mailSender.setPort(Integer.parseInt(Config.getProperty("Globals.mail.smtp.port"), 10));
		mailSender.setUsername(Config.getProperty("Globals.mail.smtp.user"));
		mailSender.setPassword(Config.getProperty("Globals.mail.smtp.pass"));
		
		mailSender.setJavaMailProperties(getJavaMailProperties());

		return mailSender;
	}
	
	/**
	 * Only settings that are present and non-empty become JavaMail properties, so an unset key
	 * leaves the library default in place.
	 */
	protected Properties getJavaMailProperties() throws Exception {

		Properties properties = new Properties();

		String transport = Config.getProperty("Globals.mail.smtp.transport");
		String starttls = Config.getProperty("Globals.mail.smtp.starttls");
		String ssl_trust = Config.getProperty("Globals.mail.smtp.ssl_trust");
		String auth = Config.getProperty("Globals.mail.smtp.auth");
		String ssl = Config.getProperty("Globals.mail.smtp.ssl");
		String ssl_port = Config.getProperty("Globals.mail.smtp.ssl.port");
		String ssl_class = Config.getProperty("Globals.mail.smtp.ssl.class");
		String debug = Config.getProperty("Globals.mail.debug");

		// mail.transport.protocol=smtp
		if (transport != null && !"".equals(transport)) {
			properties.setProperty("mail.transport.protocol", transport);
		}
		// mail.smtp.starttls.enable=true
		if (starttls != null && !"".equals(starttls)) {
			properties.setProperty("mail.smtp.starttls.enable", starttls);
		}
		
		// mail.smtp.ssl.trust
		if (ssl_trust != null && !"".equals(ssl_trust)) {
			properties.setProperty("mail.smtp.ssl.trust", ssl_trust);
		}
		
		// mail.smtp.auth=true
		if (auth != null && !"".equals(auth)) {
			properties.setProperty("mail.smtp.auth", auth);
		}
		// mail.smtp.ssl.enable=true
		if (ssl != null && !"".equals(ssl)) {
			properties.setProperty("mail.smtp.ssl.enable", ssl);
		}

		// SSL
		// mail.smtp.socketFactory.port=465
		if (ssl_port != null && !"".equals(ssl_port)) {
			properties.setProperty("mail.smtp.socketFactory.port", ssl_port);
		}
		// mail.smtp.socketFactory.class=javax.net.ssl.SSLSocketFactory
		if (ssl_class != null && !"".equals(ssl_class)) {
			properties.setProperty("mail.smtp.socketFactory.class",	ssl_class);
		}

		// mail.debug=true
		if (debug != null && !"".equals(debug)) {
			properties.setProperty("mail.debug", debug);
		}
		
		return properties;
	}
	

	/**
	 * 메일발송
	 * @param mail
	 * @throws Exception
	 */
	public void send(MailItem mail) throws Exception {
		
		// Fails at once on a null item, before any sender is looked up or built.
		if(mail ==null) throw new Exception("발송메일정보가 없습니다.(MailItem is null)");
		
		
		JavaMailSender javaMailSender = (JavaMailSender) ServiceUtil.getServiceBean("javaMailSender");
		
		// override된 메일정보가 있으면 그것을 쓰고, 없으면 직접생성해서 사용
		if(javaMailSender==null) {
			javaMailSender = getJavaMailSender();
		}
		
		MimeMessage mimeMessage = javaMailSender.createMimeMessage();

		// 발신자를 설정
		mimeMessage.setFrom(mail.getFrom());
		// 수신자를 설정
		mimeMessage.addRecipients( // 2.to,cc,bcc
				Message.RecipientType.TO, mail.getTo().toArray(new Address[mail.getTo().size()]));
		// Cc and bcc are optional, but the to list above is read without a check and must be set
		// before sending.
		if(mail.getCc()!=null)
			mimeMessage.addRecipients( // 2.to,cc,bcc
					Message.RecipientType.CC, mail.getCc().toArray(new Address[mail.getCc().size()]));
		if(mail.getBcc()!=null)
			mimeMessage.addRecipients( // 2.to,cc,bcc
					Message.RecipientType.BCC, mail.getBcc().toArray(new Address[mail.getBcc().size()]));

		// 제목설정
		mimeMessage.setSubject(
				MimeUtility.encodeText(mail.getSubject(), charSet, "B"));

		// Multipart를 생성한다.
		MimeMultipart multipart = new MimeMultipart();

		List<File> file = mail.getFile();
		// Attachments are added first, in list order. Null entries, and paths that do not exist or
		// are not regular files, are skipped without error, so a wrong path sends the mail without
		// that file.
		for(int i=0; file!=null && i<file.size(); i++) {

			MimeBodyPart mpbFile = new MimeBodyPart();
			// 파일을 첨부하기 위해 FileDataSource을 생성한다.
			File fileInfo = null;
			if(file.get(i)!=null)
				fileInfo = file.get(i);
			else
				continue;

			if(fileInfo.exists() && fileInfo.isFile()) {
				DataSource dataSource = new FileDataSource(fileInfo);

				// FileDataSource.getInputStream() -> FileDataHandler
				// MimeBodyPart에 파일을 첨부한다.
				mpbFile.setDataHandler(new DataHandler(dataSource));
				// The file name is B-encoded in the same way as the subject.
				mpbFile.setFileName(MimeUtility.encodeText(fileInfo.getName(), charSet, "B"));

				multipart.addBodyPart(mpbFile);
			}
		}

		// 본문을 위해 MimeBodyPart를 생성한다.
		MimeBodyPart mbpContent = new MimeBodyPart();
		// HTML mail contents를 설정한다. "text/plain"이면 일반 TEXT
		mbpContent.setContent(mail.getContents(), contentType +"; charset="+ charSet);

		// The body is added as the last part, after all attachments; with no attachments the
		// multipart holds only this part.
		multipart.addBodyPart(mbpContent);
		// Multipart를 메시지에 설정한다.
		mimeMessage.setContent(multipart);
		// 메시지를 발송한다.
		javaMailSender.send(mimeMessage);

		logger.info("mail sended.");
	}

	public void send(Address from, Address to[], Address cc[], Address bcc[], String subject, String contents, String file[]) throws Exception {

		MailItem mail = new MailItem();

		mail.setFrom(from);	// to, cc, bcc는 여러명일 수 있으므로 cc()/add 쌍으로 만들었고,
		// from 은 한명이므로 set()만을 가진다.

		mail.setTo(to);
		// Null cc, bcc or file arrays are skipped, but to must be non-null because setTo iterates
		// over it.
		if(cc!=null)
			mail.setCc(cc);
		if(bcc!=null)
			mail.setBcc(bcc);
		mail.setSubject(subject);
		mail.setContents(contents);

		if(file != null) {
			mail.setFile(file);
		}

		// Delegates to send(MailItem), which builds and sends the message.
		send(mail);

		logger.info("mail sended.");
	}

	public void send(String from, String to[], String cc[], String bcc[], String subject, String contents, String file[]) throws Exception {

		MailItem mail = new MailItem();

		mail.setFrom(from);	// to, cc, bcc는 여러명일 수 있으므로 cc()/add 쌍으로 만들었고,
		// from 은 한명이므로 set()만을 가진다.

		mail.setTo(to);
		// Works like the Address overload, except that MailItem parses each string into a name and
		// an email.
		if(cc!=null)
			mail.setCc(cc);
		if(bcc!=null)
			mail.setBcc(bcc);
		mail.setSubject(subject);
		mail.setContents(contents);
		
		if(file != null) {
			mail.setFile(file);
		}

		send(mail);

		logger.info("mail sended.");
	}

}
