package com.nortarix.commons.vo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;

/**
 * UI组件选项
 */
public class Option implements Comparable<Option> {
    /**
     * Both the parent link and the cascader paths match on this text.
     */
    private String value;
    private String label;
    /**
     * Holds the parent's value, not an object reference; UIUtils.tree leaves out an option whose
     * pid matches no option's value.
     */
    private String pid;
    /**
     * UIUtils.cascader sets this on options that have no leaf beneath them.
     */
    private boolean disabled;
    private List<Option> children;

    /**
     * The list is only created on the first add, so an option that never receives a child keeps
     * children null rather than an empty list, as UIUtilsTest checks.
     */
    public void addChildren(Option option) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(option);
    }

    @Override
    public int compareTo(Option option) {
        // Orders by value alone, so UIUtils.tree sorts roots and siblings by value;
        // ObjectUtils.compare places a null value before any non-null value.
        return ObjectUtils.compare(value, option.value);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public List<Option> getChildren() {
        return children;
    }

    public void setChildren(List<Option> children) {
        this.children = children;
    }
}
