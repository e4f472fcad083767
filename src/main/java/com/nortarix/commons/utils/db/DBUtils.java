/*
 * Sends schema lookups to the MySQL helpers according to the appbase.dbType property, which is
 * read again on each call.
 */
package com.nortarix.commons.utils.db;

import com.nortarix.commons.enums.db.DBEnum;
import com.nortarix.commons.utils.SpringUtils;

import java.util.List;

public class DBUtils {

    /**
     * 获取所有表名
     *
     * @return
     */
    public static List<Table> getTableNames() {
        DBEnum dbType = SpringUtils.getDBType();
        // Only MySQL has a branch; any other DBEnum constant falls through to return null.
        switch (dbType) {
            case MySQL:
                return MySqlUtils.getTables();
        }
        return null;
    }

    /**
     * 获取表的列
     *
     * @return
     */
    public static List<TableColumn> getTableColumns(String tableName) {
        DBEnum dbType = SpringUtils.getDBType();
        switch (dbType) {
            case MySQL:
                return MySqlUtils.getTableColumns(tableName);
        }
        return null;
    }

    /**
     * 获取表的主键
     *
     * @return
     */
    public static List<String> getTablePK(String tableName) {
        DBEnum dbType = SpringUtils.getDBType();
        switch (dbType) {
            case MySQL:
                return MySqlUtils.getTablePK(tableName);
        }
        return null;
    }


}
