/*
 * Runs one SQL text on the caller's connection. execute collects the #{name} placeholders in
 * order, swaps each for a JDBC '?' and binds the matching param values. It then reads any result
 * set into a header list and a list of row maps. toCellValue narrows driver types so that each
 * cell holds one of a few plain Java types.
 */
package com.pritevio.common.tools.sql;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One SQL statement. Named parameters #{name} are bound from the parameter map; the caller's
 * connection is never closed. The result holds "header" (COLUMN_NAME = column label, in select
 * order) and "result" (one map per row keyed by those labels), with values as String, Integer,
 * Long, Double, BigDecimal, Boolean or java.util.Date.
 */
public class Statement {
	/**
	 * Spaces inside the braces are allowed, so #{ id } and #{id} both give the name id; a name
	 * stops at whitespace or '}'.
	 */
	private static final Pattern PARAM = Pattern.compile("#\\{\\s*([^}\\s]+)\\s*\\}");

	protected String sql;

	public Statement(String sql) {
		this.sql = sql;
	}

	public Map<String, Object> execute(Connection connection, Map<String, Object> param) throws SQLException {
		List<String> names = new ArrayList<String>();
		Matcher matcher = PARAM.matcher(sql);
		// A name used twice is collected twice and bound at both positions, since every occurrence
		// becomes its own '?'.
		while (matcher.find()) {
			names.add(matcher.group(1));
		}
		Map<String, Object> result = new HashMap<String, Object>();
		List<Map<String, Object>> header = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		result.put("header", header);
		result.put("result", rows);
		// replaceAll resets the matcher and rewrites every placeholder: "where a = #{a} and b = #{
		// b }" becomes "where a = ? and b = ?", with names [a, b].
		try (PreparedStatement ps = connection.prepareStatement(matcher.replaceAll("?"))) {
			for (int i = 0; i < names.size(); i++) {
				// A null param map or a missing key passes null to setObject instead of failing
				// here.
				ps.setObject(i + 1, param == null ? null : param.get(names.get(i)));
			}
			// execute returns false for an update count, so an update gives back the result with
			// an empty header and no rows.
			if (!ps.execute()) {
				return result;
			}
			try (ResultSet rs = ps.getResultSet()) {
				ResultSetMetaData meta = rs.getMetaData();
				for (int c = 1; c <= meta.getColumnCount(); c++) {
					Map<String, Object> column = new HashMap<String, Object>();
					column.put("COLUMN_NAME", meta.getColumnLabel(c));
					header.add(column);
				}
				while (rs.next()) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					for (int c = 1; c <= meta.getColumnCount(); c++) {
						// Rows are keyed by column label, so two columns with the same label keep
						// only the later value in the row, while header lists both.
						row.put(meta.getColumnLabel(c), toCellValue(rs.getObject(c)));
					}
					rows.add(row);
				}
			}
		}
		return result;
	}

	/**
	 * Turns the driver's other value types into the ones a spreadsheet cell takes.
	 */
	protected static Object toCellValue(Object value) {
		if (value instanceof Short || value instanceof Byte) return ((Number) value).intValue();
		// Going through toString keeps the printed float digits: 0.1f becomes 0.1, not the
		// 0.10000000149... that a widening cast gives.
		if (value instanceof Float) return Double.valueOf(value.toString());
		if (value instanceof BigInteger) return new BigDecimal((BigInteger) value);
		if (value instanceof byte[]) return new String((byte[]) value, StandardCharsets.UTF_8);
		if (value instanceof java.sql.Date) return new java.util.Date(((java.sql.Date) value).getTime());
		if (value instanceof java.sql.Timestamp) return new java.util.Date(((java.sql.Timestamp) value).getTime());
		if (value instanceof java.sql.Time) return value.toString();
		// Local date-times carry no zone, so they are read in the JVM default zone; a LocalDate
		// becomes midnight of that day in that zone.
		if (value instanceof LocalDateTime) return java.util.Date.from(((LocalDateTime) value).atZone(ZoneId.systemDefault()).toInstant());
		if (value instanceof LocalDate) return java.util.Date.from(((LocalDate) value).atStartOfDay(ZoneId.systemDefault()).toInstant());
		if (value instanceof OffsetDateTime) return java.util.Date.from(((OffsetDateTime) value).toInstant());
		if (value instanceof LocalTime || value instanceof java.sql.Clob) return value.toString();
		return value;
	}
}
