package com.pritevio.common.web;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ScriptUtils;

/**
 * Makes the test's own database afresh on the local MariaDB, from the database.default.* settings
 * of a test properties file, and applies the shipped schema to it.
 */
public class WebTestDb {

	public static void prepare(String propertiesResource) throws Exception {
		Properties p = new Properties();
		try (InputStream in = new ClassPathResource(propertiesResource).getInputStream()) {
			p.load(in);
		}
		String url = p.getProperty("database.default.Url");
		String user = p.getProperty("database.default.UserName");
		String password = p.getProperty("database.default.Password");
		String db = url.substring(url.lastIndexOf('/') + 1);
		try (Connection c = DriverManager.getConnection(url.substring(0, url.lastIndexOf('/') + 1), user, password);
				Statement st = c.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS " + db);
			st.execute("CREATE DATABASE " + db + " DEFAULT CHARACTER SET utf8mb4");
		}
		try (Connection c = DriverManager.getConnection(url, user, password)) {
			ScriptUtils.executeSqlScript(c, new ClassPathResource("sql/common-web-mariadb.sql"));
		}
	}
}
