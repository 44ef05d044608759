/*
 * Forwards each line from the logging interceptor to Logcat at debug level, under tag HttpLogInfo.
 */
package com.example.ylc_gys.utils.HttpClientUtils;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        Log.d("HttpLogInfo",message);
    }
}
