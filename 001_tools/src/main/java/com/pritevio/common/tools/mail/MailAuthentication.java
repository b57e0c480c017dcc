package com.pritevio.common.tools.mail;

import com.pritevio.common.tools.data.Config;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Holds one fixed login, built in the constructor.
 */
public class MailAuthentication extends Authenticator {
	PasswordAuthentication pa = null; 
	
	/**
	 * 프로퍼티 설정 값의 아이디, 패스워드로 로컬 메일서버에 인증 한다.
	 */
	public MailAuthentication(){
		//메일 쪽지 로컬서버 인증관련 정보를 설정
		String id = Config.getProperty("Globals.mail.smtp.user");
		String pw = Config.getProperty("Globals.mail.smtp.pass");
		
		pa = new PasswordAuthentication(id,pw);
	}
	
	
	/**
	 * 전달 받을 아이디와 패스워드를 로컬서버에 인증한다.
	 * @param id 사용자 아이디
	 * @param pw 사용자 패스워드
	 */
	public MailAuthentication(String id, String pw){
		pa = new PasswordAuthentication(id,pw);
	}
	
	/**
	 * The session calls this when the server asks for login, and every call returns the same
	 * object.
	 */
	public PasswordAuthentication getPasswordAuthentication(){
		return pa;
	}
}
