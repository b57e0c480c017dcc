package com.pritevio.common.web.log;

import com.pritevio.common.tools.data.Config;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbcp2.BasicDataSource;

/**
 * <pre>
 * 1. 개요
 * 		디버깅용 connection factory
 * </pre>
 */
public class ConnectionFactory {
	
	private static BasicDataSource dataSource = null;
	
	/**
	 * 유틸성 함수만을 가지고 있음으로 외부에서 new를 생성하지 못하도록 private 처리
	 */
	private ConnectionFactory() {
		
	}
	
    /**
     * get Connection
     * 데이터소스를 통해 connection 객체를 넘김.
	 * @return Connection
	 * @throws SQLException, Exception
     */
	public static Connection getConnection() throws SQLException, Exception {

		// The pool is built once, on the first call, from Config properties. Later calls reuse it,
		// so property changes made afterwards are not picked up.
		if (dataSource == null) {
			dataSource = new BasicDataSource();
			dataSource.setUrl(Config.getProperty("database.default.Url"));
			dataSource.setDriverClassName(Config.getProperty("database.default.DriverClassName"));
			dataSource.setUsername(Config.getProperty("database.default.UserName"));
			dataSource.setPassword(Config.getProperty("database.default.Password"));
		}
		// The caller must close the connection to hand it back to the pool.
		return dataSource.getConnection();
	}
}
