package com.pritevio.common.tools.mail;

import com.pritevio.common.tools.data.Config;

import java.io.File;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * 이메일 전송처리 Sender 클래스 
 */
public class MailSender {
	
	protected String contentType = "text/html";
    protected String charSet     = "UTF-8";
    protected Pattern addressPattern = Pattern.compile("\\s*([^<]*)<([^>]*)>\\s*$");
    protected MimeMessage mimeMessage = null;
    /**
     * Taken from Globals.mail.mime.encode.filename and false when that is absent. The factory
     * methods may override it.
     */
    protected boolean encodeFilename = Boolean.parseBoolean(Config.getProperty("Globals.mail.mime.encode.filename","false"));
    
    /**
     * 생성자
     * 
     * @param mimeMessage MIME 메시지 객체
     */
	public MailSender(MimeMessage mimeMessage) {
		this.mimeMessage = mimeMessage;
	}
	
	/**
	 * 설정파일에서 로드한 값으로 MailSender 를 리턴한다.
	 * @return
	 * @throws Exception
	 */
	public static MailSender getMailSender() throws Exception {
		// getDefaultInstance keeps one session for the whole JVM. Only the first call's properties
		// and authenticator take effect, and later calls reuse that session.
		Session session = Session.getDefaultInstance(getMailProperties(), new MailAuthentication());
		MailSender mailBean = new MailSender(new MimeMessage(session));
		return mailBean;
    }

	/**
	 * 첨부파일 인코딩 플래그에 따라 설정파일에서 로드한 값으로 MailSender 를 리턴한다.
	 * @param encodeFilename 첨부파일 이름 인코딩을 위한 플래그
	 * @return
	 * @throws Exception
	 */
	public static MailSender getMailSender(boolean encodeFilename) throws Exception {
		MailSender mailBean = getMailSender();
		mailBean.setEncodeFilename(encodeFilename);
		return mailBean;
    }

	/**
	 * 외부에서 전달 받은 프로퍼티셋을 이용하여 MailSender 를 리턴한다.<br>
	 * 단, 첨부파일 이름 인코딩을 위한 플래그 키는 "encode.filename" 이므로 증복을 막기위해 설정하려면 프로퍼티 키로 설정한다.
	 * @param properties 메일 전송에 세팅할 프로퍼티셋
	 * @return
	 */
	public static MailSender getMailSender(Properties properties) {
		boolean encodeFilename = false;
		if (properties.containsKey("encode.filename")) {
			encodeFilename = Boolean.parseBoolean(properties.getProperty("encode.filename", "false"));
			// The key is removed so it does not reach the session. This changes the caller's
			// Properties object.
			properties.remove("encode.filename");
		}
		
		// No Authenticator is passed, so the login from the config file is not used here. The
		// session is the caller's own, so its properties apply whatever session exists already.
		Session session = Session.getInstance(properties); // 설정파일 인증은 제외 Authenticator Object
		MailSender mailBean = new MailSender(new MimeMessage(session));
		
		if (!properties.containsKey("encode.filename")) mailBean.setEncodeFilename(encodeFilename);
		return mailBean;
    }

	/**
	 * 첨부파일 이름 인코딩을 위한 플래그 키는 "encode.filename" 이므로 증복을 막기위해 설정하려면 프로퍼티 키로 설정한다.
	 * @param properties 메일 전송에 세팅할 프로퍼티셋
	 * @param authenticator MailAuthentication 인증처리 함수
	 * @return
	 */
	public static MailSender getMailSender(Properties properties, Authenticator authenticator) {
		boolean encodeFilename = false;
		if (properties.containsKey("encode.filename")) {
			encodeFilename = Boolean.parseBoolean(properties.getProperty("encode.filename", "false"));
			properties.remove("encode.filename");
		}

		Session session = Session.getInstance(properties,authenticator);
		MailSender mailBean = new MailSender(new MimeMessage(session));

		if (!properties.containsKey("encode.filename")) mailBean.setEncodeFilename(encodeFilename);
		return mailBean;
    }

