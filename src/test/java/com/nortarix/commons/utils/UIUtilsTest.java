package com.nortarix.commons.utils;

import com.nortarix.commons.enums.BaseEnum;
import com.nortarix.commons.vo.Option;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Checks UIUtils: path from a class equals path from its package and simple name, tree builds
 * option trees, cascader fills value paths and disabled flags, and getOptions turns an enum into
 * options. option gives each Option the same value and label.
 */
class UIUtilsTest {

    enum Gender implements BaseEnum {
        MALE("男"), FEMALE("女");

        private final String desc;

        Gender(String desc) {
            this.desc = desc;
        }

        @Override
        public String getDesc() {
            return desc;
        }
    }

    @Test
    void pathIsTheSameForNamesAndClass() {
        assertEquals(UIUtils.path(UIUtilsTest.class), UIUtils.path("com.nortarix.commons.utils", "UIUtilsTest"));
    }

    @Test
    void treeNestsOptionsAndLeavesOutUnknownParents() {
        // Options are passed out of order, with "x" pointing at a parent value that no option has.
        Option a = option("a", null);
        Option d = option("d", null);
        Option c = option("c", "a");
        Option b = option("b", "a");
        Option orphan = option("x", "missing");

        List<Option> roots = UIUtils.tree(Arrays.asList(d, c, orphan, a, b));

        // Roots and children come out sorted by value through Option.compareTo, giving a, d and
        // then b, c. The orphan is left out completely, and d keeps null children because none
        // were added.
        assertEquals(Arrays.asList(a, d), roots);
        assertEquals(Arrays.asList(b, c), a.getChildren());
        assertNull(d.getChildren());
    }

    @Test
    void cascaderOverThreeLevels() {
        Option p1 = option("p1", null);
        Option p2 = option("p2", null);
        Option m1 = option("m1", "p1");
        Option m2 = option("m2", "p1");
        List<Option> top = Arrays.asList(p1, p2);

        // Takes one list per level, top first; children link to parents through pid.
        Map<String, Object> cascader = UIUtils.cascader(top, Arrays.asList(m1, m2),
                Arrays.asList(option("l1", "m1"), option("l2", "m1")));

        Map<String, List<String>> values = new HashMap<>();
        values.put("l1", Arrays.asList("p1", "m1", "l1"));
        values.put("l2", Arrays.asList("p1", "m1", "l2"));
        // Each leaf value maps to the chain of values from the top, for example l1 to p1, m1, l1.
        assertEquals(values, cascader.get("values"));
        assertEquals(top, cascader.get("options"));
        assertEquals(Arrays.asList(m1, m2), p1.getChildren());
        assertFalse(p1.isDisabled() || m1.isDisabled());
        // p2 has no children, and m2 has no leaves, so both are disabled; p1 and m1 lead to leaves
        // and stay enabled.
        assertTrue(p2.isDisabled() && m2.isDisabled());
    }

    @Test
    void cascaderOverOneLevelOrNone() {
        Option a = option("a", null);
        Option b = option("b", null);

        // With a single level, every option is a leaf, so each value maps to a list holding only
        // itself and none is disabled. Calling cascader with no levels gives an empty map.
        Map<String, Object> cascader = UIUtils.cascader(Arrays.asList(a, b));

        Map<String, List<String>> values = new HashMap<>();
        values.put("a", Arrays.asList("a"));
        values.put("b", Arrays.asList("b"));
        assertEquals(values, cascader.get("values"));
        assertFalse(a.isDisabled() || b.isDisabled());
        assertTrue(UIUtils.cascader().isEmpty());
    }

    @Test
    void getOptionsOfEnum() {
        // Options follow declaration order: each value is the constant name and each label is
        // getDesc.
        List<Option> options = UIUtils.getOptions(Gender.class);

        assertEquals(Arrays.asList("MALE", "FEMALE"), options.stream().map(Option::getValue).collect(Collectors.toList()));
        assertEquals(Arrays.asList("男", "女"), options.stream().map(Option::getLabel).collect(Collectors.toList()));
    }

    private static Option option(String value, String pid) {
        Option option = new Option();
        option.setValue(value);
        option.setLabel(value);
        option.setPid(pid);
        return option;
    }
}
