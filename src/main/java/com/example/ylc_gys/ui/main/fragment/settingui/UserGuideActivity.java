/*
 * Shows the user guide page from the app's web server in a WebView configured through the shared
 * WebViewUtils instance, with the vertical scroll bar hidden. The toolbar back icon and the
 * hardware back key both step back through web history first, and leave the activity only when no
 * history remains.
 */
package com.example.ylc_gys.ui.main.fragment.settingui;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.example.ylc_gys.R;
import com.example.ylc_gys.base.BaseToolBarActivity;
import com.example.ylc_gys.utils.WebViewUtils;

public class UserGuideActivity extends BaseToolBarActivity {
    private WebView webView;
    @Override
    protected int getContentView() {
        return R.layout.activity_user_guide;
    }

    @Override
    protected void initView() {
        setTopTitle("用户指南");
    }

    @Override
    protected void initData() {
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView
                .getSettings();
        // 禁止出现滚动条
        webView.setVerticalScrollBarEnabled(false);

        WebViewUtils.getInstance().initViewSettings(webSettings);
        WebViewUtils.getInstance().setShouldOverrideUrlLoading(
                false);
        WebViewUtils.getInstance().setWebViewClient(webView, this, null);
        mImgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()){
                    webView.goBack();
                }else {
                    finish();
                }
            }
        });
        // The guide route is appended to the same server base that the service agreement screen
        // uses.
        String url = "/app#/pages/setting/userGuide/index";
        webView.loadUrl("http://s.app.example:28080" + url);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed only while the WebView has history; otherwise the key passes to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
