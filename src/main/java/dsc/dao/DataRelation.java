/*
 * Holds the matching field names of a parent-child table relation, as two parallel arrays. Each
 * side can be set from a comma-separated string or from an array, and the relation pairs the
 * entries by position.
 */
package dsc.dao;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * 表关系定义
 * 
 **/
public class DataRelation {

    private String[] childField;
    private String[] parentField;

    public DataRelation() {
    }

    public DataRelation(String parent, String child) {
        // StringUtils.split treats runs of commas as one separator and returns null for null
        // input. For example, "a,,b" gives [a, b].
        this.parentField = StringUtils.split(parent, ",");
        this.childField = StringUtils.split(child, ",");
    }

    public String[] getChildField() {
        return childField;
    }

    public String[] getParentField() {
        return parentField;
    }

    public void setChildField(String child) {
        this.childField = StringUtils.split(child, ",");
    }

    public void setChildField(String[] child) {
        // The array reference is stored as given, so later changes to the caller's array show
        // through the getter.
        this.childField = child;
    }

    public void setParentField(String parent) {
        this.parentField = StringUtils.split(parent, ",");
    }

    public void setParentField(String[] parent) {
        this.parentField = parent;
    }

}
