/*
 * One company contact with id, name, phone and type, plus pinyin and sortLetters strings. Nothing
 * here derives pinyin or sortLetters from the name. Whoever builds a contact list must set them
 * before any sorting or grouping that relies on them.
 */
package com.example.ylc_gys.ui.main.fragment.bean;

/**
 * 企业联系人（type 为 Administrator 时是管理员）
 */
public class ContactRowBean {
    private String id;
    private String name;
    private String phone;
    /**
     * type is plain text compared as a string, so any check against a type name is case-sensitive.
     */
    private String type;
    private String pinyin;
    /**
     * sortLetters is null until set.
     */
    private String sortLetters;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
