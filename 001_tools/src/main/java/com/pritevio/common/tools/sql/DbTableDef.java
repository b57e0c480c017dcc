/*
 * Reads table, column, key and index metadata through JDBC DatabaseMetaData and turns it into
 * spreadsheet workbooks or a DDL script. getTableSchemas builds the table maps that every output
 * consumes: the getTables fields, plus PRIMARY_KEY names and COLUMNS maps tagged IS_PRIMARYKEY.
 * The save methods lay those maps out as per-table sheets, one column sheet or one table sheet,
 * and exportTables dumps each table's rows. ddlScript combines them with getIndexSchemas,
 * getImportedKey and getSequenceSchemas and writes CREATE statements in the dialect held by
 * outDBType. All database access goes through the DbManager built in the constructor, and the
 * catalog and schema fields narrow the getTables calls that choose which tables appear.
 */
package com.pritevio.common.tools.sql;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.pritevio.common.tools.excel.CellData;
import com.pritevio.common.tools.excel.CellStyleData;
import com.pritevio.common.tools.excel.ExcelData;
import com.pritevio.common.tools.excel.RowData;
import com.pritevio.common.tools.excel.SheetData;
import com.pritevio.common.tools.utility.NumUtil;
import com.pritevio.common.tools.utility.StringUtil;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 
 * @Class 설명 : 테이블정의서 생성 클래스
 */
public class DbTableDef {

	/**
	 * Dialects this class can detect from a driver name. dbType holds the source dialect and
	 * outDBType the script target.
	 */
	public enum DB {ORACLE, MYSQL, MARIA, MSSQL, TIBERO};

	/**
	 * Built once in each constructor. Every query and metadata lookup asks it for a connection.
	 */
	protected DbManager dbManager = null;

	/**
	 * Chosen from the driver string at construction. It stays null when none of the substrings
	 * match. columnFormat switches on it, because the export query runs on the source.
	 */
	protected DB dbType;
	
	/**
	 * Starts equal to dbType and is changed only by ddlScript when its outDB argument names a
	 * known dialect. The last choice therefore carries over to later ddlScript calls.
	 */
	protected DB outDBType;

	protected String driver			= null;
	protected String url			= null;
	protected String user			= null;
	protected String pwd			= null;
	/**
	 * Metadata filters passed unchanged to getTables. Under JDBC, null means the lookup is not
	 * narrowed by that value. tableNamePattern is set only by the seven-argument constructor and
	 * feeds every overload that takes no table list.
	 */
	protected String	catalog				=  null;
	protected String	schemaPattern		=  null;
	protected String	tableNamePattern	=  null;

	/**
	 * Header and body styles with a CELL_COLUMN_SPAN of 2 or 3, used for the merged label and
	 * value cells of makeTableSheet's two summary rows. That method still adds one cell per
	 * spanned position, so each row stays eight cells wide.
	 */
	protected CellStyleData col2Header	= CellStyleData.GRID_HEADER_CENTER_10_CELL_STYLE.clone().setStyle("CELL_COLUMN_SPAN",2);
	protected CellStyleData col2Body		= CellStyleData.GRID_BODY_LEFT_10_CELL_STYLE.clone().setStyle("CELL_COLUMN_SPAN",2);
	protected CellStyleData col3Body		= CellStyleData.GRID_BODY_LEFT_10_CELL_STYLE.clone().setStyle("CELL_COLUMN_SPAN",3);
	
	/**
	 * Type names that the per-table sheet prints without a length. List.contains is exact and
	 * case-sensitive, so a lowercase datetime still gets TYPE_NAME(COLUMN_SIZE) like every other
	 * type.
	 */
	protected List<String> nonSizeDataType = Arrays.asList("DATETIME","TEXT","MEDIUMTEXT");
	
	/**
	 * Stores the settings, infers dbType by a case-sensitive substring search of the driver name,
	 * and opens a DbManager with the same credentials. The search order is oracle, mysql, maria,
	 * mssql, tibero, and the first hit wins. For example, org.mariadb.jdbc.Driver contains maria
	 * and so becomes MARIA. A null driver throws NullPointerException before DbManager is built.
	 * tableNamePattern stays null, so the no-list overloads read every table that the catalog and
	 * schema allow.
	 */
	public DbTableDef(String driver, String url, String user, String pwd, String catalog, String schemaPattern) throws SQLException, ClassNotFoundException {

        this.driver			= driver;
        this.url			= url;
        this.user			= user;
        this.pwd			= pwd;
        this.catalog		= catalog;
        this.schemaPattern	= schemaPattern;
        
		dbType = this.driver.indexOf("oracle")>=0 ? DB.ORACLE 
				: this.driver.indexOf("mysql")>=0 ? DB.MYSQL 
				: this.driver.indexOf("maria")>=0 ? DB.MARIA
				: this.driver.indexOf("mssql")>=0 ? DB.MSSQL
				: this.driver.indexOf("tibero")>=0 ? DB.TIBERO
				: null;
		outDBType = dbType;
        dbManager = new DbManager(driver, url, user, pwd);

	}

	/**
	 * Same as the six-argument constructor, but it also keeps a table name pattern. That pattern
	 * goes to getTables in save, saveColumns, saveTables and ddlScript, and in exportTables when
	 * its table array is null.
	 */
	public DbTableDef(String driver, String url, String user, String pwd, String catalog, String schemaPattern, String tableNamePattern) throws SQLException, ClassNotFoundException {

        this.driver			= driver;
        this.url			= url;
        this.user			= user;
        this.pwd			= pwd;
        this.catalog		= catalog;
        this.schemaPattern	= schemaPattern;
        this.tableNamePattern	= tableNamePattern;

		dbType = this.driver.indexOf("oracle")>=0 ? DB.ORACLE 
				: this.driver.indexOf("mysql")>=0 ? DB.MYSQL 
				: this.driver.indexOf("maria")>=0 ? DB.MARIA
				: this.driver.indexOf("mssql")>=0 ? DB.MSSQL 
				: this.driver.indexOf("tibero")>=0 ? DB.TIBERO
				: null;
		outDBType = dbType;
        dbManager = new DbManager(driver, url, user, pwd);
 
	}

	/**
	 * The metadata object belongs to the connection DbManager hands out, so that connection must
	 * stay open while callers read ResultSets obtained through it.
	 */
	protected DatabaseMetaData getMetaData() throws SQLException {
		Connection connection = dbManager.getConnection();
		return connection.getMetaData();
	}

	/**
	 * Reads sequence definitions from the USER_SEQUENCES view, so the result lists sequences owned
	 * by the connecting user and needs a source that has that view. ddlScript calls this only for
	 * Oracle and Tibero sources. The rows come back under the result key of the map that
	 * Statement.execute returns. The script writers read SEQUENCE_NAME, INCREMENT_BY, MIN_VALUE,
	 * MAX_VALUE, CYCLE_FLAG and ORDER_FLAG from each row map.
	 */
	protected List<Map<String, Object>> getSequenceSchemas() throws SQLException {
			
		Statement st = new Statement("SELECT SEQUENCE_NAME, MIN_VALUE, MAX_VALUE, INCREMENT_BY, CYCLE_FLAG, ORDER_FLAG FROM USER_SEQUENCES");
		Map<String, Object> result = st.execute(dbManager.getConnection(), null);

		List<Map<String, Object>> sequenceList = (List<Map<String, Object>>)result.get("result");

		return sequenceList;
	}

	/**
	 * Groups one table's getImportedKeys rows by FK_NAME, so a composite key becomes one entry
	 * whose FKCOLUMN_NAME and PKCOLUMN_NAME lists stay parallel in row order. Example: rows (FK_A,
	 * DEPT_ID, ID) and (FK_A, DEPT_SEQ, SEQ) give FK_A with [DEPT_ID, DEPT_SEQ] and [ID, SEQ]. The
	 * keys sit in a HashMap, so the order of constraints is not fixed. Rows with a null FK_NAME
	 * all collect under the null key.
	 */
	@SuppressWarnings("unchecked")
	protected Map<String, Map<String, Object>> getImportedKey(String tableName) throws SQLException {

		Connection connection = dbManager.getConnection();

		DatabaseMetaData dmd = connection.getMetaData();
        
		// getImportedKeys 메소드를 사용하여 FK 정보를 조회합니다. 
		ResultSet rset = dmd.getImportedKeys(catalog, schemaPattern, tableName);
    
		Map<String,Map<String,Object>> keyMap = new HashMap<String,Map<String,Object>>();

		// Labels are read once from the result metadata, so each row can be copied into a map
		// whatever column set the driver returns.
		ResultSetMetaData  rsmd = rset.getMetaData();
		
		List<String> labelList = new ArrayList<String>();
		
		for(int i=1;i<=rsmd.getColumnCount();i++) {
			labelList.add(rsmd.getColumnLabel(i));
		}

		while(rset.next()) {

			Map<String,Object> key = new HashMap<String,Object>();
			
			for(int c=0;(rset!=null)&&(c<labelList.size());c++){ 
                key.put(labelList.get(c),rset.getString(labelList.get(c)));
            } 

			
			// The name fields are written again on every row of the same key with the same values.
			// Only the two column lists grow.
			String fkKey = (String)key.get("FK_NAME");

			if(!keyMap.containsKey(fkKey)) keyMap.put(fkKey,new HashMap<String,Object>());

			keyMap.get(fkKey).put("FK_NAME", fkKey);
			keyMap.get(fkKey).put("FKTABLE_NAME", key.get("FKTABLE_NAME"));
			keyMap.get(fkKey).put("PKTABLE_NAME", key.get("PKTABLE_NAME"));
			if(!keyMap.get(fkKey).containsKey("FKCOLUMN_NAME")) keyMap.get(fkKey).put("FKCOLUMN_NAME", new ArrayList<String>());
			if(!keyMap.get(fkKey).containsKey("PKCOLUMN_NAME")) keyMap.get(fkKey).put("PKCOLUMN_NAME", new ArrayList<String>());

			((List<String>)keyMap.get(fkKey).get("FKCOLUMN_NAME")).add((String)key.get("FKCOLUMN_NAME"));
			((List<String>)keyMap.get(fkKey).get("PKCOLUMN_NAME")).add((String)key.get("PKCOLUMN_NAME"));

		}

		return keyMap;

	}

