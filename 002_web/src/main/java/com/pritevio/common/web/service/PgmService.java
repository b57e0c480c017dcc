package com.pritevio.common.web.service;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Program registry used by the security check: a program is service[.boardId].method and names
 * the function (funcId) and action letter (trId) it needs.
 */
@Service
public class PgmService {

	@Autowired
	PgmDao pgmDao;

	/**
	 * Takes service, boardId and method; returns programId, funcId and trId, or null for an
	 * unknown program.
	 */
	public Map<String, Object> select(Map<String, Object> param) {
		return pgmDao.selectOne("PgmDao.select", param);
	}

	/**
	 * Registers an unknown program (service, boardId, method) without function, so it is refused
	 * until one is given to it.
	 */
	public int insert(Map<String, Object> param) {
		return pgmDao.insert("PgmDao.insert", param);
	}
}
