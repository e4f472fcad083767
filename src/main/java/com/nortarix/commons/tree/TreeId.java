/*
 * Holds a node id and its parent id. TreeUtils.completePid follows pid links among these to add
 * ancestors, and a null pid marks a root.
 */
package com.nortarix.commons.tree;

/**
 * 树节点id及父id
 */
public class TreeId {
    private Long id;
    private Long pid;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }
}
