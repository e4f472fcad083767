/*
 * Holds a database table's name and comment as DBUtils.getTableNames returns them; it is a plain
 * bean and is separate from the Table annotation with the same simple name.
 */
package com.nortarix.commons.utils.db;

/**
 * 数据库表
 */
public class Table {
    private String name;
    private String comments;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
