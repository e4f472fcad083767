package com.nortarix.commons.annotation.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表单组件,生成表单控制器
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface UiForm {
    /**
     * 是否生成查询接口
     */
    boolean hasQuery() default true;
}