	/**
	 * 설정파일(로컬서버)의 환경변수 설정값을 이용하여 메시지 전송에 필요한 프로퍼티셋 목록을 설정한다.
	 * @return 	프로퍼티로 설정된 프로퍼티셋
	 * @throws Exception
	 */
	protected static Properties getMailProperties() throws Exception{
		// Host and port are always set, and Properties rejects a null value, so both must be
		// configured. The other keys are set only when non-empty, so JavaMail defaults apply
		// otherwise.
		Properties properties = new Properties();
		String host = Config.getProperty("Globals.mail.smtp.host");
		String port = Config.getProperty("Globals.mail.smtp.port");
		String transport = Config.getProperty("Globals.mail.smtp.transport");
		String starttls = Config.getProperty("Globals.mail.smtp.starttls");
		String ssl_trust = Config.getProperty("Globals.mail.smtp.ssl_trust");
		String auth = Config.getProperty("Globals.mail.smtp.auth");
		String ssl = Config.getProperty("Globals.mail.smtp.ssl");
		String ssl_port = Config.getProperty("Globals.mail.smtp.ssl.port");
		String ssl_class = Config.getProperty("Globals.mail.smtp.ssl.class");
		String debug = Config.getProperty("Globals.mail.debug");

		properties.setProperty("mail.smtp.host",host);
		properties.setProperty("mail.smtp.port",port);
		if(transport != null && !"".equals(transport)) properties.setProperty("mail.transport.protocol",transport);
		if(starttls != null && !"".equals(starttls)) properties.setProperty("mail.smtp.starttls.enable",starttls);
		if(ssl_trust != null && !"".equals(ssl_trust)) properties.setProperty("mail.smtp.ssl.trust",ssl_trust);
		if(auth != null && !"".equals(auth)) properties.setProperty("mail.smtp.auth",auth);
		if(ssl != null && !"".equals(ssl)) properties.setProperty("mail.smtp.ssl.enable",ssl);
		if(ssl_port != null && !"".equals(ssl_port)) properties.setProperty("mail.smtp.socketFactory.port",ssl_port);
		if(ssl_class != null && !"".equals(ssl_class)) properties.setProperty("mail.smtp.socketFactory.class",ssl_class);
		if(debug != null && !"".equals(debug)) properties.setProperty("mail.debug",debug);

		return properties;
	}

	/**
	 * 첨부파일 이름 인코딩을 위한 플래그 설정
	 * @param encodeFilename 첨부파일 이름 인코딩을 위한 플래그
	 */
	public void setEncodeFilename(boolean encodeFilename) {
		this.encodeFilename = encodeFilename;
	}

	/**
	 * 첨부파일 이름 인코딩을 위한 플래그 리턴
	 * @return 첨부파일 이름 인코딩을 위한 플래그
	 */
	public boolean getEncodeFilename() {
		return encodeFilename;
	}
	
