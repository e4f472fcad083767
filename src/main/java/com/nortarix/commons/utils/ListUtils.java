/*
 * Static helper that builds a list which, unlike the fixed-size result of Arrays.asList, accepts
 * add and remove calls.
 */
package com.nortarix.commons.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListUtils {

    /**
     * 创建可添加元素的list
     */
    @SafeVarargs
    public static <T> List<T> newList(T... values) {
        return new ArrayList<>(Arrays.asList(values));
    }
}
