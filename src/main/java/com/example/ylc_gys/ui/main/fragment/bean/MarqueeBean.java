package com.example.ylc_gys.ui.main.fragment.bean;

/**
 * 首页滚动公告，与公告列表同一结构
 */
public class MarqueeBean extends ContactsBean {
}