	/**
	 * Returns one map per TABLE-type object that matches the pattern, in getTables order. Each map
	 * holds every getTables column as a string. PRIMARY_KEY lists the key columns in
	 * getPrimaryKeys order, which JDBC sorts by column name. COLUMNS holds one map per getColumns
	 * row plus IS_PRIMARYKEY. An error while reading one table's columns is printed, and that
	 * table is still added. Errors from getTables or getPrimaryKeys propagate as SQLException.
	 */
	public List<Map<String,Object>> getTableSchemas(String tableNamePattern) throws SQLException {

		List<Map<String,Object>> tableList = new ArrayList<Map<String,Object>>();

		String[] types = {"TABLE"};

		List<String> tableHeaderList = null;
		List<String> columnHeaderList = null;

		int columnExceptionIndex = 0;

		DatabaseMetaData metaData = getMetaData();
        ResultSet tables = metaData.getTables(catalog, schemaPattern, tableNamePattern, types);
        
		// The header list starts null, so this block always runs once and captures the getTables
		// labels used for every row.
		if(tableHeaderList == null) {
			tableHeaderList = new ArrayList<String>();
			ResultSetMetaData  rsmd = tables.getMetaData();
			for(int i=1;(rsmd!=null)&&(i<=rsmd.getColumnCount());i++) {
				tableHeaderList.add(rsmd.getColumnLabel(i));
			}
		}

        while (tables.next()) {

			Map<String,Object> tableInfo = new HashMap<String,Object>();

			// Every value is read with getString, so numeric metadata such as COLUMN_SIZE and
			// DECIMAL_DIGITS arrives as text. The script writers convert it back with
			// NumUtil.toInt wherever they compare it.
			for(int i=0;(tableHeaderList!=null)&&(i<tableHeaderList.size());i++) {
				tableInfo.put(tableHeaderList.get(i),tables.getString(tableHeaderList.get(i)));
			}

			// The lookup uses this row's own TABLE_CAT and TABLE_SCHEM rather than the configured
			// patterns, so it reads the keys of exactly this table.
			ResultSet primaryKeySet = metaData.getPrimaryKeys( (String)tableInfo.get("TABLE_CAT"),
                                         (String)tableInfo.get("TABLE_SCHEM"),
                                         (String)tableInfo.get("TABLE_NAME"));

			tableInfo.put("PRIMARY_KEY", new ArrayList<String>());

			List<String> primaryKeys = (List<String>)tableInfo.get("PRIMARY_KEY");

            while(primaryKeySet.next()) {
				primaryKeys.add(primaryKeySet.getString("COLUMN_NAME"));
			}

			primaryKeySet.close();

			ResultSet columnResultSet = null;
			
			// Only the column step is guarded. Whatever fails here, the finally block still closes
			// the column set, and the loop moves on to the next table.
			try {
				columnResultSet = metaData.getColumns(
													(String)tableInfo.get("TABLE_CAT"),
													(String)tableInfo.get("TABLE_SCHEM"),
													(String)tableInfo.get("TABLE_NAME"),
													null);

				tableInfo.put("COLUMNS", new ArrayList<Map<String,Object>>());

				List<Map<String,Object>> columnList = (List<Map<String,Object>>)tableInfo.get("COLUMNS");

				// Labels come from the first table's getColumns result and are reused for every
				// later table, since each call returns the same JDBC column set.
				if(columnHeaderList == null) {
					columnHeaderList = new ArrayList<String>();
					ResultSetMetaData  crsmd = columnResultSet.getMetaData();
					for(int i=1;(crsmd!=null)&&(i<=crsmd.getColumnCount());i++) {
						columnHeaderList.add(crsmd.getColumnLabel(i));
					}
				}

				while(columnResultSet.next()) {
					Map<String,Object> columnInfo = new HashMap<String,Object>();
					for(int i=0;(columnHeaderList!=null)&&(i<columnHeaderList.size());i++) {
						columnInfo.put(columnHeaderList.get(i),columnResultSet.getString(columnHeaderList.get(i)));
					}

					// Membership uses exact, case-sensitive List.contains on the column name. Any
					// column missing from PRIMARY_KEY is tagged NO.
					if(primaryKeys.contains(columnInfo.get("COLUMN_NAME"))) columnInfo.put("IS_PRIMARYKEY","YES");
					else columnInfo.put("IS_PRIMARYKEY","NO");

					columnList.add(columnInfo);
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			finally {
				if(columnResultSet != null) columnResultSet.close();
			}

			// Added even after a failure. If getColumns itself threw, COLUMNS is absent. If a
			// later step threw, COLUMNS holds only the rows read before the error. Downstream
			// loops check for a null list.
			tableList.add(tableInfo);

        }
		
		tables.close();

		return tableList;

	}

	
	/**
	 * Maps table name to index name to an index map with INDEX_NAME, TABLE_NAME, NONE_UNIQUE,
	 * COLUMN_LIST and, for an index that matches the primary key, IS_PK. LinkedHashMaps keep
	 * tables in getTables order, and indexes and their columns in getIndexInfo order. Tables are
	 * keyed by bare name, so a same-named table from another schema replaces the earlier entry.
	 */
	protected Map<String, Map<String, Map<String, Object>>> getIndexSchemas(String tableNamePattern) throws SQLException {

		Map<String, Map<String, Map<String, Object>>> tableIndexMap = new LinkedHashMap<String, Map<String, Map<String, Object>>>();

		String[] types = {"TABLE"};

		DatabaseMetaData metaData = getMetaData();
        ResultSet tables = metaData.getTables(catalog, schemaPattern, tableNamePattern, types);
		
        while (tables.next()) {

			String tableName = tables.getString("TABLE_NAME"); 
			
			if(tableName==null) {
				continue;
			}
			
			tableIndexMap.put(tableName, new LinkedHashMap<String,Map<String, Object>>());

			Map<String,Map<String, Object>> indexMap = tableIndexMap.get(tableName);
			
			// Unlike the key lookup below, this passes the configured catalog and schema fields.
			// getIndexInfo treats them as exact names rather than patterns.
			ResultSet indexes = metaData.getIndexInfo(catalog, schemaPattern, tableName, false, false);
			//메타데이터로 부터 인덱스 정보를 조회한다. 4,5번째 인자는 고유인덱스 여부(unique) 및 approximation(정확도가 낮더라도 좀 더 빠르게 처리) 여부
			
            while (indexes.next()) {
				// JDBC reports table statistics as rows with a null INDEX_NAME. Skipping them
				// keeps only real indexes.
				if(indexes.getString("INDEX_NAME")==null) {
					continue;
				}
				// Each index arrives as one row per column. The header fields are set from its
				// first row only, and later rows just append to COLUMN_LIST.
				if(!indexMap.containsKey(indexes.getString("INDEX_NAME"))){
					indexMap.put(indexes.getString("INDEX_NAME"), new LinkedHashMap<String,Object>());
				}

				Map<String, Object> indexInfo = indexMap.get(indexes.getString("INDEX_NAME"));

				List<Map<String, String>> columnList = null;
				
                if(!indexInfo.containsKey("INDEX_NAME")) {
					indexInfo.put("INDEX_NAME",indexes.getString("INDEX_NAME"));
				}
				if(!indexInfo.containsKey("TABLE_NAME")) {
					indexInfo.put("TABLE_NAME",indexes.getString("TABLE_NAME"));
				}
				if(!indexInfo.containsKey("NONE_UNIQUE")) {
					// NON_UNIQUE is stored under the key NONE_UNIQUE, the spelling every reader in
					// this class uses.
					indexInfo.put("NONE_UNIQUE", indexes.getBoolean("NON_UNIQUE"));
				}
				if(!indexInfo.containsKey("COLUMN_LIST")) {
					indexInfo.put("COLUMN_LIST", new ArrayList<Map<String,String>>());
				}

				columnList = (List<Map<String,String>>)indexInfo.get("COLUMN_LIST");
				
				Map<String,String> columnInfo = new LinkedHashMap<String,String>();
				
				columnInfo.put("COLUMN_NAME",indexes.getString("COLUMN_NAME"));

				// Under JDBC this is A, D or null. The script writers map it to ASC, DESC or
				// nothing.
				columnInfo.put("ASC_OR_DESC",indexes.getString("ASC_OR_DESC"));

				columnInfo.put("ORDINAL_POSITION",indexes.getString("ORDINAL_POSITION"));

				columnList.add(columnInfo);
				
			}

			indexes.close();
			
			// The key lookup uses the table's own catalog and schema, so a same-named table elsewhere
			// does not add its key columns.
			ResultSet primaryKeySet = metaData.getPrimaryKeys( tables.getString("TABLE_CAT"),
				 tables.getString("TABLE_SCHEM"),
				 tableName);

			List<String> pkColumnList = new ArrayList<String>();
			
			while(primaryKeySet.next()) {
				pkColumnList.add(primaryKeySet.getString("COLUMN_NAME"));
			}

			primaryKeySet.close();

			Iterator<String> iter = indexMap.keySet().iterator();

			// PK 컬럼 순서와 일치하는 고유 인덱스는 PK 인덱스로 표시한다.
			while(iter.hasNext()) {

				String indexName = iter.next();

				List<Map<String, Object>> columnList = (List<Map<String, Object>>)indexMap.get(indexName).get("COLUMN_LIST");

				// An index is marked only when the table has a key and, for every key position i,
				// the index is unique, has more than i columns, and its column i equals key column
				// i. Example: key [ID, SEQ] marks a unique index (ID, SEQ, X), because trailing
				// index columns are not checked. It does not mark (SEQ, ID) or a non-unique (ID,
				// SEQ).
				boolean isPk = pkColumnList!=null&&pkColumnList.size()>0;
				
				for(int i=0;(pkColumnList!=null)&&(i<pkColumnList.size());i++) {
					if((Boolean)indexMap.get(indexName).get("NONE_UNIQUE")||i>=columnList.size()||pkColumnList.get(i)==null||columnList.get(i)==null||
						(!pkColumnList.get(i).equals((String)(columnList.get(i).get("COLUMN_NAME"))))) isPk = false;
				}

				if(isPk) indexMap.get(indexName).put("IS_PK", true);

			}

        }
		
		tables.close();

		return tableIndexMap;

	}

	/**
	 * Lays out one table as a sheet named after TABLE_NAME. The sheet has a schema/type row, a
	 * name/remarks row, a blank row, an eight-column header row, and then one row per COLUMNS
	 * entry. It returns null for a null table or a null TABLE_NAME, and the callers skip that.
	 * Each style call is wrapped and its failure ignored, so a styling error leaves that cell
	 * unstyled instead of stopping the sheet.
	 */
	@SuppressWarnings("unchecked")
	SheetData makeTableSheet(Map<String,Object> table) {

		SheetData sheet = null;
		RowData row = null;
		CellData cell = null;

		if((table!=null) && table.get("TABLE_NAME") != null) {
			sheet = new SheetData((String)table.get("TABLE_NAME"));

			row = sheet.addRow();
			cell = row.addCell();
				cell.setCellValue("스키마");
				try{cell.setCellStyle(CellStyleData.GRID_HEADER_CENTER_10_CELL_STYLE);}catch(Exception e){};
			cell = row.addCell();
				cell.setCellValue(table.get("TABLE_SCHEM"));
				try{cell.setCellStyle(col3Body);}catch(Exception e){};
			cell = row.addCell();
				try{cell.setCellStyle(CellStyleData.GRID_BODY_LEFT_10_CELL_STYLE);}catch(Exception e){};
			cell = row.addCell();
				try{cell.setCellStyle(CellStyleData.GRID_BODY_LEFT_10_CELL_STYLE);}catch(Exception e){};
			cell = row.addCell();
				cell.setCellValue("스키마 유형");
				try{cell.setCellStyle(col2Header);}catch(Exception e){};
			cell = row.addCell();
				try{cell.setCellStyle(CellStyleData.GRID_HEADER_CENTER_10_CELL_STYLE);}catch(Exception e){};
			cell = row.addCell();
				cell.setCellValue(table.get("TABLE_TYPE"));
			try{cell.setCellStyle(col2Body);}catch(Exception e){};
			cell = row.addCell();
				try{cell.setCellStyle(CellStyleData.GRID_BODY_LEFT_10_CELL_STYLE);}catch(Exception e){};

			row = sheet.addRow();
			cell = row.addCell();
				cell.setCellValue("테이블명");
				try{cell.setCellStyle(CellStyleData.GRID_HEADER_CENTER_10_CELL_STYLE);}catch(Exception e){};
			cell = row.addCell();
				cell.setCellValue(table.get("TABLE_NAME"));
				try{cell.setCellStyle(col3Body);}catch(Exception e){};
			cell = row.addCell();
				try{cell.setCellStyle(CellStyleData.GRID_BODY_LEFT_10_CELL_STYLE);}catch(Exception e){};
			cell = row.addCell();
				try{cell.setCellStyle(CellStyleData.GRID_BODY_LEFT_10_CELL_STYLE);}catch(Exception e){};
			cell = row.addCell();
				cell.setCellValue("테이블 설명");
				try{cell.setCellStyle(col2Header);}catch(Exception e){};
			cell = row.addCell();
				try{cell.setCellStyle(CellStyleData.GRID_HEADER_CENTER_10_CELL_STYLE);}catch(Exception e){};
			cell = row.addCell();
				cell.setCellValue(table.get("REMARKS"));
			try{cell.setCellStyle(col2Body);}catch(Exception e){};
			cell = row.addCell();
				try{cell.setCellStyle(CellStyleData.GRID_BODY_LEFT_10_CELL_STYLE);}catch(Exception e){};

			// Spacer row between the two summary rows and the column grid.
			sheet.addRow();

			row = sheet.addRow();
			cell = row.addCell();
				cell.setCellValue("컬럼명");
				try{cell.setCellStyle(CellStyleData.GRID_HEADER_CENTER_10_CELL_STYLE);}catch(Exception e){};
			cell = row.addCell();
				cell.setCellValue("한글명");
				try{cell.setCellStyle(CellStyleData.GRID_HEADER_CENTER_10_CELL_STYLE);}catch(Exception e){};
			cell = row.addCell();
				cell.setCellValue("타입");
				try{cell.setCellStyle(CellStyleData.GRID_HEADER_CENTER_10_CELL_STYLE);}catch(Exception e){};
			cell = row.addCell();
				cell.setCellValue("속성");
				try{cell.setCellStyle(CellStyleData.GRID_HEADER_CENTER_10_CELL_STYLE);}catch(Exception e){};
			cell = row.addCell();
				cell.setCellValue("Not Null");
				try{cell.setCellStyle(CellStyleData.GRID_HEADER_CENTER_10_CELL_STYLE);}catch(Exception e){};
			cell = row.addCell();
				cell.setCellValue("기본값");
				try{cell.setCellStyle(CellStyleData.GRID_HEADER_CENTER_10_CELL_STYLE);}catch(Exception e){};
			cell = row.addCell();
				cell.setCellValue("설명");
				try{cell.setCellStyle(CellStyleData.GRID_HEADER_CENTER_10_CELL_STYLE);}catch(Exception e){};
			cell = row.addCell();
				cell.setCellValue("비고");
				try{cell.setCellStyle(CellStyleData.GRID_HEADER_CENTER_10_CELL_STYLE);}catch(Exception e){};

			List<Map<String,Object>> columnList = (List<Map<String,Object>>)table.get("COLUMNS");

			for(int i=0;(columnList!=null)&&(i<columnList.size());i++) {
				Map<String,Object> column = columnList.get(i);
				row = sheet.addRow();
				cell = row.addCell();
					cell.setCellValue((String)column.get("COLUMN_NAME"));
					try{cell.setCellStyle(CellStyleData.GRID_BODY_LEFT_10_CELL_STYLE);}catch(Exception e){};
				cell = row.addCell();
					// The second grid column shows REMARKS, the same text as the seventh,
					// description column.
					cell.setCellValue((String)column.get("REMARKS"));
					try{cell.setCellStyle(CellStyleData.GRID_BODY_LEFT_10_CELL_STYLE);}catch(Exception e){};
				cell = row.addCell();

			// Example: VARCHAR with COLUMN_SIZE 50 gives VARCHAR(50), DATETIME gives DATETIME, and
			// a null COLUMN_SIZE gives the bare type name.
			String dataType = null;
			
			if(nonSizeDataType.contains(column.get("TYPE_NAME"))) {
				dataType = (String)column.get("TYPE_NAME");
			}
			else {
				dataType = (String)(column.get("TYPE_NAME")) 
						+ (column.get("COLUMN_SIZE")==null ? "" : "("+column.get("COLUMN_SIZE")+")");
			}
				
					cell.setCellValue(dataType);
					try{cell.setCellStyle(CellStyleData.GRID_BODY_LEFT_10_CELL_STYLE);}catch(Exception e){};
				cell = row.addCell();
					// Shows PK only for columns that getTableSchemas tagged YES.
					cell.setCellValue("YES".equals(column.get("IS_PRIMARYKEY")) ? "PK" : "");
					try{cell.setCellStyle(CellStyleData.GRID_BODY_LEFT_10_CELL_STYLE);}catch(Exception e){};
				cell = row.addCell();
					// Anything other than exactly YES prints NOT NULL. That includes NO, the empty
					// string JDBC uses for unknown, and a missing value.
					cell.setCellValue("YES".equals(column.get("IS_NULLABLE")) ? "" : "NOT NULL");
					try{cell.setCellStyle(CellStyleData.GRID_BODY_LEFT_10_CELL_STYLE);}catch(Exception e){};
				cell = row.addCell();
					cell.setCellValue((String)column.get("COLUMN_DEF"));
					try{cell.setCellStyle(CellStyleData.GRID_BODY_LEFT_10_CELL_STYLE);}catch(Exception e){};
				cell = row.addCell();
					cell.setCellValue((String)column.get("REMARKS"));
					try{cell.setCellStyle(CellStyleData.GRID_BODY_LEFT_10_CELL_STYLE);}catch(Exception e){};
				cell = row.addCell();
					cell.setCellValue("");
					try{cell.setCellStyle(CellStyleData.GRID_BODY_LEFT_10_CELL_STYLE);}catch(Exception e){};

			}

			// Widths for the eight grid columns, indices 0 to 7, in the units that
			// SheetData.setColumnWidth takes.
			sheet.setColumnWidth(0, 200);
			sheet.setColumnWidth(1, 300);
			sheet.setColumnWidth(2, 150);
			sheet.setColumnWidth(3, 50);
			sheet.setColumnWidth(4, 80);
			sheet.setColumnWidth(5, 150);
			sheet.setColumnWidth(6, 300);
			sheet.setColumnWidth(7, 150);

		}

		return sheet;

	}

	/**
	 * Builds one flat sheet from one map per column, using thirteen header entries that each give
	 * the map key to read, a label, a width and a type. The header is relaxed JSON with unquoted
	 * keys and single quotes, wrapped in an outer list as one header row, so
	 * StringUtil.jsonToObject must accept that form. FOREIGN_KEY, PRIVACY_INFO and IS_ENCRYPTED
	 * are never set by getTableSchemas, so those cells get whatever setSheetListMap does for a
	 * missing key.
	 */
	SheetData makeColumnDefSheet(List<Map<String,Object>> columnList) throws JsonMappingException, JsonProcessingException, Exception {
		SheetData sheet = null;

		String sheetHeaderStr = null;
		String columnHeaderStr = "[[{key:'TABLE_CAT', label:'테이블카테고리', width:120, type:'string'}," +
						"{key:'TABLE_SCHEM', label:'테이블스키마', width:120, type:'string'}," +
						"{key:'TABLE_NAME', label:'테이블명', width:200, type:'string'}," +
						"{key:'COLUMN_NAME', label:'컬럼명', width:200, type:'string'}," +
						"{key:'TABLE_REMARKS', label:'테이블 한글명', width:300, type:'string'}," +
						"{key:'REMARKS', label:'컬럼 한글명', width:300, type:'string'}," +
						"{key:'TYPE_NAME', label:'데이터 타입', width:100, type:'string'}," +
						"{key:'COLUMN_SIZE', label:'데이터 길이', width:100, type:'string'}," +
						"{key:'IS_NULLABLE', label:'NULL여부', width:70, type:'string'}," +
						"{key:'IS_PRIMARYKEY', label:'PK정보', width:70, type:'string'}," +
						"{key:'FOREIGN_KEY', label:'FK정보', width:70, type:'string'}," +
						"{key:'PRIVACY_INFO', label:'개인정보여부', width:100, type:'string'}," +
						"{key:'IS_ENCRYPTED', label:'암호화여부', width:100, type:'string'}" +
					"]]";

		// sheetHeaderStr is null on every path, so no sheet-level header is passed.
		Map<String,Object> sheetHeader = (sheetHeaderStr==null)?null:(Map<String,Object>)StringUtil.jsonToObject(sheetHeaderStr);
		List<List<Map<String,Object>>> columnHeader = (List<List<Map<String,Object>>>)StringUtil.jsonToObject(columnHeaderStr);

		sheet = new SheetData("컬럼정의서");
		sheet.setSheetListMap(sheetHeader, columnHeader, columnList);

		return sheet;

	}

	/**
	 * Same mechanism as makeColumnDefSheet, with one row per table map and ten header entries.
	 * Only TABLE_CAT, TABLE_SCHEM, TABLE_TYPE, TABLE_NAME and REMARKS come from getTables.
	 * JOB_CAT, STORE_PERIOD, TABLE_VOLUMN, ISSUE_INTERVAL and OPEN_SECRET_REASON are set nowhere
	 * in this class.
	 */
	SheetData makeTableDefSheet(List<Map<String,Object>> columnList) throws JsonMappingException, JsonProcessingException, Exception {
		SheetData sheet = null;

		String sheetHeaderStr = null;
		String columnHeaderStr = "[[{key:'TABLE_CAT', label:'카테고리', width:70, type:'string'}," +
						"{key:'TABLE_SCHEM', label:'스키마', width:70, type:'string'}," +
						"{key:'TABLE_TYPE', label:'테이블유형', width:100, type:'string'}," +
						"{key:'TABLE_NAME', label:'테이블명', width:100, type:'string'}," +
						"{key:'REMARKS', label:'테이블 한글명', width:150, type:'string'}," +
						"{key:'JOB_CAT', label:'업무분류체계', width:200, type:'string'}," +
						"{key:'STORE_PERIOD', label:'보존기간', width:180, type:'string'}," +
						"{key:'TABLE_VOLUMN', label:'테이블 볼륨', width:150, type:'string'}," +
						"{key:'ISSUE_INTERVAL', label:'발생주기', width:150, type:'string'}," +
						"{key:'OPEN_SECRET_REASON', label:'공개/비공개사유', width:100, type:'string'}" +
					"]]";
		
		Map<String,Object> sheetHeader = (sheetHeaderStr==null)?null:(Map<String,Object>)StringUtil.jsonToObject(sheetHeaderStr);

		List<List<Map<String,Object>>> columnHeader = (List<List<Map<String,Object>>>)StringUtil.jsonToObject(columnHeaderStr);
		
		sheet = new SheetData("테이블정의서");
		sheet.setSheetListMap(sheetHeader, columnHeader, columnList);

		return sheet;

	}

	/**
	 * Builds one sheet per table with makeTableSheet and writes the workbook to filePath once,
	 * after the loop. A null sheet is not added.
	 */
	public File save(String filePath, List<Map<String,Object>> tableSchema) throws Exception {

		ExcelData excel = new ExcelData();
		SheetData sheet = null;

		for(int i=0;(tableSchema!=null)&&(i<tableSchema.size());i++) {

			Map<String,Object> table = tableSchema.get(i);

			sheet = makeTableSheet(table);
			
			try  {
				// The schema prefix is dropped when the schema is null or equals the connecting user. With
				// user SCOTT, table EMP in SCOTT gives EMP and in HR gives HR.EMP. A failure for
				// one table is printed and the remaining tables continue.
				String sheetName = ((table.get("TABLE_SCHEM")==null || StringUtil.nvl(user).equals(StringUtil.nvl((String)table.get("TABLE_SCHEM")))) ? "" : (((String)table.get("TABLE_SCHEM"))+"."))+(String)table.get("TABLE_NAME");
				if(sheet != null) excel.addSheet(sheetName, sheet);
			} catch(Exception e) {
				e.printStackTrace();
			}

		}

		File file = excel.write(filePath);

		return file;

	}

	/**
	 * Reads the tables for the configured pattern and delegates. If getTableSchemas throws, no
	 * file is written.
	 */
	public File save(String filePath) throws Exception {

		List<Map<String,Object>> tableSchema = getTableSchemas(tableNamePattern);

		return save(filePath,tableSchema);

	}

	/**
	 * Flattens every table's COLUMNS into one list. Each row is a new HashMap that first gets
	 * TABLE_NAME and TABLE_REMARKS and then copies the column map over them. Because putAll runs
	 * last, the column's own TABLE_NAME wins, REMARKS keeps the column's text, and TABLE_REMARKS
	 * carries the table's. Tables without COLUMNS add no rows.
	 */
	public File saveColumns(String filePath, List<Map<String,Object>> tableSchema) throws Exception {

		ExcelData excel = new ExcelData();
		SheetData sheet = null;

		List<Map<String,Object>> columnDefList = new ArrayList<Map<String,Object>>();

		for(int i=0;(tableSchema!=null)&&(i<tableSchema.size());i++) {

			Map<String,Object> table = tableSchema.get(i);

			List<Map<String,Object>> columnList = (List<Map<String,Object>>)table.get("COLUMNS");

			for(int c=0;(columnList!=null)&&(c<columnList.size());c++) {
				Map<String,Object> column = columnList.get(c);
				Map<String,Object> row = new HashMap<String,Object>();
				row.put("TABLE_NAME",table.get("TABLE_NAME"));
				row.put("TABLE_REMARKS",table.get("REMARKS"));
				row.putAll(column);

				columnDefList.add(row);
			}
		}

		sheet = makeColumnDefSheet(columnDefList);

		if(sheet != null) excel.addSheet("컬럼정의서", sheet);

		File file = excel.write(filePath);

		return file;

	}

	/**
	 * Same pattern source as save(String), written as the single flat column sheet.
	 */
	public File saveColumns(String filePath) throws Exception {

		List<Map<String,Object>> tableSchema = getTableSchemas(tableNamePattern);

		return saveColumns(filePath, tableSchema);

	}

	/**
	 * Passes the table maps straight to makeTableDefSheet, so each table becomes one row. The
	 * nested PRIMARY_KEY and COLUMNS entries are not among its header keys.
	 */
	public File saveTables(String filePath, List<Map<String,Object>> tableSchema) throws Exception {

		ExcelData excel = new ExcelData();
		SheetData sheet = null;

		sheet = makeTableDefSheet(tableSchema);

		if(sheet != null) excel.addSheet("테이블정의서", sheet);

		File file = excel.write(filePath);

		return file;

	}

	/**
	 * Table-level listing for the configured pattern.
	 */
	public File saveTables(String filePath) throws Exception {

		List<Map<String,Object>> tableSchema = getTableSchemas(tableNamePattern);

		return saveTables(filePath, tableSchema);

	}

	/**
	 * Null tables uses the configured pattern. Otherwise each entry is its own pattern and the
	 * results are appended, so overlapping patterns list a table twice. Names exactly equal to the
	 * empty string are skipped, and so is a table whose query fails (exportTable gives null).
	 */
	public File exportTables(String filePath, String[] tables) throws Exception {

		List<Map<String,Object>> tableSchemaList = null;

		if(tables == null) tableSchemaList = getTableSchemas(tableNamePattern);
		else {
			tableSchemaList = new ArrayList<Map<String,Object>>();
			// Each entry goes to getTables as a JDBC pattern, where % and _ are wildcards. A name
			// such as TB_A therefore also matches TBXA.
			for(int i=0;(tables!=null)&&(i<tables.length);i++) {
				tableSchemaList.addAll(getTableSchemas(tables[i]));
			}
		}

		ExcelData excel = new ExcelData();

		for(int i=0;(tableSchemaList!=null)&&(i<tableSchemaList.size());i++) {
			Map<String,Object> tableSchema = tableSchemaList.get(i);
			if((tableSchema!=null) && (!"".equals(tableSchema.get("TABLE_NAME")))) {
				SheetData sheet = exportTable(tableSchema);
				// The sheet's own name, TABLE_NAME(REMARKS) from exportTable, becomes the workbook
				// sheet name.
				if(sheet != null) excel.addSheet(sheet.getName(), sheet);
			}
		}

		// Nothing reaches filePath until every listed table has been queried.
		File file = excel.write(filePath);

		return file;
	}

	/**
	 * Runs the SELECT from makeSelectSQL through DbManager and turns the result into a sheet with
	 * DbManager.makeExcelSheet. The sheet name is TABLE_NAME(REMARKS), so a null REMARKS gives
	 * EMP(null). The second progress message starts with a carriage return so that it overwrites
	 * the first on a terminal. Query and sheet failures are printed and null is returned, which
	 * exportTables skips.
	 */
	public SheetData exportTable(Map<String, Object> tableSchema) {

		String sql = makeSelectSQL(tableSchema);

		SheetData sheet = null;

		try {
			String sheetName = tableSchema.get("TABLE_NAME") + "(" + tableSchema.get("REMARKS") + ")";
			System.out.print(sheetName+" : Query Execute.");System.out.flush();
			Map<String, Object> result = dbManager.execute(sql, null);
			System.out.print("\r"+sheetName+" : make Sheet.    ");System.out.flush();
			sheet = DbManager.makeExcelSheet(result, sheetName);
			System.out.println("");
		} catch(Exception e) {
			e.printStackTrace();
		}

		return sheet;

	}

	/**
	 * Builds SELECT cols FROM TABLE_NAME ORDER BY keys, passing each column through columnFormat.
	 * Example: columns ID and REG_DT of type DATE on Oracle with key [ID] give SELECT ID,
	 * TO_CHAR(REG_DT,'YYYY-MM-DD HH24:MI:SS') AS REG_DT FROM EMP ORDER BY ID. Names are unquoted
	 * and carry no schema prefix, so the table must resolve in the connection's default schema.
	 */
	protected String makeSelectSQL(Map<String, Object> tableSchema) {

		String sql = "";

		List<Map<String,Object>> columnList = (List<Map<String,Object>>)tableSchema.get("COLUMNS");

		sql += "SELECT ";
		for(int i=0;(columnList!=null)&&(i<columnList.size());i++) {
			Map<String,Object> column = columnList.get(i);
			sql += (i>0?", ":"")+columnFormat(column);
		}

		sql += " FROM "+tableSchema.get("TABLE_NAME");

		List<String> primaryKeyList = (List<String>)tableSchema.get("PRIMARY_KEY");

		for(int i=0;(primaryKeyList!=null)&&(i<primaryKeyList.size());i++) {
			if(i==0)sql += " ORDER BY ";
			sql += (i>0?",":"")+primaryKeyList.get(i);
		}

		return sql;

	}

	/**
	 * Turns DATE and DATETIME columns into text in the query. Oracle gets TO_CHAR with a 24-hour
	 * pattern, and MySQL and MariaDB get DATE_FORMAT, each aliased back to the column name so
	 * result keys stay the same. Other dialects and all other types return the bare column name.
	 * Type names are upper-cased before comparison, and a missing TYPE_NAME counts as VARCHAR.
	 */
	protected String columnFormat(Map<String,Object> column) {

		String sql = "";

		String typeName = (column.get("TYPE_NAME")==null)?"VARCHAR":((String)column.get("TYPE_NAME")).toUpperCase();

		if ("DATE".equals(typeName)) {
			switch(dbType) {
				case ORACLE :
					sql = "TO_CHAR("+column.get("COLUMN_NAME")+",'YYYY-MM-DD HH24:MI:SS') AS "+column.get("COLUMN_NAME");
				break;
				case MYSQL :
					sql = "DATE_FORMAT("+column.get("COLUMN_NAME")+",'%Y-%m-%d %H:%i:%s') AS "+column.get("COLUMN_NAME");
				break;
				case MARIA :
					sql = "DATE_FORMAT("+column.get("COLUMN_NAME")+",'%Y-%m-%d %H:%i:%s') AS "+column.get("COLUMN_NAME");
				break;
				default:
					sql = (String)(column.get("COLUMN_NAME"));
				break;
			}
		}
		else if("DATETIME".equals(typeName)) {
			switch(dbType) {
				case ORACLE :
					sql = "TO_CHAR("+column.get("COLUMN_NAME")+",'YYYY-MM-DD HH24:MI:SS') AS "+column.get("COLUMN_NAME");
				break;
				case MYSQL :
					sql = "DATE_FORMAT("+column.get("COLUMN_NAME")+",'%Y-%m-%d %H:%i:%s') AS "+column.get("COLUMN_NAME");
				break;
				case MARIA :
					sql = "DATE_FORMAT("+column.get("COLUMN_NAME")+",'%Y-%m-%d %H:%i:%s') AS "+column.get("COLUMN_NAME");
				break;
				default:
					sql = (String)(column.get("COLUMN_NAME"));
				break;
			}
		}
		else {
			sql = (String)(column.get("COLUMN_NAME"));
		}

		return sql;

	}

	/**
	 * For each table in list order, writes CREATE TABLE with an inline key constraint, then
	 * COMMENT ON lines, then CREATE INDEX statements. After all tables it writes every collected
	 * foreign key as ALTER TABLE, then CREATE SEQUENCE lines. Holding the keys back until every
	 * table exists lets a reference to a later table resolve when the script runs top to bottom.
	 * indexSchema must have an entry for each table name. The writer is left open for ddlScript to
	 * close.
	 */
	@SuppressWarnings("unchecked")
	public FileWriter saveOracleScript(FileWriter fw, List<Map<String,Object>> tableSchema, Map<String, Map<String, Map<String, Object>>> indexSchema, List<Map<String,Object>> sequenceList) throws Exception {

		List<Map<String,Object>> fkList = new ArrayList<Map<String,Object>>();

		for(int i=0;(tableSchema!=null)&&(i<tableSchema.size());i++) {

			Map<String,Object> tableInfo = tableSchema.get(i);

			List<Map<String,Object>> columnList = (List<Map<String,Object>>)tableInfo.get("COLUMNS");

			fw.write("CREATE TABLE "+tableInfo.get("TABLE_NAME")+" ("+"\n");

			List<String> pkColList = new ArrayList<String>();

			for(int c=0;(columnList!=null)&&(c<columnList.size());c++) {
				Map<String,Object> columnInfo = columnList.get(c);
				String size = "";
				// VARCHAR2, VARCHAR and CHAR always get (COLUMN_SIZE). NUMBER and DECIMAL get a size
				// only when COLUMN_SIZE is above 0, plus a scale when DECIMAL_DIGITS is above 0.
				// Examples: NUMBER 10/2 gives NUMBER(10,2), NUMBER 10/0 gives NUMBER(10), NUMBER 0
				// gives NUMBER, and DATE gives DATE.
				if(!("VARCHAR2".equals(columnInfo.get("TYPE_NAME")) || "VARCHAR".equals(columnInfo.get("TYPE_NAME")) || "CHAR".equals(columnInfo.get("TYPE_NAME")))) {
					if(("NUMBER".equals(columnInfo.get("TYPE_NAME")) || "DECIMAL".equals(columnInfo.get("TYPE_NAME")))&&(NumUtil.toInt(columnInfo.get("COLUMN_SIZE"),0)>0)) {
						size = "("+columnInfo.get("COLUMN_SIZE") + (((columnInfo.get("DECIMAL_DIGITS")==null)||(NumUtil.toInt(columnInfo.get("DECIMAL_DIGITS"),0)<=0))?"":(","+columnInfo.get("DECIMAL_DIGITS")))+")";
					}
				}
				else {
					size = "("+columnInfo.get("COLUMN_SIZE")+")";
				}
				// Each line is a 13-space indent, the name padded to 25, then type plus size and
				// the NOT NULL field padded to 15 each. trim touches only that type/nullability
				// part. A comma and newline follow every column except the last. Without a key,
				// the closing parenthesis lands on the same line as the last column.
				fw.write(StringUtil.rpad("",13," ")+StringUtil.rpad((String)columnInfo.get("COLUMN_NAME"),25," ")+(
							StringUtil.rpad(columnInfo.get("TYPE_NAME")+size+" ",15," ")+
							StringUtil.rpad(("YES".equals(columnInfo.get("IS_NULLABLE"))?"":"NOT NULL"),15," ")
					).trim() + (c<(columnList.size()-1)?",\n":""));
				if("YES".equals(columnInfo.get("IS_PRIMARYKEY"))) pkColList.add((String)columnInfo.get("COLUMN_NAME"));
			}

			if(pkColList.size() > 0) {
				fw.write(",\n");
				// The constraint name is PK_ plus the table name with a leading TB_ removed when
				// more follows. TB_USER gives PK_USER, USER gives PK_USER, and TB_ alone gives
				// PK_TB_. Key columns appear in COLUMNS order.
				fw.write(StringUtil.rpad("",13," ")+"CONSTRAINT PK_"+(((String)tableInfo.get("TABLE_NAME")).startsWith("TB_")&&(((String)tableInfo.get("TABLE_NAME")).length()>3)?((String)tableInfo.get("TABLE_NAME")).substring(3):((String)tableInfo.get("TABLE_NAME")))+" PRIMARY KEY (");
				for(int c=0;(pkColList!=null)&&(c<pkColList.size());c++) {
					fw.write((c>0?", ":"")+pkColList.get(c));
				}
				fw.write(")"+"\n");
			}

			fw.write(StringUtil.rpad("",12," ")+");"+"\n");
			fw.write("\n");

			// The extra space after TABLE lines the name up with the COMMENT ON COLUMN lines
			// below.
			if(StringUtil.isNotEmpty(tableInfo.get("REMARKS"))) {
				fw.write("COMMENT ON TABLE  "+StringUtil.rpad((String)tableInfo.get("TABLE_NAME"),40," ")+" IS '" + tableInfo.get("REMARKS") + "';"+"\n");
			}

			for(int c=0;(columnList!=null)&&(c<columnList.size());c++) {
				Map<String,Object> columnInfo = columnList.get(c);
				if(!StringUtil.isEmpty(columnInfo.get("REMARKS"))) {
					fw.write("COMMENT ON COLUMN "+StringUtil.rpad((String)tableInfo.get("TABLE_NAME")+"."+columnInfo.get("COLUMN_NAME"), 40, " ")+" IS '" + columnInfo.get("REMARKS") + "';"+"\n");
				}
			}

			fw.write("\n");

			// getImportedKey returns the keys declared on this table as the child, so each
			// constraint is collected once, from its referencing side.
			Map<String, Map<String, Object>> keyMap = getImportedKey((String)tableInfo.get("TABLE_NAME"));

			Iterator<String> iter = keyMap.keySet().iterator();

			while(iter.hasNext()) {
				String key = iter.next();
				Map<String,Object> fkMap = keyMap.get(key);
				fkList.add(fkMap);
			}

			// Looked up by bare TABLE_NAME, the same way getIndexSchemas keys its map.
			Map<String, Map<String, Object>> indexMap = indexSchema.get((String)tableInfo.get("TABLE_NAME"));

			Iterator<String> indexIter = indexMap.keySet().iterator();

			while(indexIter.hasNext()) {
				String indexName = indexIter.next();

				// Indexes marked IS_PK are skipped because the inline CONSTRAINT clause already
				// defines the key.
				if((indexMap.get(indexName).get("IS_PK")!=null)&&(boolean)indexMap.get(indexName).get("IS_PK")) continue;

				// Unique only when NONE_UNIQUE is present and false. A missing value writes a
				// plain index.
				boolean isUnique = (indexMap.get(indexName).get("NONE_UNIQUE")!=null)&&(!(boolean)indexMap.get(indexName).get("NONE_UNIQUE"));

				fw.write("CREATE "+(isUnique?"UNIQUE ":"")+"INDEX "+indexName+" ON "+(String)tableInfo.get("TABLE_NAME")+" (");

				List<Map<String,String>> indexColumnList = (List<Map<String,String>>)indexMap.get(indexName).get("COLUMN_LIST");

				for(int c=0;(indexColumnList!=null)&&(c<indexColumnList.size());c++) {
					// An ASC_OR_DESC starting with A writes ASC, and one starting with D writes
					// DESC. Any other non-null value writes a lone space, and null writes nothing.
					fw.write((c==0?"":", ") + indexColumnList.get(c).get("COLUMN_NAME") + (indexColumnList.get(c).get("ASC_OR_DESC")==null?"":(" "+((indexColumnList.get(c).get("ASC_OR_DESC").startsWith("A"))?"ASC":(indexColumnList.get(c).get("ASC_OR_DESC").startsWith("D")?"DESC":"")))));
				}

				fw.write(");"+"\n");
				fw.write("\n");
			}

		}

		// Columns pair up by position between FKCOLUMN_NAME and PKCOLUMN_NAME, and the source
		// FK_NAME is reused as the constraint name.
		for(int i=0;(fkList!=null)&&(i<fkList.size());i++) {
			Map<String,Object> fkMap = fkList.get(i);
			fw.write("ALTER TABLE "+fkMap.get("FKTABLE_NAME")+" ");
			fw.write("ADD CONSTRAINTS "+fkMap.get("FK_NAME")+" FOREIGN KEY (");

			List<String> fkColumnList = (List<String>)fkMap.get("FKCOLUMN_NAME");
			List<String> pkColumnList = (List<String>)fkMap.get("PKCOLUMN_NAME");

			for(int c=0;(fkColumnList!=null)&&(c<fkColumnList.size());c++) {
				fw.write((c==0?"":", ")+fkColumnList.get(c));
			}
			
			fw.write(") ");
			fw.write("REFERENCES "+fkMap.get("PKTABLE_NAME")+" (");

			for(int c=0;(pkColumnList!=null)&&(c<pkColumnList.size());c++) {
				fw.write((c==0?"":", ")+pkColumnList.get(c));
			}

			fw.write(");"+"\n");
		}

		fw.write("\n");

		// CYCLE_FLAG or ORDER_FLAG equal to N writes NOCYCLE or NOORDER. Any other value, null
		// included, writes CYCLE or ORDER. Example: SEQ_A with INCREMENT_BY 1, MIN_VALUE 1,
		// MAX_VALUE 999 and both flags N gives CREATE SEQUENCE SEQ_A padded to 30, then INCREMENT
		// BY 1 MINVALUE 1 MAXVALUE 999 NOCYCLE  NOORDER;.
		for(int i=0;(sequenceList!=null)&&(i<sequenceList.size());i++) {

			Map<String,Object> sequenceInfo = sequenceList.get(i);

			StringBuffer sb = new StringBuffer();
			sb.append("CREATE SEQUENCE "+StringUtil.rpad((String)sequenceInfo.get("SEQUENCE_NAME"),30," "));
			sb.append("INCREMENT BY "+sequenceInfo.get("INCREMENT_BY"));
			sb.append(" MINVALUE "+sequenceInfo.get("MIN_VALUE"));
			sb.append(" MAXVALUE "+sequenceInfo.get("MAX_VALUE"));
			
			sb.append("N".equals(sequenceInfo.get("CYCLE_FLAG")) ? " NOCYCLE " : " CYCLE ");
			sb.append("N".equals(sequenceInfo.get("ORDER_FLAG")) ? " NOORDER " : " ORDER ");
			
			fw.write(sb.toString().trim()+";"+"\n");

		}

		return fw;

	}

	/**
	 * Writes the same statements, in the same order and format, as saveOracleScript. The bodies
	 * are separate copies, so a format change made in one does not reach the other.
	 */
	@SuppressWarnings("unchecked")
	public FileWriter saveTiberoScript(FileWriter fw, List<Map<String,Object>> tableSchema, Map<String, Map<String, Map<String, Object>>> indexSchema, List<Map<String,Object>> sequenceList) throws Exception {

		List<Map<String,Object>> fkList = new ArrayList<Map<String,Object>>();

		for(int i=0;(tableSchema!=null)&&(i<tableSchema.size());i++) {

			Map<String,Object> tableInfo = tableSchema.get(i);

			List<Map<String,Object>> columnList = (List<Map<String,Object>>)tableInfo.get("COLUMNS");

			fw.write("CREATE TABLE "+tableInfo.get("TABLE_NAME")+" ("+"\n");

			List<String> pkColList = new ArrayList<String>();

			for(int c=0;(columnList!=null)&&(c<columnList.size());c++) {
				Map<String,Object> columnInfo = columnList.get(c);
				String size = "";
				if(!("VARCHAR2".equals(columnInfo.get("TYPE_NAME")) || "VARCHAR".equals(columnInfo.get("TYPE_NAME")) || "CHAR".equals(columnInfo.get("TYPE_NAME")))) {
					if(("NUMBER".equals(columnInfo.get("TYPE_NAME")) || "DECIMAL".equals(columnInfo.get("TYPE_NAME")))&&(NumUtil.toInt(columnInfo.get("COLUMN_SIZE"),0)>0)) {
						size = "("+columnInfo.get("COLUMN_SIZE") + (((columnInfo.get("DECIMAL_DIGITS")==null)||(NumUtil.toInt(columnInfo.get("DECIMAL_DIGITS"),0)<=0))?"":(","+columnInfo.get("DECIMAL_DIGITS")))+")";
					}
				}
				else {
					size = "("+columnInfo.get("COLUMN_SIZE")+")";
				}
				fw.write(StringUtil.rpad("",13," ")+StringUtil.rpad((String)columnInfo.get("COLUMN_NAME"),25," ")+(
						StringUtil.rpad(columnInfo.get("TYPE_NAME")+size+" ",15," ")+
						StringUtil.rpad(("YES".equals(columnInfo.get("IS_NULLABLE"))?"":"NOT NULL"),15," ")
					).trim() + (c<(columnList.size()-1)?",\n":""));
				if("YES".equals(columnInfo.get("IS_PRIMARYKEY"))) pkColList.add((String)columnInfo.get("COLUMN_NAME"));
				}

			if(pkColList.size() > 0) {
				fw.write(",\n");
				fw.write(StringUtil.rpad("",13," ")+"CONSTRAINT PK_"+(((String)tableInfo.get("TABLE_NAME")).startsWith("TB_")&&(((String)tableInfo.get("TABLE_NAME")).length()>3)?((String)tableInfo.get("TABLE_NAME")).substring(3):((String)tableInfo.get("TABLE_NAME")))+" PRIMARY KEY (");
				for(int c=0;(pkColList!=null)&&(c<pkColList.size());c++) {
					fw.write((c>0?", ":"")+pkColList.get(c));
				}
				fw.write(")"+"\n");
			}

			fw.write(StringUtil.rpad("",12," ")+");"+"\n");
			fw.write("\n");

			if(StringUtil.isNotEmpty(tableInfo.get("REMARKS"))) {
				fw.write("COMMENT ON TABLE  "+StringUtil.rpad((String)tableInfo.get("TABLE_NAME"),40," ")+" IS '" + tableInfo.get("REMARKS") + "';"+"\n");
			}

			for(int c=0;(columnList!=null)&&(c<columnList.size());c++) {
				Map<String,Object> columnInfo = columnList.get(c);
				if(!StringUtil.isEmpty(columnInfo.get("REMARKS"))) {
					fw.write("COMMENT ON COLUMN "+StringUtil.rpad((String)tableInfo.get("TABLE_NAME")+"."+columnInfo.get("COLUMN_NAME"), 40, " ")+" IS '" + columnInfo.get("REMARKS") + "';"+"\n");
				}
			}

			fw.write("\n");

			Map<String, Map<String, Object>> keyMap = getImportedKey((String)tableInfo.get("TABLE_NAME"));

			Iterator<String> iter = keyMap.keySet().iterator();

			while(iter.hasNext()) {
				String key = iter.next();
				Map<String,Object> fkMap = keyMap.get(key);
				fkList.add(fkMap);
			}

			// Needs an entry for this table name in indexSchema. ddlScript builds both maps from
			// the same pattern.
			Map<String, Map<String, Object>> indexMap = indexSchema.get((String)tableInfo.get("TABLE_NAME"));

			Iterator<String> indexIter = indexMap.keySet().iterator();

			while(indexIter.hasNext()) {
				String indexName = indexIter.next();

				if((indexMap.get(indexName).get("IS_PK")!=null)&&(boolean)indexMap.get(indexName).get("IS_PK")) continue;

				boolean isUnique = (indexMap.get(indexName).get("NONE_UNIQUE")!=null)&&(!(boolean)indexMap.get(indexName).get("NONE_UNIQUE"));

				fw.write("CREATE "+(isUnique?"UNIQUE ":"")+"INDEX "+indexName+" ON "+(String)tableInfo.get("TABLE_NAME")+" (");

				List<Map<String,String>> indexColumnList = (List<Map<String,String>>)indexMap.get(indexName).get("COLUMN_LIST");

				for(int c=0;(indexColumnList!=null)&&(c<indexColumnList.size());c++) {
					fw.write((c==0?"":", ") + indexColumnList.get(c).get("COLUMN_NAME") + (indexColumnList.get(c).get("ASC_OR_DESC")==null?"":(" "+((indexColumnList.get(c).get("ASC_OR_DESC").startsWith("A"))?"ASC":(indexColumnList.get(c).get("ASC_OR_DESC").startsWith("D")?"DESC":"")))));
				}

				fw.write(");"+"\n");
				fw.write("\n");
			}

		}

		for(int i=0;(fkList!=null)&&(i<fkList.size());i++) {
			Map<String,Object> fkMap = fkList.get(i);
			fw.write("ALTER TABLE "+fkMap.get("FKTABLE_NAME")+" ");
			fw.write("ADD CONSTRAINTS "+fkMap.get("FK_NAME")+" FOREIGN KEY (");

			List<String> fkColumnList = (List<String>)fkMap.get("FKCOLUMN_NAME");
			List<String> pkColumnList = (List<String>)fkMap.get("PKCOLUMN_NAME");

			for(int c=0;(fkColumnList!=null)&&(c<fkColumnList.size());c++) {
				fw.write((c==0?"":", ")+fkColumnList.get(c));
			}
			
			fw.write(") ");
			fw.write("REFERENCES "+fkMap.get("PKTABLE_NAME")+" (");

			for(int c=0;(pkColumnList!=null)&&(c<pkColumnList.size());c++) {
				fw.write((c==0?"":", ")+pkColumnList.get(c));
			}

			fw.write(");"+"\n");
		}

		fw.write("\n");

		// sequenceList is null when ddlScript's source is neither Oracle nor Tibero, and this loop
		// then writes nothing.
		for(int i=0;(sequenceList!=null)&&(i<sequenceList.size());i++) {

			Map<String,Object> sequenceInfo = sequenceList.get(i);

			StringBuffer sb = new StringBuffer();
			sb.append("CREATE SEQUENCE "+StringUtil.rpad((String)sequenceInfo.get("SEQUENCE_NAME"),30," "));
			sb.append("INCREMENT BY "+sequenceInfo.get("INCREMENT_BY"));
			sb.append(" MINVALUE "+sequenceInfo.get("MIN_VALUE"));
			sb.append(" MAXVALUE "+sequenceInfo.get("MAX_VALUE"));

			sb.append("N".equals(sequenceInfo.get("CYCLE_FLAG")) ? " NOCYCLE " : " CYCLE ");
			sb.append("N".equals(sequenceInfo.get("ORDER_FLAG")) ? " NOORDER " : " ORDER ");

			fw.write(sb.toString().trim()+";"+"\n");

		}

		return fw;
	}


	/**
	 * MySQL form of the writer. Table and column remarks become inline COMMENT clauses, VARBINARY
	 * and BINARY are sized like the text types, and the index named PRIMARY is skipped along with
	 * IS_PK ones. Foreign keys are added without a constraint name, and no sequence section is
	 * written. Type names come from the source unchanged, so a script built from an Oracle source
	 * keeps names such as VARCHAR2 and NUMBER.
	 */
	@SuppressWarnings("unchecked")
	public FileWriter saveMySQLScript(FileWriter fw, List<Map<String,Object>> tableSchema, Map<String, Map<String, Map<String, Object>>> indexSchema) throws Exception {

		List<Map<String,Object>> fkList = new ArrayList<Map<String,Object>>();

		for(int i=0;(tableSchema!=null)&&(i<tableSchema.size());i++) {

			Map<String,Object> tableInfo = tableSchema.get(i);

			List<Map<String,Object>> columnList = (List<Map<String,Object>>)tableInfo.get("COLUMNS");

			fw.write("CREATE TABLE "+tableInfo.get("TABLE_NAME")+" ("+"\n");

			List<String> pkColList = new ArrayList<String>();

			for(int c=0;(columnList!=null)&&(c<columnList.size());c++) {
				Map<String,Object> columnInfo = columnList.get(c);
				String size = "";
				// VARBINARY needs its length in MySQL, and BINARY would otherwise default to one byte.
				if(!("VARCHAR2".equals(columnInfo.get("TYPE_NAME")) || "VARCHAR".equals(columnInfo.get("TYPE_NAME")) || "CHAR".equals(columnInfo.get("TYPE_NAME")) || "VARBINARY".equals(columnInfo.get("TYPE_NAME")) || "BINARY".equals(columnInfo.get("TYPE_NAME")))) {
					if(("NUMBER".equals(columnInfo.get("TYPE_NAME")) || "DECIMAL".equals(columnInfo.get("TYPE_NAME")))&&(NumUtil.toInt(columnInfo.get("COLUMN_SIZE"),0)>0)) {
						size = "("+columnInfo.get("COLUMN_SIZE") + (((columnInfo.get("DECIMAL_DIGITS")==null)||(NumUtil.toInt(columnInfo.get("DECIMAL_DIGITS"),0)<=0))?"":(","+columnInfo.get("DECIMAL_DIGITS")))+")";
					}
				}
				else {
					size = "("+columnInfo.get("COLUMN_SIZE")+")";
				}
				// COMMENT follows inside the trimmed part, after the 15-wide NOT NULL field. For a
				// nullable column that field is all spaces, so the comment sits after the padding.
				// Example: NAME VARCHAR(50), nullable, with remark X gives the padded name and
				// type, 15 spaces, then COMMENT 'X'.
				fw.write(StringUtil.rpad("",13," ")+StringUtil.rpad((String)columnInfo.get("COLUMN_NAME"),25," ")+(
						StringUtil.rpad(columnInfo.get("TYPE_NAME")+size+" ",15," ")+
						StringUtil.rpad(("YES".equals(columnInfo.get("IS_NULLABLE"))?"":"NOT NULL"),15," ") +
						((columnInfo.get("REMARKS")!=null&&!"".equals(columnInfo.get("REMARKS")))?("COMMENT '"+columnInfo.get("REMARKS")+"'"):"")
					).trim() + (c<(columnList.size()-1)?",\n":""));
				if("YES".equals(columnInfo.get("IS_PRIMARYKEY"))) pkColList.add((String)columnInfo.get("COLUMN_NAME"));
			}

			if(pkColList.size() > 0) {
				fw.write(",\n");
				fw.write(StringUtil.rpad("",13," ")+"CONSTRAINT PK_"+(((String)tableInfo.get("TABLE_NAME")).startsWith("TB_")&&(((String)tableInfo.get("TABLE_NAME")).length()>3)?((String)tableInfo.get("TABLE_NAME")).substring(3):((String)tableInfo.get("TABLE_NAME")))+" PRIMARY KEY (");
				for(int c=0;(pkColList!=null)&&(c<pkColList.size());c++) {
					fw.write((c>0?", ":"")+pkColList.get(c));
				}
				fw.write(")"+"\n");
			}

			// The closing parenthesis, an optional table COMMENT and the semicolon share one line.
			fw.write(StringUtil.rpad("",12," ")+")");
			if((tableInfo.get("REMARKS")!=null&&!"".equals(tableInfo.get("REMARKS")))) fw.write(" COMMENT '"+tableInfo.get("REMARKS")+"'");
			fw.write(";"+"\n");
			fw.write("\n");

			Map<String, Map<String, Object>> keyMap = getImportedKey((String)tableInfo.get("TABLE_NAME"));

			Iterator<String> iter = keyMap.keySet().iterator();

			while(iter.hasNext()) {
				String key = iter.next();
				Map<String,Object> fkMap = keyMap.get(key);
				fkList.add(fkMap);
			}

			Map<String, Map<String, Object>> indexMap = indexSchema.get((String)tableInfo.get("TABLE_NAME"));

			Iterator<String> indexIter = indexMap.keySet().iterator();

			while(indexIter.hasNext()) {
				String indexName = indexIter.next();

				// MySQL names the primary key index PRIMARY. Skipping that name also covers a key
				// index the IS_PK check left unmarked.
				if("PRIMARY".equals(indexName)) continue;

				if((indexMap.get(indexName).get("IS_PK")!=null)&&(boolean)indexMap.get(indexName).get("IS_PK")) continue;

				boolean isUnique = (indexMap.get(indexName).get("NONE_UNIQUE")!=null)&&(!(boolean)indexMap.get(indexName).get("NONE_UNIQUE"));

				fw.write("CREATE "+(isUnique?"UNIQUE ":"")+"INDEX "+indexName+" ON "+(String)tableInfo.get("TABLE_NAME")+" (");

				List<Map<String,String>> indexColumnList = (List<Map<String,String>>)indexMap.get(indexName).get("COLUMN_LIST");

				for(int c=0;(indexColumnList!=null)&&(c<indexColumnList.size());c++) {
					// Only exactly D writes DESC. Any other non-null value, A included, writes
					// ASC.
					fw.write((c==0?"":", ") + indexColumnList.get(c).get("COLUMN_NAME") + (indexColumnList.get(c).get("ASC_OR_DESC")==null?"":(" "+(("D".equals(indexColumnList.get(c).get("ASC_OR_DESC")))?"DESC":"ASC"))));
				}

				fw.write(");"+"\n");
				fw.write("\n");
			}

		}

		// No constraint name is written, so the target database names each foreign key itself.
		for(int i=0;(fkList!=null)&&(i<fkList.size());i++) {
			Map<String,Object> fkMap = fkList.get(i);
			fw.write("ALTER TABLE "+fkMap.get("FKTABLE_NAME")+" ");
			fw.write("ADD FOREIGN KEY (");

			List<String> fkColumnList = (List<String>)fkMap.get("FKCOLUMN_NAME");
			List<String> pkColumnList = (List<String>)fkMap.get("PKCOLUMN_NAME");

			for(int c=0;(fkColumnList!=null)&&(c<fkColumnList.size());c++) {
				fw.write((c==0?"":", ")+fkColumnList.get(c));
			}
			
			fw.write(") ");
			fw.write("REFERENCES "+fkMap.get("PKTABLE_NAME")+" (");

			for(int c=0;(pkColumnList!=null)&&(c<pkColumnList.size());c++) {
				fw.write((c==0?"":", ")+pkColumnList.get(c));
			}

			fw.write(");"+"\n");
		}

		fw.write("\n");

		return fw;

	}
	
	/**
	 * MariaDB output is the MySQL output.
	 */
	public FileWriter saveMariaScript(FileWriter fw, List<Map<String,Object>> tableSchema, Map<String, Map<String, Map<String, Object>>> indexSchema) throws Exception {
		return saveMySQLScript(fw, tableSchema, indexSchema);
	}

	/**
	 * Reads the tables and indexes for the configured pattern, and also the sequences when the
	 * source is Oracle or Tibero. It then writes the script for the target dialect to filePath and
	 * closes the writer. outDB is matched case-insensitively against ORACLE, MYSQL, MARIA and
	 * TIBERO. Null or any other value keeps the current outDBType. When outDBType is MSSQL or
	 * null, no writer runs and the file is left empty.
	 */
	public File ddlScript(String outDB, String filePath) throws Exception {

		List<Map<String,Object>> tableSchema = getTableSchemas(tableNamePattern);

		Map<String, Map<String, Map<String, Object>>> indexSchema = getIndexSchemas(tableNamePattern);
		
		List<Map<String,Object>> sequenceList = null;

		File file = new File(filePath);
		
		// Opening the FileWriter creates or truncates the file at once, before any script text
		// exists.
		FileWriter fw = new FileWriter(file);

		if(dbType==DB.ORACLE) sequenceList = getSequenceSchemas();
		else if(dbType==DB.TIBERO) sequenceList = getSequenceSchemas();

		if(outDB!=null && "ORACLE".equals(outDB.toUpperCase())) {
			outDBType = DB.ORACLE;
		} else if(outDB!=null && "MYSQL".equals(outDB.toUpperCase())) {
			outDBType = DB.MYSQL;
		} else if(outDB!=null && "MARIA".equals(outDB.toUpperCase())) {
			outDBType = DB.MARIA;
		} else if(outDB!=null && "TIBERO".equals(outDB.toUpperCase())) {
			outDBType = DB.TIBERO;
		}

		if(outDBType==DB.ORACLE) {
			saveOracleScript(fw, tableSchema, indexSchema, sequenceList);
		} else if(outDBType==DB.MYSQL) {
			saveMySQLScript(fw, tableSchema, indexSchema);
		} else if(outDBType==DB.MARIA) {
			saveMariaScript(fw, tableSchema, indexSchema);
		}else if(outDBType==DB.TIBERO) {
			saveTiberoScript(fw, tableSchema, indexSchema, sequenceList);
		}
		
		// Closing flushes the buffered script. The writer methods above only write to it.
		fw.close();
		
		return file;

	}

}
