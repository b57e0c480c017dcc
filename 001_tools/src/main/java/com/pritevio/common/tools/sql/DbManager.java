package com.pritevio.common.tools.sql;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Database Management Tools
 * Arguments<br>
 * -driver=<driver> : Database deriver<br>
 * -url=<url> : Database connection url<br>
 * -user=<user> : Database connection user id<br>
 * -pwd=<password> : Database connection user password<br>
 * -catalog=<catalog> : Exporting target catalog<br>
 * -schemaPattern=<schemaPattern> : Exporting target schema. it can use pattern
 * String. but ddh script loses patter. great characters<br>
 * -tableNamePattern=<tableNamePattern> : Exporting target table. it can use
 * pattern String<br>
 * -out=<filePath> : Exporting file path<br>
 * <br>
 * Command : <br>
 * SCHEMA_DEF : Table definition Exporting with excel file<br>
 * SAVE_TABLES : Table List Exporting with excel file (schema name support)<br>
 * SAVE_COLUMNS : Column Definition Exporting with excel file<br>
 * DDL_SCRIPT : DDL Script Exporting <br>
 * EXPORT : SQL result Exporting with excel file
 * <br>
 * Execution Example<br>
 * <br>
 * export dbPath=/data1/svn/Oracle
 * 
 * SCHEMA_DEF<br>
 * java -jar db.jar SCHEMA_DEF -driver=com.mysql.jdbc.Driver
 * -url=jdbc:mysql://172.xxx.xxx.xxx:3306/schema -user=userId -pwd=password
 * -out=$dbPath/db_schema.xlsx<br>
 * <br>
 * SAVE_COLUMNS<br>
 * java -jar db.jar SAVE_COLUMNS -driver=com.mysql.jdbc.Driver
 * -url=jdbc:mysql://172.xxx.xxx.xxx:3306/schema -user=userId -pwd=password
 * -tableNamePattern=SYS_%
 * -out=$dbPath/db_columns.xlsx<br>
 * <br>
 * SAVE_TABLES (schema support)<br>
 * java -jar db.jar SAVE_TABLES -driver=com.mysql.jdbc.Driver
 * -url=jdbc:mysql://172.xxx.xxx.xxx:3306/schema -user=userId -pwd=password
 * -schemaPattern=schemaName -out=$dbPath/db_export.xlsx<br>
 * <br>
 * DDL_SCRIPT<br>
 * java -jar db.jar DDL_SCRIPT -driver=com.mysql.jdbc.Driver
 * -url=jdbc:mysql://172.xxx.xxx.xxx:3306/schema -user=userId -pwd=password
 * -tableNamePattern=SYS_%% (optional) 
 * -out=$dbPath/script.sql (SQL Script Exporting)
 * -outDB=ORACLE|MYSQL|MARIA|TIBERO (optional, target database of the script)<br>
 * <br>
 * EXPORT <br>
 * java -jar db.jar EXPORT -driver=com.mysql.jdbc.Driver -url=jdbc:mysql://203.0.113.1:3306/schema -user=userId -pwd=password -sql=SQL_Statements -out=$dbPath/export_result.xlsx<br>
 * or read sql file<br>
 * java -jar db.jar EXPORT -driver=com.mysql.jdbc.Driver -url=jdbc:mysql://203.0.113.1:3306/schema -user=userId -pwd=password -file=/data1/dir/sql/contracts.sql -out=$dbPath/export_result.xlsx
 */
public class DbManager {
	/**
	 * Database type
	 */
	public static enum DB{
		ORACLE,MYSQL,MARIA,MSSQL;
	}
	
	//***** Connection propeties
	protected String driver;
	protected String url;
	protected String user;
	protected String pwd;
	
	protected java.sql.Connection connection = null;
	protected DB dbType;
	
	/**
	 * Constructor class
	 * @param driver
	 * 				Database deriver class name
	 * @param url
	 * 				Database connection url
	 * @param user
	 * 				Database connection user id
	 * @param pwd
	 * 				Database connection user password
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 */
	public DbManager(String driver, String url, String user, String pwd) throws ClassNotFoundException, SQLException{
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.pwd = pwd;
		
		// Substrings of the driver class name are checked in this order, and the first match wins.
		// "org.mariadb.jdbc.Driver" gives MARIA, "com.mysql.jdbc.Driver" gives MYSQL, and any
		// other name leaves dbType null. The match is case-sensitive.
		this.dbType = this.driver.indexOf("oracle") >= 0 ? DB.ORACLE : 
			this.driver.indexOf("mysql") >= 0 ? DB.MYSQL : 
			this.driver.indexOf("maria") >= 0 ? DB.MARIA : 
			this.driver.indexOf("mssql") >= 0 ? DB.MSSQL : null;
		
		Class.forName(driver);
		connection = DriverManager.getConnection(url, user, pwd);
		// Remarks reporting makes the Oracle driver return table and column comments in metadata
		// queries. The cast runs only when the connection class name contains "oracle".
		if(connection.getClass().getName().indexOf("oracle") >= 0)
			((oracle.jdbc.driver.OracleConnection)connection).setRemarksReporting(true);
	}
	
