/*
 * Result of a phone change request, holding only a success flag that is false until set.
 */
package com.example.ylc_gys.ui.main.fragment.bean;

/**
 * 更换手机号结果
 */
public class ChangePhoneBean {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