	/**
	 * 메일정보를 설정하여 메일을 전송한다.
	 * @param mail 전송하려는 메일정보를 설정한 객체
	 * @throws Exception
	 */
	public void _send(MailItem mail) throws Exception {
		if(mail == null){
			throw new Exception("발송메일정보가 없습니다.(MailItem is null)");
		}
		
		if(mimeMessage == null){
			throw new Exception("메일발송서버정보가 없습니다.(MimeMessage is null)");
		}
		
		// Recipients replace those of the stored MimeMessage, so a second _send on the same
		// instance goes only to the second mail's recipients.
		mimeMessage.setFrom(mail.getFrom());
		// To is required and a null list throws here. CC and BCC are optional; without them the
		// header is removed.
		mimeMessage.setRecipients(Message.RecipientType.TO, mail.getTo().toArray(new Address[mail.getTo().size()]));
		mimeMessage.setRecipients(Message.RecipientType.CC, mail.getCc() != null ? mail.getCc().toArray(new Address[mail.getCc().size()]) : null);
		mimeMessage.setRecipients(Message.RecipientType.BCC, mail.getBcc() != null ? mail.getBcc().toArray(new Address[mail.getBcc().size()]) : null);
		mimeMessage.setSubject(MimeUtility.encodeText(mail.getSubject(), charSet, "B"));
		
		MimeMultipart multipart = new MimeMultipart();

		//파일이 여러개일경우 여러개의 파일 첨부
		List<File> file = mail.getFile();
		// Null entries, missing paths and directories are skipped without error. Attachments are
		// added first and the body part last.
		for(int i = 0; file != null && i < file.size(); i++){
			MimeBodyPart mpbFile = new MimeBodyPart();
			if(file.get(i) != null){
				File fileInfo = file.get(i);
				if(fileInfo.exists() && fileInfo.isFile()){
					DataSource dataSource = new FileDataSource(fileInfo);
					mpbFile.setDataHandler(new DataHandler(dataSource));//파일 실제 데이터 설정
					if (encodeFilename) {
						// MimeBodyPart reads mail.mime.encodefilename only once, when it loads, so
						// the name is encoded here, in charSet, as that property would encode it.
						mpbFile.setFileName(MimeUtility.encodeText(fileInfo.getName(), charSet, null));
					} else {
						// Without the flag, the file name is B-encoded by hand in charSet.
						mpbFile.setFileName(MimeUtility.encodeText(fileInfo.getName(), charSet, "B"));//첨부 파일명 설정
					}
					multipart.addBodyPart(mpbFile);
				}
			}
		}
	
		MimeBodyPart mbpContent = new MimeBodyPart();
		// The body is always sent as text/html in UTF-8.
		mbpContent.setContent(mail.getContents(), contentType+"; charset="+charSet);
		multipart.addBodyPart(mbpContent);
		
		mimeMessage.setContent(multipart);
		
		// Blocks until the server accepts or rejects the message. Failures reach the caller as
		// exceptions.
		Transport.send(mimeMessage);
	}
	
	/**
	 * 메일정보를 로우데이터로 입력받아 메일을 전송한다.
	 * @param from 보내는 사람
	 * @param to 받는 사람
	 * @param cc 중간 참조자
	 * @param bcc 비공개 참조자
	 * @param subject 메일 제목
	 * @param contents 메일 내용
	 * @param file 첨부파일
	 * @throws Exception
	 */
	public void _send(Address from, Address[] to, Address[] cc, Address[] bcc, String subject, String contents, String[] file) throws Exception {
		// Wraps the arguments in a MailItem. to is required, and cc, bcc and file may be null.
		MailItem mail = new MailItem();
		mail.setFrom(from);
		mail.setTo(to);
		if(cc != null) mail.setCc(cc);
		if(bcc != null) mail.setBcc(bcc);
		mail.setSubject(subject);
		mail.setContents(contents);
		if(file != null) mail.setFile(file);
		_send(mail);
	}
	
	/**
	 * 메일정보를 로우데이터로 입력받아 메일을 전송한다.
	 * @param from 보내는 사람
	 * @param to 받는 사람
	 * @param cc 중간 참조자
	 * @param bcc 비공개 참조자
	 * @param subject 메일 제목
	 * @param contents 메일 내용
	 * @param file 첨부파일
	 * @throws Exception
	 */
	public void _send(String from, String[] to, String[] cc, String[] bcc, String subject, String contents, String[] file) throws Exception{
		MailItem mail = new MailItem();
		mail.setFrom(from);
		mail.setTo(to);
		if(cc != null) mail.setCc(cc);
		if(bcc != null) mail.setBcc(bcc);
		mail.setSubject(subject);
		mail.setContents(contents);
		if(file != null) mail.setFile(file);
		_send(mail);
	}
	
	
	/**
	 * 설정파일(로컬서버)의 환경변수를 이용하여 전송하고자 하는 메일정보를 설정한후 메일을 전송한다.
	 * @param mail 전송하려는 메일정보를 설정한 객체
	 * @throws Exception
	 */
	public static void send(MailItem mail) throws Exception{
		// Each call builds a new MimeMessage on the default session, so recipients never carry
		// over between calls.
		MailSender ms = MailSender.getMailSender();
		ms._send(mail);
	}
	
