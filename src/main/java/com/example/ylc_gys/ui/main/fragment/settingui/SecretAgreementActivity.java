/*
 * Shows the privacy policy page in a WebView fixed to portrait. initData sets the WebView up
 * through WebViewUtils, registers a JavaScript bridge named "SettingAndroid" that is built with
 * the company id, and loads the agreement by its hash route. The toolbar back icon and the
 * hardware back key both go back through WebView history before leaving the screen.
 */
package com.example.ylc_gys.ui.main.fragment.settingui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.ylc_gys.R;
import com.example.ylc_gys.base.BaseToolBarActivity;
import com.example.ylc_gys.ui.main.h5.JavaFuckJSInterfaceUtil;
import com.example.ylc_gys.ui.main.h5.PaxWebChromeClient;
import com.example.ylc_gys.utils.SPFUtils;
import com.example.ylc_gys.utils.WebViewUtils;

public class SecretAgreementActivity extends BaseToolBarActivity {
    private WebView webView;
    private TextView txt_title;
    private PaxWebChromeClient paxWebChromeClient;
    private Activity getActivity;

    @Override
    protected int getContentView() {
        return R.layout.activity_secret_agreement;
    }

    @Override
    protected void initView() {
        setTopTitle("隐私政策");

    }

    @Override
    protected void initData() {
        getActivity = this;
        webView = (WebView) findViewById(R.id.webview);
        txt_title = (TextView) findViewByIdImpl(R.id.txt_title);
        // The keyboard starts hidden and the window resizes when it opens, so page inputs are not
        // covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //设置强制竖屏
        WebSettings webSettings = webView.getSettings();
        webView.setVerticalScrollBarEnabled(false);
        WebViewUtils.getInstance().initViewSettings(webSettings);
        WebViewUtils.getInstance().setShouldOverrideUrlLoading(false);
        WebViewUtils.getInstance().setWebViewClient(webView, this, null);
        JavaFuckJSInterfaceUtil javaFuckJSInterfaceUtil = new JavaFuckJSInterfaceUtil(this.getActivity, "http://app.example:28080", SPFUtils.getCompanyId(this.getActivity));
        webView.addJavascriptInterface(javaFuckJSInterfaceUtil, "SettingAndroid");
        // A plain client watches the first load. At 100 percent it is replaced by
        // PaxWebChromeClient bound to txt_title, so the swap happens only once.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    paxWebChromeClient = new PaxWebChromeClient(getActivity, txt_title);
                    webView.setWebChromeClient(paxWebChromeClient);
                }
            }
        });
        // mImgLeft comes from the base toolbar; it goes back one WebView page and closes the
        // activity only when there is no history.
        mImgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }

            }
        });
        // The page is picked by the route after "#", so the single-page app loads the agreement
        // view directly.
        webView.loadUrl("http://app.example:28080" + "/#" + "/agreement/SecretAgreement");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same rule as the toolbar icon; returning true consumes the key so the activity stays
        // open.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
