/*
 * Static helper that returns a mutable HashMap already holding one entry, so callers can keep
 * adding entries.
 */
package com.nortarix.commons.utils;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {

    /**
     * 创建可添加元素的map
     */
    public static Map<String, Object> newMap(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
