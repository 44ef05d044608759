/*
 * Serializable holder for the logged-in user's profile, so it can travel in an Intent or Bundle.
 * It holds ids, names, phone, company, an admin flag and descriptive fields, all through plain
 * getters and setters with no checks or copies. Every String stays null until set.
 */
package com.example.ylc_gys.ui.login.bean;

import java.io.Serializable;

/**
 * 当前登录用户
 */
public class UserInfo implements Serializable {
    /**
     * User id kept as text, separate from username.
     */
    private String id;
    private String username;
    private String realname;
    private String phone;
    /**
     * Company id kept as a string, so callers can compare it with other string ids.
     */
    private String companyId;
    /**
     * Read through isAdmin; false unless set.
     */
    private boolean admin;
    private String gender;
    private String email;
    /**
     * Holds the head portrait address as text; nothing here loads or checks it.
     */
    private String headPortraitUrl;
    private String job;
    private String areaName;
    /**
     * profession category stays a plain string, with no lookup model attached.
     */
    private String professionCategory;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHeadPortraitUrl() {
        return headPortraitUrl;
    }

    public void setHeadPortraitUrl(String headPortraitUrl) {
        this.headPortraitUrl = headPortraitUrl;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getProfessionCategory() {
        return professionCategory;
    }

    public void setProfessionCategory(String professionCategory) {
        this.professionCategory = professionCategory;
    }
}
