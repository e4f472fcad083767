/*
 * Reads table, column and primary-key metadata of the connection's current database from
 * information_schema through the shared JdbcTemplate, and builds MySQL SQL fragments as plain
 * strings.
 */
package com.nortarix.commons.utils.db;

import com.nortarix.commons.utils.SpringUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;

public class MySqlUtils {

	/**
	 * 查询数据库表名称
	 *
	 * @return
	 */
	public static List<String> getTableNames() {
		// Names are upper-cased, and database() limits the result to the schema of the connection.
		String sql = "SELECT UPPER(t.table_name) AS name FROM information_schema.`TABLES` t WHERE t.TABLE_SCHEMA = (select database()) ";
		return SpringUtils.getJdbcTemplate().queryForList(sql, String.class);
	}

	public static List<Table> getTables() {
		String sql = "SELECT t.table_name AS name,t.TABLE_COMMENT AS comments FROM information_schema.`TABLES` t WHERE t.TABLE_SCHEMA = (select database()) ";
		// BeanPropertyRowMapper fills the Table properties that match the aliases name and
		// comments.
		return SpringUtils.getJdbcTemplate().query(sql, new BeanPropertyRowMapper<>(Table.class));

	}

	/**
	 * 查询表的列信息
	 *
	 * @return
	 */
	public static List<TableColumn> getTableColumns(String tableName) {
		// nullAble is '1' for a nullable column and '0' otherwise; sort is the ordinal position
		// times ten, so the third column gets 30.
		String sql = "SELECT " +
				"\tt.COLUMN_NAME AS name, " +
				"\t(CASE WHEN t.IS_NULLABLE = 'YES' THEN '1' ELSE '0' END) AS nullAble, " +
				"\t(t.ORDINAL_POSITION * 10) AS sort, " +
				"\tt.COLUMN_COMMENT AS comments, " +
				"\tt.COLUMN_TYPE AS jdbcType " +
				"FROM information_schema.`COLUMNS` t " +
				"WHERE t.TABLE_SCHEMA = (select database()) AND t.TABLE_NAME = ? " +
				"ORDER BY t.ORDINAL_POSITION";
		return SpringUtils.getJdbcTemplate().query(sql, new BeanPropertyRowMapper<>(TableColumn.class), tableName);

	}

	/**
	 * 查询表的主键
	 *
	 * @return
	 */
	public static List<String> getTablePK(String tableName) {
		String sql = "SELECT " +
				"lower(au.COLUMN_NAME) AS columnName FROM information_schema.`COLUMNS` au " +
				"WHERE au.TABLE_SCHEMA = (select database()) AND au.COLUMN_KEY='PRI' AND au.TABLE_NAME = ? ";
		// One lower-cased name for each column of the primary key, so a composite key gives
		// several entries.
		return SpringUtils.getJdbcTemplate().queryForList(sql, String.class, tableName);
	}

	public static String concat(String... fields) {
		// concat("a", "b") gives "CONCAT(a,b)".
		return "CONCAT(" + StringUtils.join(fields, ",") + ")";
	}

	public static String split(String field) {
		// Gives one row per comma-separated item, counted as commas plus one, so "x,y" yields rows
		// x and y; the count of rows in mysql.help_topic caps the number of items, and field is
		// put into the SQL text as it stands.
		return "SELECT SUBSTRING_INDEX(SUBSTRING_INDEX("+field+",',',help_topic_id+1),',',-1) AS num " +
				"FROM  mysql.help_topic " +
				"WHERE help_topic_id < LENGTH("+field+")-LENGTH(REPLACE("+field+",',',''))+1";
	}
}
