package com.pritevio.common.web.mail;

import com.pritevio.common.web.MorenAbstractMapper;

import org.springframework.stereotype.Repository;

/**
 * 메일 발송 로그를 저장하는 DAO
 */
@Repository
public class MailLogDAO extends MorenAbstractMapper{
	
}
