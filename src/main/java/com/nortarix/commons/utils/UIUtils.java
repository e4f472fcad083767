/*
 * Builds data for UI components: MD5 keys for component paths, Option trees, a cascader structure
 * that links several levels of options, and Option lists from enums. tree and cascader change the
 * Option objects they receive, setting children and the disabled flag in place, and return those
 * same objects arranged under their roots.
 */
package com.nortarix.commons.utils;

import cn.hutool.crypto.SecureUtil;

import com.nortarix.commons.enums.BaseEnum;
import com.nortarix.commons.vo.Option;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class UIUtils {
    /**
     * 获取UI组件路径
     *
     * @param packageName 路径
     * @param className   类名
     * @return
     */
    public static String path(String packageName, String className) {
        // Package "a.b" with class "C" hashes "a.b.C", the same key that path(Class) gives for
        // top-level class a.b.C.
        return SecureUtil.md5(packageName + "." + className);
    }

    /**
     * 获取UI组件路径
     *
     * @param clazz class
     * @return
     */
    public static String path(Class<?> clazz) {
        return SecureUtil.md5(clazz.getName());
    }

    /**
     * 将list转换成tree数据
     *
     * @param options
     */
    public static List<Option> tree(List<Option> options) {
        List<Option> rootOptions = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(options)) {
            // Sorts the caller's list in place, so children are added in the natural order of
            // Option.
            Collections.sort(options);
            // Collectors.toMap throws IllegalStateException when two options share a value.
            Map<String, Option> optionMap = options.stream().collect(Collectors.toMap(Option::getValue, Function.identity()));
            for (Option option : options) {
                // An option whose pid names no option in the list gets no parent, and because its
                // pid is not blank it is not a root either, so it does not appear in the result.
                if (StringUtils.isNotBlank(option.getPid()) && optionMap.containsKey(option.getPid())) {
                    optionMap.get(option.getPid()).addChildren(option);
                }
            }
            for (Option option : options) {
                if (StringUtils.isBlank(option.getPid())) {
                    rootOptions.add(option);
                }

            }
        }
        return rootOptions;
    }

    /**
     * 将list转换成cascader数据
     *
     * @param optionsList key:树形结构组件值<br/>key:级联组件值,value:由树形结构节点的值组成
     */
    public static Map<String, Object> cascader(List<Option>... optionsList) {
        //无数据,返回空map
        if (optionsList == null || optionsList.length == 0) {
            return new HashMap<>();
        }
        //所有的级联选项禁用
        for (List<Option> options : optionsList) {
            // Everything starts disabled; an option is enabled only at the last level or when a
            // child on the next level links to it.
            options.forEach(option -> option.setDisabled(true));
        }

        //返回级联组件对应树形结构组件值数组
        Map<String, List<String>> values = new HashMap<>();

        // Walks from the deepest level up to level 0; level 0 has no parent level.
        for (int i = optionsList.length - 1; i >= 0; i--) {
            // Example with levels [A], [B with pid A], [C with pid B]: at i=2 values becomes {C:
            // [C]} and C goes under B, giving [B, C]; at i=1 B goes under A, giving {C: [A, B,
            // C]}.
            List<Option> options = optionsList[i];
            //初始化最后一集
            if (i == optionsList.length - 1) {
                options.forEach(option -> {
                    //启用最后一级数据
                    option.setDisabled(false);

                    // Each leaf starts a path keyed by its own value, and parents are later added
                    // to its front.
                    values.put(option.getValue(), ListUtils.newList(option.getValue()));
                });
            }
            //如果不是树得第一级，处理上一级数据中一个option还有children
            if ((i - 1) >= 0) {
                List<Option> parentOptions = optionsList[i - 1];
                // Option values must be unique within a level, or toMap throws.
                Map<String, Option> parentOptionsMap = parentOptions.stream().collect(Collectors.toMap(Option::getValue, Function.identity()));
                for (Option option : options) {
                    if (parentOptionsMap.keySet().contains(option.getPid())) {
                        Option parentOption = parentOptionsMap.get(option.getPid());
                        //启用上一级数据
                        parentOption.setDisabled(false);
                        //设置选项有子集
                        parentOption.addChildren(option);

                        // Every path is checked, and a parent is put in front only of paths that
                        // currently start with this option.
                        for (List<String> path : values.values()) {
                            if (path.get(0).equals(option.getValue())) {
                                path.add(0, parentOption.getValue());
                            }
                        }
                    }
                }
            }
        }


        Map<String, Object> map = new HashMap<>();
        // Only level 0 is returned, because the deeper levels are reached through the children
        // added above.
        map.put("options", optionsList[0]);
        map.put("values", values);
        return map;

    }

    /**
     * 获取enum相关数据
     *
     * @param enumClazz
     * @return
     */
    public static List<Option> getOptions(Class<?> enumClazz) {
        List<Option> options = new ArrayList<>();
        // The class must be an enum whose constants implement BaseEnum; for a class that is not an
        // enum, getEnumConstants returns null and the loop throws.
        Object[] enumConstants = enumClazz.getEnumConstants();
        for (Object enumConstant : enumConstants) {
            //枚举实现了BaseEnum接口
            Option option = new Option();
            // The value is the constant name, and the label comes from getDesc.
            option.setValue(((Enum) enumConstant).name());
            option.setLabel(((BaseEnum) enumConstant).getDesc());
            options.add(option);
        }
        return options;
    }

}
