/*
 * Keeps shared WebView setup in a single instance: one call turns on JavaScript and DOM storage,
 * another installs a client whose link handling reads a flag on that same instance. Because the
 * flag is read at navigation time and shared by every WebView set up here, changing it affects all
 * of them.
 */
package com.example.ylc_gys.utils;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * H5 页面的 WebView 配置
 */
public class WebViewUtils {

    private static final WebViewUtils INSTANCE = new WebViewUtils();
    private boolean shouldOverrideUrlLoading = true;

    public static WebViewUtils getInstance() {
        return INSTANCE;
    }

    public void initViewSettings(WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
    }

    /**
     * 为 true 时页面内跳转由本 WebView 自己加载
     */
    public void setShouldOverrideUrlLoading(boolean shouldOverrideUrlLoading) {
        this.shouldOverrideUrlLoading = shouldOverrideUrlLoading;
    }

    /**
     * 页面内的链接留在本 WebView 中打开
     */
    public void setWebViewClient(WebView webView, Context context, View loadingView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When the flag is off, returning false leaves the navigation to the WebView's
                // default handling.
                if (shouldOverrideUrlLoading) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }
        });
    }
}
