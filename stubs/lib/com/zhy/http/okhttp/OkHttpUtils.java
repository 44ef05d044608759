/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry serves here.
 * Only the members the app calls: get(), post() and postString() builders that run the request
 * with okhttp3 and hand the result to the callback on the main thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    /**
     * One fixed client; the real library lets initClient supply its own.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static Handler mainHandler;

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static OkHttpClient getClient() {
        return CLIENT;
    }

    public static synchronized void runOnMain(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
