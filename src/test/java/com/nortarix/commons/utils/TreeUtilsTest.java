package com.nortarix.commons.utils;

import com.nortarix.commons.tree.TreeId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Checks TreeUtils on small trees: completePid adds each id's ancestors, and tree nests rows held
 * as maps.
 */
class TreeUtilsTest {

    @Test
    void completePidAddsAncestorsOnce() {
        List<TreeId> all = Arrays.asList(treeId(1L, null), treeId(3L, 1L), treeId(5L, 3L), treeId(7L, 1L));

        // Tracing ids 5, 7, 3: id 5 adds itself and then its ancestors 3 and 1. Id 7 adds itself,
        // and its parent 1 is already present. Id 3 is already present. The result is 5, 3, 1, 7,
        // with no duplicates and in order of first appearance.
        assertEquals(Arrays.asList(5L, 3L, 1L, 7L), TreeUtils.completePid(all, Arrays.asList(5L, 7L, 3L)));
    }

    @Test
    void treeNestsRowsUnderTheirParent() {
        Map<String, Object> root = row(1, null);
        Map<String, Object> child = row(2, 1);
        Map<String, Object> grandChild = row(3, 2);
        Map<String, Object> otherRoot = row(4, null);

        // Input order puts children before their parents, so tree must not depend on parents
        // coming first. Roots with a null pid keep input order, and each child list is stored
        // under the "children" key of its parent row.
        List<Map<String, Object>> tree = TreeUtils.tree(Arrays.asList(grandChild, root, otherRoot, child), "pid");

        assertEquals(Arrays.asList(root, otherRoot), tree);
        assertEquals(Arrays.asList(child), root.get("children"));
        assertEquals(Arrays.asList(grandChild), child.get("children"));
    }

    private static TreeId treeId(Long id, Long pid) {
        TreeId treeId = new TreeId();
        treeId.setId(id);
        treeId.setPid(pid);
        return treeId;
    }

    private static Map<String, Object> row(Integer id, Integer pid) {
        Map<String, Object> row = new HashMap<>();
        row.put("id", id);
        row.put("pid", pid);
        return row;
    }
}
