/*
 * Null-tolerant string checks plus the cleanup applied to strings received from H5 pages.
 */
package com.example.ylc_gys.utils;

import android.text.TextUtils;

/**
 * 字符串工具，含 H5 传来参数的整理
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        // Two nulls count as equal; a null against a non-null is false.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * H5 传来的字符串：去掉首尾空白与引号，null、"null"、"undefined" 视为空
     */
    public static String fmt_H5_string(String str) {
        if (str == null) {
            return "";
        }
        String s = str.trim();
        // Only one pair of surrounding quotes is removed, and only when both ends have one; a
        // quoted null thus becomes the word null and is then turned into empty.
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            s = s.substring(1, s.length() - 1).trim();
        }
        return "null".equals(s) || "undefined".equals(s) ? "" : s;
    }

    /**
     * H5 设置的标题栏按钮名称
     */
    public static String fmtTitleBtnName(String titleBtnName) {
        return fmt_H5_string(titleBtnName);
    }
}
