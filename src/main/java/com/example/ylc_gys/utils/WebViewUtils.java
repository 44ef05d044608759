package com.example.ylc_gys.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
     * 页面内的链接留在 WebView 中打开，tel: 等其它链接交给系统；loadingView 不为空时在加载期间显示
     */
    public void setWebViewClient(WebView webView, final Context context, final View loadingView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("http")) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                if (shouldOverrideUrlLoading) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }
}
