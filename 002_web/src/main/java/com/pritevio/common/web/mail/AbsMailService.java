/*
 * Builds a mail from a caller-supplied target, type and data map, passes its contents through the
 * template step, then sends it either synchronously or through the async sender. Subclasses supply
 * makeMailData and makeTemplate, while the build, render, send and log order is fixed here.
 * Sending is switched off when Global.mail.isActive equals "NO" in any letter case, but the mail
 * log insert still runs, so each call leaves a log row.
 */
package com.pritevio.common.web.mail;

import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public abstract class AbsMailService implements MailService {
    Logger log = Logger.getLogger(this.getClass());

	@Value("${Global.mail.isActive}")
    private String isActive;
    
    @Autowired 
    AsyncMailSenderService asyncMailSenderService;
    @Autowired
    MailSenderService mailSenderService;
    @Autowired
    MailLogDAO mailLogDAO;
	
    /**
     * Namespace of the log statement, so by default the insert id is
     * "MailLogDao.insertMailSendLog".
     */
    String sqlHeader = "MailLogDao";
    
	public void setSqlHeader(String sqlHeader) {
		this.sqlHeader = sqlHeader;
	}
	
    public MailItem sendMail(Object tos, String mailType, Map<String, Object> info) throws Exception {
    	
    	MailItem mail = makeMailData(tos, mailType, info);
    	mail.setContents(makeTemplate(mail.getContents()));
    	
    	// A missing property also suppresses sending, because null falls to the else branch, just
    	// as "no" and "No" do.
    	if(isActive!=null && !("NO".equals(isActive.toUpperCase()))) {
    		mailSenderService.send(mail);
    	}
    	else {
    		log.info("Mail is not sended by config.");
    		log.info("If you wanted to send mail, check config 'Global.mail.isActive'.");
    	}
    	
    	// A failed log insert is only printed, so the built mail is still returned to the caller.
    	try {
        	mailLogDAO.insert(sqlHeader + ".insertMailSendLog", mail.getMap());
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
        return mail;
    }

    public MailItem sendAsyncMail(Object tos, String mailType, Map<String, Object> info) throws Exception {
    	
    	MailItem mail = makeMailData(tos, mailType, info);
    	mail.setContents(makeTemplate(mail.getContents()));
    	
    	if(isActive!=null && !("NO".equals(isActive.toUpperCase()))) {
    		asyncMailSenderService.send(mail);
    	}
    	else {
    		log.info("Mail is not sended by config.");
    		log.info("If you wanted to send mail, check config 'Global.mail.isActive'.");
    	}
        try {
        	mailLogDAO.insert(sqlHeader + ".insertMailSendLog", mail.getMap());
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
        return mail;
    }
    
    public abstract MailItem makeMailData(Object tos, String mailType, Map<String, Object> info) throws Exception;
}
