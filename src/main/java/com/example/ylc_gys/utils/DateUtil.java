/*
 * Two formatting helpers that build a new SimpleDateFormat on each call, so no formatter state is
 * shared between threads.
 */
package com.example.ylc_gys.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtil {

    /**
     * "yyyy-MM-dd HH:mm:ss" 格式的时间显示到分钟；无法解析时原样返回
     */
    public static String formatYMDHMA(String date) {
        try {
            // parse(String) accepts trailing text after the seconds and drops the seconds field on
            // output; only text that fails to parse falls back to the input unchanged.
            Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(d);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * 毫秒时间戳按 pattern 格式化
     */
    public static String getDateToString(long milliseconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(milliseconds));
    }
}
