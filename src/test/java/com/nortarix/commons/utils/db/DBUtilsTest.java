/*
 * Runs DBUtils and MySqlUtils against a real database through TestConfig. Each test starts from a
 * freshly created two-column table with comments, and the table is dropped again afterward.
 * readsSchema checks table, column and primary key metadata. builtSqlRuns executes SQL fragments
 * that MySqlUtils builds.
 */
package com.nortarix.commons.utils.db;

import com.nortarix.commons.TestConfig;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SpringJUnitConfig(TestConfig.class)
class DBUtilsTest {

    /**
     * The tests filter the schema results by this name, so other tables in the database do not
     * affect them.
     */
    private static final String TABLE = "commons_schema_test";

    @Autowired
    JdbcTemplate jdbcTemplate;

    @BeforeEach
    void createTable() {
        // The table is dropped before creation so that a table left by an interrupted run does not
        // make CREATE TABLE fail.
        dropTable();
        // The table and column comments are what readsSchema expects to read back as comments.
        jdbcTemplate.execute("CREATE TABLE " + TABLE + " (code VARCHAR(20) NOT NULL PRIMARY KEY COMMENT 'key',"
                + " title VARCHAR(50) NULL COMMENT 'title') COMMENT 'schema test'");
    }

    @AfterEach
    void dropTable() {
        jdbcTemplate.execute("DROP TABLE IF EXISTS " + TABLE);
    }

    @Test
    void readsSchema() {
        // getTableNames lists every table in the schema, so the test keeps only its own table and
        // expects exactly one match.
        List<Table> tables = DBUtils.getTableNames().stream().filter(t -> TABLE.equals(t.getName())).collect(Collectors.toList());
        assertEquals(1, tables.size());
        assertEquals("schema test", tables.get(0).getComments());

        List<TableColumn> columns = DBUtils.getTableColumns(TABLE);
        assertEquals(Arrays.asList("code", "title"), columns.stream().map(TableColumn::getName).collect(Collectors.toList()));
        // The NOT NULL key column reads "0" and the NULL column reads "1", in column order.
        assertEquals(Arrays.asList("0", "1"), columns.stream().map(TableColumn::getNullAble).collect(Collectors.toList()));
        assertEquals(Arrays.asList(10, 20), columns.stream().map(TableColumn::getSort).collect(Collectors.toList()));
        assertEquals(Arrays.asList("key", "title"), columns.stream().map(TableColumn::getComments).collect(Collectors.toList()));
        assertEquals(Arrays.asList("varchar(20)", "varchar(50)"), columns.stream().map(TableColumn::getJdbcType).collect(Collectors.toList()));

        assertEquals(Arrays.asList("code"), DBUtils.getTablePK(TABLE));
        // MySqlUtils.getTableNames is expected to return the names in upper case.
        assertTrue(MySqlUtils.getTableNames().contains(TABLE.toUpperCase()));
    }

    @Test
    void builtSqlRuns() {
        // The concat expression must evaluate to the joined text when selected.
        assertEquals("a-b", jdbcTemplate.queryForObject("SELECT " + MySqlUtils.concat("'a'", "'-'", "'b'"), String.class));
        // The split result is a full query that returns one row per comma-separated item, here a,
        // b and c.
        assertEquals(Arrays.asList("a", "b", "c"), jdbcTemplate.queryForList(MySqlUtils.split("'a,b,c'"), String.class));
    }
}
