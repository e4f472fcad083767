/*
 * Converts camelCase to upper underscore, for example user2Name to USER2_NAME, while HTTPCode
 * becomes HTTPCODE because runs of capitals are never split.
 */
package com.nortarix.commons.utils;

public class MyStringUtils {

    /**
     * 驼峰转大写下划线,如userName转为USER_NAME
     */
    public static String toUpperUnderscore(String str) {
        return str.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toUpperCase();
    }
}