	/**
	 * 메일정보를 로우데이터로 입력받아 메일을 전송한다.
	 * @param from 보내는 사람
	 * @param to 받는 사람
	 * @param cc 중간 참조자
	 * @param bcc 비공개 참조자
	 * @param subject 메일 제목
	 * @param contents 메일 내용
	 * @param file 첨부파일
	 * @throws Exception
	 */
	public static void send(Address from, Address[] to, Address[] cc, Address[] bcc, String subject, String contents, String[] file) throws Exception {
		MailSender ms = MailSender.getMailSender();
		ms._send(from, to, cc, bcc, subject, contents, file);
	}
	
	/**
	 * 메일정보를 로우데이터로 입력받아 메일을 전송한다.
	 * @param from 보내는 사람
	 * @param to 받는 사람
	 * @param cc 중간 참조자
	 * @param bcc 비공개 참조자
	 * @param subject 메일 제목
	 * @param contents 메일 내용
	 * @param file 첨부파일
	 * @throws Exception
	 */
	public static void send(String from, String[] to, String[] cc, String[] bcc, String subject, String contents, String[] file) throws Exception{
		MailSender ms = MailSender.getMailSender();
		ms._send(from, to, cc, bcc, subject, contents, file);
	}
	
	/**
	 * 설정파일(로컬서버)의 환경변수를 이용하여 전송하고자 하는 메일정보를 설정한후 메일을 전송한다.
	 * @param listener 결과 통보 콜백 핸들러
	 * @param mail 전송하려는 메일정보를 설정한 객체
	 * @throws Exception
	 */
	public static void asyncSend(MailSendListener listener, MailItem mail) throws Exception{
		// The sender is built on the calling thread, so configuration errors are thrown to the
		// caller before any send starts.
		MailSendThread mailThread = new MailSendThread(MailSender.getMailSender(),listener);
		mailThread.send(mail);
	}
	
	/**
	 * 메일정보를 로우데이터로 입력받아 메일을 전송한다.
	 * @param listener 결과 통보 콜백 핸들러
	 * @param from 보내는 사람
	 * @param to 받는 사람
	 * @param cc 중간 참조자
	 * @param bcc 비공개 참조자
	 * @param subject 메일 제목
	 * @param contents 메일 내용
	 * @param file 첨부파일
	 * @throws Exception
	 */
	public static void asyncSend(MailSendListener listener, Address from, Address[] to, Address[] cc, Address[] bcc, String subject, String contents, String[] file) throws Exception {
		MailSendThread thread = new MailSendThread(MailSender.getMailSender(), listener);
		thread.send(from, to, cc, bcc, subject, contents, file);
	}
	
	/**
	 * 메일정보를 로우데이터로 입력받아 메일을 전송한다.
	 * @param listener 결과 통보 콜백 핸들러
	 * @param from 보내는 사람
	 * @param to 받는 사람
	 * @param cc 중간 참조자
	 * @param bcc 비공개 참조자
	 * @param subject 메일 제목
	 * @param contents 메일 내용
	 * @param file 첨부파일
	 * @throws Exception
	 */
	public static void asyncSend(MailSendListener listener, String from, String[] to, String[] cc, String[] bcc, String subject, String contents, String[] file) throws Exception {
		MailSendThread thread = new MailSendThread(MailSender.getMailSender(), listener);
		thread.send(from, to, cc, bcc, subject, contents, file);
	}
}
