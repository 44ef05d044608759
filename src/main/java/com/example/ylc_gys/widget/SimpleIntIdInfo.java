/*
 * Pairs a boxed Integer id, which can be null, with a name; it is Serializable and keeps an empty
 * constructor so it can be filled through setters.
 */
package com.example.ylc_gys.widget;

import java.io.Serializable;

/**
 * 整数 id 与名称（省、市）
 */
public class SimpleIntIdInfo implements Serializable {
    private Integer id;
    private String name;

    public SimpleIntIdInfo() {
    }

    public SimpleIntIdInfo(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
