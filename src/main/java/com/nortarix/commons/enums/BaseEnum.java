/*
 * Enums implement this to supply descriptive text; the tests expect UIUtils.getOptions to pair it
 * with each constant's name.
 */
package com.nortarix.commons.enums;

/**
 * 枚举基础接口,UI选项的标签取自getDesc
 */
public interface BaseEnum {
    String getDesc();
}
