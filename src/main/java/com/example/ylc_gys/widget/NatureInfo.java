/*
 * One drop-down item with five optional string fields; being Serializable it can be put into an
 * Intent or Bundle as a Serializable extra, and NatureTaxpayerBean collects lists of it.
 */
package com.example.ylc_gys.widget;

import java.io.Serializable;

/**
 * 下拉数据项（纳税人性质、行业、单位类型）
 */
public class NatureInfo implements Serializable {
    private String id;
    private String name;
    private String value;
    private String label;
    private String key;

    /**
     * The empty constructor lets bean-style parsers build an instance and then fill it through the
     * setters.
     */
    public NatureInfo() {
    }

    public NatureInfo(String id, String name, String value, String label, String key) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.label = label;
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