	public Connection getConnection(){
		return connection;
	}
	
	/**
	 * Close Database connection object
	 * @throws SQLException
	 */
	public void close() throws SQLException{
		if(this.connection != null && this.connection.isClosed() == false)	this.connection.close();
	}
	
	public Map<String, Object> execute(String sql, Map<String, Object> param) throws SQLException{
		// Each call builds a new Statement on the shared connection.
		com.pritevio.common.tools.sql.Statement statement = new com.pritevio.common.tools.sql.Statement(sql);
		return statement.execute(getConnection(), param);
	}

	/**
	 * Operation entry point method
	 * @param args 
	 * 			[0] : SCHEMA_DEF|SAVE_TABLES|SAVE_COLUMNS|DDL_SCRIPT|EXPORT|EXPORT_TABLES<br>
	 * 			Command String [1] : -driver=&lt;driverClassName&gt;<br>
	 * 			Command String [2] : -url=&lt;databaseConnectionUrl&gt;<br>
	 * 			Command String [3] : -user=&lt;userId&gt;<br>
	 * 			Command String [4] : -pwd=&lt;userPassword&gt;<br>
	 * 			Command String [5..] : -out=&lt;saveFilePath&gt;<br>
	 * @throws Exception 
	 */
	public static void main(String[] args) throws Exception{
		// Fewer than five arguments cannot hold the command plus driver, url, user and pwd, so
		// help is printed instead.
		if(args.length < 5){
			printHelp();
			return;
		}
		// args[0], the command, has no leading dash, so getParameter skips it.
		Map<String, String> param = getParameter(args);
		if ("SCHEMA_DEF".equals(args[0])) {
			DbTableDef dbSchema = new DbTableDef(
					param.get("driver"), 
					param.get("url"), 
					param.get("user"), 
					param.get("pwd"),
					param.get("catalog"), 
					param.get("schemaPattern"), 
					param.get("tableNamePattern"));
			dbSchema.save(param.get("out"));
		} else if("SAVE_COLUMNS".equals(args[0])) { 
			DbTableDef dbSchema = new DbTableDef(
					param.get("driver"), 
					param.get("url"), 
					param.get("user"), 
					param.get("pwd"),
					param.get("catalog"), 
					param.get("schemaPattern"), 
					param.get("tableNamePattern"));
			dbSchema.saveColumns(param.get("out"));
		} else if("SAVE_TABLES".equals(args[0])) { 
			DbTableDef dbSchema = new DbTableDef(
					param.get("driver"), 
					param.get("url"), 
					param.get("user"), 
					param.get("pwd"),
					param.get("catalog"), 
					param.get("schemaPattern"), 
					param.get("tableNamePattern"));
			dbSchema.saveTables(param.get("out"));
		} else if("EXPORT".equals(args[0])) {
			String sql = null;
			// -sql takes precedence; -file is read only when -sql is absent.
			if(param.get("sql") != null){
				sql = param.get("sql");
			}
			if(sql == null && param.get("file") != null){
				File file = new File(param.get("file"));
				if(file.exists() && file.isFile()){
					java.io.FileInputStream fis = new java.io.FileInputStream(file);
					// The whole file is read in a single call into a buffer of its length and
					// decoded as UTF-8.
					byte[] b = new byte[(int)file.length()];
					int len = 0;
					len = fis.read(b);
					if(len >= 0){
						sql = new String(b,0,len,"UTF-8");
					}
					fis.close();
				}
			}
			// Either -sql or a readable -file must supply text, or sql is still null at this
			// point.
			sql = sql.trim();
			// After trimming, at most one leading and one trailing double quote are removed. For
			// example, "select 1" with surrounding quotes becomes select 1.
			sql = sql.startsWith("\"") ? sql.substring(1) : sql;
			sql = sql.endsWith("\"") ? sql.substring(0,sql.length()-1) : sql; 
			param.put("sql", sql);
			DbManager db = new DbManager(param.get("driver"), param.get("url"), param.get("user"), param.get("pwd"));
			Map<String, Object> result = db.execute(sql, null);
			makeExcel(result, param.get("out"));
		} else if("EXPORT_TABLES".equals(args[0])) {
			DbTableDef dbSchema = new DbTableDef(
					param.get("driver"), 
					param.get("url"), 
					param.get("user"), 
					param.get("pwd"),
					param.get("catalog"), 
					param.get("schemaPattern"), 
					param.get("tableNamePattern"));
			// -tables is a comma-separated list. For example, -tables=A,B gives {"A","B"}; without
			// the option the list is null.
			dbSchema.exportTables(param.get("out"), (param.get("tables") != null ? param.get("tables").split(",") : null));
		} else if("DDL_SCRIPT".equals(args[0])) {
			DbTableDef dbSchema = new DbTableDef(
					param.get("driver"), 
					param.get("url"), 
					param.get("user"), 
					param.get("pwd"),
					param.get("catalog"), 
					param.get("schemaPattern"), 
					param.get("tableNamePattern"));
			// -outDB names the optional target database of the script (ORACLE, MYSQL, MARIA or
			// TIBERO), and -out names the script file.
			dbSchema.ddlScript(param.get("outDB"), param.get("out"));
		} else{
			printHelp();
		}
	}
	
	
	public static void makeExcel(Map<String, Object> data, String file) throws Exception{
		com.pritevio.common.tools.excel.ExcelData excel = new com.pritevio.common.tools.excel.ExcelData();
		// A sheet is added only when both "header" and "result" are present; otherwise the file is
		// written with no data sheet.
		if(data.get("header") != null && data.get("result") != null){
			com.pritevio.common.tools.excel.SheetData sheet = makeExcelSheet(data, "DataList");
			excel.addSheet(sheet.getName(), sheet);
		}
		excel.write(file);
	}
	
