/*
 * Splits a long message into consecutive chunkSize-character pieces and logs each at debug level;
 * with chunkSize 4000, a 9000-character message becomes entries of 4000, 4000 and 1000.
 */
package com.example.ylc_gys.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    /**
     * 超长日志按 chunkSize 分段打印
     */
    public static void showLargeLog(String msg, int chunkSize, String tag) {
        for (int start = 0; start < msg.length(); start += chunkSize) {
            Log.d(tag, msg.substring(start, Math.min(msg.length(), start + chunkSize)));
        }
    }
}
