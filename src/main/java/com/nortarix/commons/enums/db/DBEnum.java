/*
 * The tests expect the appbase.dbType value "MySQL" to resolve to this constant through
 * SpringUtils.getDBType.
 */
package com.nortarix.commons.enums.db;

/**
 * 数据库类型,对应配置appbase.dbType
 */
public enum DBEnum {
    MySQL
}
