/*
 * Holds one column's metadata as DBUtils.getTableColumns returns it, in column order; for a
 * VARCHAR(20) NOT NULL column the tests expect nullAble "0" and jdbcType "varchar(20)", giving the
 * full type with its length.
 */
package com.nortarix.commons.utils.db;

/**
 * 数据库表的列
 */
public class TableColumn {
    private String name;
    /**
     * 可为空:'1'是,'0'否
     */
    private String nullAble;
    /**
     * Order value for the column; the schema test expects 10 and 20 for the first two columns, so
     * it is not a zero-based index.
     */
    private Integer sort;
    private String comments;
    private String jdbcType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNullAble() {
        return nullAble;
    }

    public void setNullAble(String nullAble) {
        this.nullAble = nullAble;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getJdbcType() {
        return jdbcType;
    }

    public void setJdbcType(String jdbcType) {
        this.jdbcType = jdbcType;
    }
}
