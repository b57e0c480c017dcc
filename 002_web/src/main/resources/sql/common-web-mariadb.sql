-- common-web tables for MariaDB: one block per mapper namespace (mapper/common-web/*.xml).

-- CodeDao
CREATE TABLE IF NOT EXISTS TB_CODE (
	se VARCHAR(50) NOT NULL,
	cd1 VARCHAR(50) NOT NULL DEFAULT '',
	cd2 VARCHAR(50) NOT NULL DEFAULT '',
	cd3 VARCHAR(50) NOT NULL DEFAULT '',
	vl1 VARCHAR(500),
	vl2 VARCHAR(500),
	vl3 VARCHAR(500),
	sort_no INT NOT NULL DEFAULT 0,
	rgtr_idx INT,
	reg_date DATETIME,
	mdfr_idx INT,
	mod_date DATETIME,
	PRIMARY KEY (se, cd1, cd2, cd3)
) DEFAULT CHARSET=utf8mb4;

-- PgmDao
CREATE TABLE IF NOT EXISTS TB_PROGRAM (
	program_id VARCHAR(300) NOT NULL,
	service VARCHAR(100),
	board_id VARCHAR(100),
	method VARCHAR(100),
	func_id VARCHAR(100),
	tr_id VARCHAR(10),
	reg_date DATETIME,
	PRIMARY KEY (program_id)
) DEFAULT CHARSET=utf8mb4;

-- FileDao
CREATE TABLE IF NOT EXISTS TB_FILE (
	file_attach_seq INT NOT NULL AUTO_INCREMENT,
	file_key VARCHAR(50) NOT NULL,
	parent_name VARCHAR(100),
	parent_seq INT,
	input_name VARCHAR(100),
	real_name VARCHAR(300),
	fake_name VARCHAR(300),
	file_route VARCHAR(500),
	ext_name VARCHAR(20),
	file_size BIGINT,
	order_no INT NOT NULL DEFAULT 0,
	hit INT NOT NULL DEFAULT 0,
	reg_dt DATETIME,
	PRIMARY KEY (file_attach_seq),
	UNIQUE KEY UK_FILE_KEY (file_key),
	KEY IX_FILE_PARENT (parent_name, parent_seq, input_name)
) DEFAULT CHARSET=utf8mb4;

-- security: role authorities, personal-info access log
-- one row per role, function and action letter (L,V,C,U,D,B,P); authority Y or N
CREATE TABLE IF NOT EXISTS TB_ROLE_AUTH (
	ROLE_IDX INT NOT NULL,
	FUNC_ID VARCHAR(100) NOT NULL,
	TR_ID CHAR(1) NOT NULL,
	AUTHORITY CHAR(1) NOT NULL DEFAULT 'N',
	MOD_DATE DATETIME,
	PRIMARY KEY (ROLE_IDX, FUNC_ID, TR_ID)
) DEFAULT CHARSET=utf8mb4;

-- methods marked @PersonalInfoMethod, named once
CREATE TABLE IF NOT EXISTS TB_ACT_METHOD (
	ACT_METHOD VARCHAR(300) NOT NULL,
	ACT_NAME VARCHAR(200),
	ACT_DETAIL VARCHAR(1000),
	URL_ADDR VARCHAR(1000),
	REG_DATE DATETIME,
	PRIMARY KEY (ACT_METHOD)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TB_PERSONAL_INFO_LOG (
	LOG_IDX INT NOT NULL AUTO_INCREMENT,
	URL_ADDR VARCHAR(1000),
	ACT_METHOD VARCHAR(300),
	ACT_NAME VARCHAR(200),
	ACT_DETAIL VARCHAR(1000),
	SCRN_MODEL VARCHAR(300),
	DMND_PARAM TEXT,
	INQ_MEMBER_IDX INT,
	INQ_MEMBER_NAME VARCHAR(100),
	INQ_MEMBER_LEVEL VARCHAR(50),
	INQ_DEPT_NAME VARCHAR(200),
	IP_ADDR VARCHAR(50),
	DATA LONGTEXT,
	REG_DATE DATETIME,
	PRIMARY KEY (LOG_IDX)
) DEFAULT CHARSET=utf8mb4;

-- SsoDao
CREATE TABLE IF NOT EXISTS TB_SSO_SESSION (
	session_id VARCHAR(64) NOT NULL,
	user_key VARCHAR(100) NOT NULL,
	user_data TEXT,
	creation_time DATETIME,
	last_accessed_time DATETIME,
	PRIMARY KEY (session_id, user_key)
) DEFAULT CHARSET=utf8mb4;

-- member, menu, department, contents
CREATE TABLE IF NOT EXISTS TB_MEMBER (
	member_idx INT NOT NULL AUTO_INCREMENT,
	login_id VARCHAR(100) NOT NULL,
	password VARCHAR(100),
	member_name VARCHAR(100),
	member_level VARCHAR(20),
	dept_name VARCHAR(200),
	admin_yn CHAR(1) NOT NULL DEFAULT 'N',
	ip_addr VARCHAR(50),
	agent VARCHAR(500),
	lgn_fail_cnt INT NOT NULL DEFAULT 0,
	last_lgn_date DATETIME,
	expire_yn CHAR(1) NOT NULL DEFAULT 'N',
	reg_date DATETIME,
	mod_date DATETIME,
	PRIMARY KEY (member_idx),
	UNIQUE KEY UK_MEMBER_LOGIN_ID (login_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TB_MEMBER_ROLE (
	member_idx INT NOT NULL,
	role_idx INT NOT NULL,
	expire_yn CHAR(1) NOT NULL DEFAULT 'N',
	reg_date DATETIME,
	mod_date DATETIME,
	PRIMARY KEY (member_idx, role_idx)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TB_MEMBER_ACT_LOG (
	log_idx INT NOT NULL AUTO_INCREMENT,
	member_idx INT,
	member_name VARCHAR(100),
	login_id VARCHAR(100),
	ip_addr VARCHAR(50),
	agent VARCHAR(500),
	act_mthd VARCHAR(300),
	ref_info VARCHAR(2000),
	reg_date DATETIME,
	PRIMARY KEY (log_idx),
	KEY IX_MEMBER_ACT_LOG_MEMBER (member_idx)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TB_MENU (
	menu_id VARCHAR(50) NOT NULL,
	menu_nm VARCHAR(200) NOT NULL,
	up_menu_id VARCHAR(50),
	site_cd VARCHAR(50) NOT NULL,
	sort_no INT NOT NULL DEFAULT 0,
	menu_type VARCHAR(20),
	lnkg_menu_id VARCHAR(50),
	lnkg_url_addr VARCHAR(500),
	lnkg_trgt VARCHAR(20),
	tmplt VARCHAR(100),
	pub_lic_grd VARCHAR(20),
	cust_dgstfn_exmn_yn CHAR(1),
	pstg_yn CHAR(1) NOT NULL DEFAULT 'Y',
	menu_pstn VARCHAR(20),
	edtr_stle_id VARCHAR(50),
	menu_img_data TEXT,
	hdr_img_data TEXT,
	meta_info VARCHAR(1000),
	rmrk_cn VARCHAR(1000),
	reg_dt DATETIME,
	rgtr_idx INT,
	PRIMARY KEY (menu_id),
	KEY IX_MENU_UP (up_menu_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TB_MENU_MEMBER_LEVEL (
	menu_id VARCHAR(50) NOT NULL,
	member_level VARCHAR(20) NOT NULL,
	login_id VARCHAR(100) NOT NULL DEFAULT '*',
	reg_dt DATETIME,
	PRIMARY KEY (menu_id, member_level, login_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TB_DEPT (
	dept_idx INT NOT NULL AUTO_INCREMENT,
	up_dept_idx INT NOT NULL DEFAULT 0,
	dept_name VARCHAR(200) NOT NULL,
	dept_level VARCHAR(20),
	dept_tel_no VARCHAR(50),
	dept_fax_no VARCHAR(50),
	dept_job VARCHAR(1000),
	ord_no INT NOT NULL DEFAULT 0,
	reg_date DATETIME,
	mod_date DATETIME,
	rgtr_idx INT,
	PRIMARY KEY (dept_idx),
	KEY IX_DEPT_UP (up_dept_idx)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TB_CNTS (
	cnts_idx INT NOT NULL AUTO_INCREMENT,
	cnts_id VARCHAR(100) NOT NULL,
	cnts_cnts MEDIUMTEXT,
	active_yn CHAR(1) NOT NULL DEFAULT 'N',
	active_date DATETIME,
	reg_date DATETIME,
	mod_date DATETIME,
	rgtr_idx INT,
	PRIMARY KEY (cnts_idx),
	KEY IX_CNTS_ID (cnts_id)
) DEFAULT CHARSET=utf8mb4;

-- mail and SMS
CREATE TABLE IF NOT EXISTS TB_MAIL_SEND_LOG (
	log_idx INT NOT NULL AUTO_INCREMENT,
	tr_id VARCHAR(100),
	msg_code VARCHAR(100),
	from_string VARCHAR(500),
	to_string TEXT,
	cc_string TEXT,
	bcc_string TEXT,
	subject VARCHAR(1000),
	contents LONGTEXT,
	reg_date DATETIME,
	PRIMARY KEY (log_idx)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TB_SMS_CALL (
	sms_idx INT NOT NULL AUTO_INCREMENT,
	tr_id VARCHAR(100),
	call_back VARCHAR(50),
	phone_no VARCHAR(50),
	message VARCHAR(4000),
	msg_code VARCHAR(100),
	reg_date DATETIME,
	PRIMARY KEY (sms_idx)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TB_SMS_CALL_LOG (
	log_idx INT NOT NULL AUTO_INCREMENT,
	tr_id VARCHAR(100),
	call_back VARCHAR(50),
	phone_no VARCHAR(50),
	message VARCHAR(4000),
	msg_code VARCHAR(100),
	reg_date DATETIME,
	PRIMARY KEY (log_idx)
) DEFAULT CHARSET=utf8mb4;