	public static com.pritevio.common.tools.excel.SheetData makeExcelSheet(Map<String, Object> data, String sheetName) throws Exception{
		List<Map<String, Object>> header = (List<Map<String, Object>>)data.get("header");
		List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("result");
		List<List<Map<String, Object>>> headerConfig = new ArrayList<List<Map<String, Object>>>();
		List<Map<String, Object>> headerRow = new ArrayList<Map<String, Object>>();
		// A null header yields one empty header row rather than an error.
		for(int i=0;header != null&&i<header.size();i++){
			Map<String, Object> head = header.get(i);
			Map<String, Object>headerCell = new java.util.HashMap<String, Object>();
			// COLUMN_NAME is both the key used to pull each cell from a result row and the visible
			// label. Every column is written as a string, 150 wide, with no line breaks.
			headerCell.put("key", head.get("COLUMN_NAME"));
			headerCell.put("label", head.get("COLUMN_NAME"));
			headerCell.put("type", "string");
			headerCell.put("width", 150);
			headerCell.put("lineBreak", "false");
			headerRow.add(headerCell);
		}
		headerConfig.add(headerRow);
		// The sheet name defaults to "DataList" when none is given.
		com.pritevio.common.tools.excel.SheetData sheet = new com.pritevio.common.tools.excel.SheetData(sheetName == null ? "DataList" : sheetName);
		sheet.setSheetListMap(null, headerConfig, list);
		return sheet;
	}
	
	/**
	 * get parameter HashMap
	 * @param args
	 * @return
	 */
	protected static Map<String, String> getParameter(String[] args){
		Map<String, String> param = new java.util.HashMap<String, String>();
		for(int i=0;args != null&&i<args.length;i++){
			// Only arguments of the form -key=value are kept; anything else is ignored.
			if(args[i].indexOf("=") >= 0 && args[i].startsWith("-")){
				// The key runs from after the dash to the first '=', and the value is everything
				// after it, so values may contain '='. For example, -url=jdbc:x?a=b gives key
				// "url" and value "jdbc:x?a=b". A repeated key keeps its last value.
				String key = args[i].substring(1,args[i].indexOf("="));
				String value = args[i].substring(args[i].indexOf("=")+1);
				param.put(key, value);
			}
		}	
		return param;
	}

	/**
	 * Print command line help
	 */
	protected static void printHelp(){
		System.out.println("Usage : java -jar com.pritevio.common.tools.sql.DbManager <Command> <options>");
		System.out.println("Command : ");
		System.out.println("  SCHEMA_DEF   : 테이블정의 추출");
		System.out.println("  SAVE_TABLES  : 테이블목록");
		System.out.println("  SAVE_COLUMNS : 컬럼정의서");
		System.out.println("  DDL_SCRIPT   : 테이블생성 스크립트");
		System.out.println("  EXPORT       : SQL문 결과 추출");
		System.out.println("Options : ");
		System.out.println("  -driver=<driver>");
		System.out.println("  -url=<connection url>");
		System.out.println("  -user=<user>");
		System.out.println("  -pwd=<password>");
		System.out.println("  -catalog=<catalog>");
		System.out.println("  -schemaPattern=<schemaPattern>");
		System.out.println("  -tableNamePattern=<tableNamePattern>");
		System.out.println("  -out=<filePath>");
		System.out.println("  -sql=<sql4export>");
		System.out.println("  -file=<sqlFile4export>");
	}

	//****** Accessors
	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public DB getDbType() {
		return dbType;
	}

	public void setDbType(DB dbType) {
		this.dbType = dbType;
	}
	
}
