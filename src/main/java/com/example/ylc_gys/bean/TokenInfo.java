/*
 * Holds the access_token value of a login result, with a plain getter and setter.
 */
package com.example.ylc_gys.bean;

/**
 * 登录返回的令牌
 */
public class TokenInfo {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
