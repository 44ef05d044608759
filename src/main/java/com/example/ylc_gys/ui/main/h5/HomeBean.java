/*
 * Plain data holder for one entry of a function list, holding a display name, description, note
 * text, icon resource id, unread count, list position, a show flag and the Intent to start when
 * the entry is tapped. Each constructor fills a different subset of fields. Anything a constructor
 * skips keeps the Java default of null, 0 or false until a setter runs.
 */
package com.example.ylc_gys.ui.main.h5;

import android.content.Intent;

/**
 * 功能列表采购列表
 */

public class HomeBean{
    private String name, content, time;//功能名称\功能描述 \功能备注
    /**
     * number is the unread badge count, and pos is set only by the four-argument constructor or by
     * setPos.
     */
    private int resId,number,pos;//资源id\未读标志数字
    /**
     * Stored as given; this class never starts it.
     */
    private Intent intent;//点击事件
    /**
     * Package-private and not set by any constructor, so it stays false unless setShow is called.
     */
    boolean  isShow ;

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public HomeBean() {
    }

    public HomeBean(Intent intent, int resId) {
        this.intent = intent;
        this.resId = resId;
    }

    public void setIntent(Intent intent){
        this.intent=intent;
    }
    public void setName(String name) {
        this.name = name;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public boolean isShow() {
        return isShow;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    public Intent getIntent() {
        return intent;
    }
    public HomeBean(Intent intent, int resId, String content, String time, int number) {
        this.intent = intent;
        this.resId = resId;
        this.content = content;
        this.time = time;
        this.number = number;
    }

    public HomeBean(Intent intent, String name, int resId) {
        this.intent = intent;
        this.name = name;
        this.resId = resId;
    }

    public HomeBean(Intent intent, String name, int resId, int pos) {
        this.intent = intent;
        this.name = name;
        this.resId = resId;
        this.pos = pos;
    }
}
