/*
 * One filter condition for a list query: a condition string, a field name, a field type and a
 * value, all strings with plain accessors and no checks.
 */
package com.example.ylc_gys.ui.main.fragment.bean;

/**
 * 列表查询的过滤条件
 */
public class ContactInfo {
    private String condition;
    private String field;
    private String fieldType;
    /**
     * The value is held as a String whatever fieldType says, so any conversion happens outside
     * this class.
     */
    private String value;

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
