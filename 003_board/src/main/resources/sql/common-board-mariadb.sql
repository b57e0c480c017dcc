-- common-board tables for MariaDB (mapper/common-board/BoardDao.xml); apply after common-web-mariadb.sql,
-- whose TB_FILE keeps the attached files (parent_name BOARD_<boardId>, parent_seq item_idx).

-- boards and their settings
CREATE TABLE IF NOT EXISTS TB_BOARD (
	board_id VARCHAR(50) NOT NULL,
	board_name VARCHAR(200),
	board_type VARCHAR(50),
	max_file_count INT NOT NULL DEFAULT 0,
	file_size_limit INT NOT NULL DEFAULT 0,
	new_days INT NOT NULL DEFAULT 0,
	prev_aft_flag CHAR(1),
	open_flag CHAR(1),
	cmnt_flag CHAR(1),
	rply_flag CHAR(1),
	header_html TEXT,
	footer_html TEXT,
	page_rows INT NOT NULL DEFAULT 0,
	page_pages INT NOT NULL DEFAULT 0,
	ord_no INT NOT NULL DEFAULT 0,
	rgtr_idx INT,
	reg_dt DATETIME,
	mod_dt DATETIME,
	PRIMARY KEY (board_id)
) DEFAULT CHARSET=utf8mb4;

-- items: a post is its own top item; a reply joins the group of top_item_idx at order_no, one depth below its parent
CREATE TABLE IF NOT EXISTS TB_BOARD_ITEM (
	item_idx INT NOT NULL AUTO_INCREMENT,
	board_id VARCHAR(50) NOT NULL,
	top_item_idx INT,
	p_item_idx INT NOT NULL DEFAULT 0,
	order_no INT NOT NULL DEFAULT 0,
	depth INT NOT NULL DEFAULT 0,
	pst_ttl VARCHAR(500),
	cntnts MEDIUMTEXT,
	writer VARCHAR(100),
	open_yn CHAR(1) NOT NULL DEFAULT 'Y',
	ntc_yn CHAR(1) NOT NULL DEFAULT 'N',
	hit_cnt INT NOT NULL DEFAULT 0,
	ip_addr VARCHAR(50),
	rgtr_idx INT,
	reg_dt DATETIME,
	mdfr_idx INT,
	mod_dt DATETIME,
	PRIMARY KEY (item_idx),
	KEY IX_BOARD_ITEM_LIST (board_id, top_item_idx, order_no)
) DEFAULT CHARSET=utf8mb4;

-- comments on items, grouped the same way
CREATE TABLE IF NOT EXISTS TB_BOARD_CMNT (
	cmnt_idx INT NOT NULL AUTO_INCREMENT,
	board_id VARCHAR(50),
	item_idx INT NOT NULL,
	top_cmnt_idx INT,
	p_cmnt_idx INT NOT NULL DEFAULT 0,
	order_no INT NOT NULL DEFAULT 0,
	depth INT NOT NULL DEFAULT 0,
	cntnts TEXT,
	writer VARCHAR(100),
	ip_addr VARCHAR(50),
	rgtr_idx INT,
	reg_dt DATETIME,
	mod_dt DATETIME,
	PRIMARY KEY (cmnt_idx),
	KEY IX_BOARD_CMNT_ITEM (item_idx, top_cmnt_idx, order_no)
) DEFAULT CHARSET=utf8mb4;
