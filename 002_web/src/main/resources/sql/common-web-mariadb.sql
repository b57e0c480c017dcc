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

-- SsoDao (issue 11)
CREATE TABLE IF NOT EXISTS TB_SSO_SESSION (
	session_id VARCHAR(64) NOT NULL,
	user_key VARCHAR(100) NOT NULL,
	user_data TEXT,
	creation_time DATETIME,
	last_accessed_time DATETIME,
	PRIMARY KEY (session_id, user_key)
) DEFAULT CHARSET=utf8mb4;
