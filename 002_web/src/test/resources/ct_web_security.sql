-- member 7 holds roles 1 and 2, the guest (-1) role 3; programs of the functions MEMBER and BOARD_notice
INSERT INTO TB_PROGRAM (PROGRAM_ID, SERVICE, BOARD_ID, METHOD, FUNC_ID, TR_ID) VALUES
	('memberService.list', 'memberService', '*', 'list', 'MEMBER', 'L'),
	('memberService.view', 'memberService', '*', 'view', 'MEMBER', 'V'),
	('memberService.delete', 'memberService', '*', 'delete', 'MEMBER', 'D'),
	('bbsService.notice.list', 'bbsService', 'notice', 'list', 'BOARD_notice', 'L'),
	('bbsService.notice.insert', 'bbsService', 'notice', 'insert', 'BOARD_notice', 'C');
INSERT INTO TB_MEMBER_ROLE (MEMBER_IDX, ROLE_IDX) VALUES (7, 1), (7, 2), (-1, 3);
INSERT INTO TB_ROLE_AUTH (ROLE_IDX, FUNC_ID, TR_ID, AUTHORITY) VALUES
	(1, 'MEMBER', 'L', 'Y'), (1, 'MEMBER', 'V', 'Y'), (2, 'MEMBER', 'D', 'N'),
	(2, 'BOARD_notice', 'L', 'Y'), (2, 'BOARD_notice', 'C', 'Y'), (3, 'BOARD_notice', 'L', 'Y');
