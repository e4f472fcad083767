/*
 * Works with parent links in flat tree data. completePid takes a list of selected ids and adds
 * every ancestor of each, found by walking an id-to-pid map built from all nodes. tree nests row
 * maps under their parents by adding them to a "children" list on each parent map.
 */
package com.nortarix.commons.utils;

import com.nortarix.commons.tree.TreeId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;

public class TreeUtils {

    public static List<Long> completePid(List<TreeId> allTreeIds, List<Long> treeIds) {
        // A repeated id keeps the pid of its last occurrence.
        Map<Long, Long> allTreeIdMap = new HashMap<>();

        for (TreeId treeId : allTreeIds) {
            allTreeIdMap.put(treeId.getId(), treeId.getPid());
        }

        // Keeps first-seen order and drops repeats: with 3→2, 2→1 and 1 having a null pid, treeIds
        // [3] gives [3, 2, 1].
        Set<Long> completePidTreeIds = new LinkedHashSet<>();//保证有序

        for (Long treeId : treeIds) {
            completePidTreeIds.add(treeId);

            completePid(allTreeIdMap, treeId, completePidTreeIds);

        }

        return new ArrayList<>(completePidTreeIds);

    }

    /**
     * The recursion stops when the id is not in the map or its pid is null.
     */
    private static void completePid(Map<Long, Long> allTreeIdMap, long id, Set<Long> completePidTreeIds) {
        Long pid = allTreeIdMap.get(id);
        if (pid != null) {
            completePidTreeIds.add(pid);
            completePid(allTreeIdMap, pid, completePidTreeIds);
        }
    }

    public static List<Map<String,Object>> tree(List<Map<String,Object>> data,String parentColumnName){
        if (CollectionUtils.isEmpty(data)){
            // Empty or null input gives null, not an empty list.
            return null;
        }

        Map<Integer,Map<String,Object>> idObject = new LinkedHashMap<>();
        for (Map<String,Object> rowData : data) {
            // The rows themselves are stored, so the children lists are added to the caller's
            // maps; each id must print as an int.
            idObject.put(Integer.parseInt(rowData.get("id").toString()), rowData);
        }

        List<Map<String,Object>> root = new ArrayList<>();
        for (Map<String,Object> rowData : data){
            // Rows whose parent column is null become roots, kept in input order.
            if (rowData.get(parentColumnName)==null){
                root.add(rowData);
            }else {
                int pid = Integer.parseInt(rowData.get(parentColumnName).toString());
                // Parents come from the map of all rows, so a parent may appear after its child in
                // data.
                Map<String,Object> parent = idObject.get(pid);
                if (!parent.containsKey("children")){
                    parent.put("children",new ArrayList<>());
                }
                List<Map<String,Object>> children = (List<Map<String,Object>>)parent.get("children");
                children.add(rowData);
            }
        }
        return root;
    }


}
