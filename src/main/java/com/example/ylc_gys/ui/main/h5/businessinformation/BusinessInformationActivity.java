/*
 * Shows a business-information web page in a WebView under a native toolbar and links the page to
 * the app. initData wires the toolbar views and applies WebView settings. It then registers a
 * JavaScript object named SettingAndroid and loads the page. Through that object the page can read
 * the stored user, token and company values, relabel the right button, set an image type or open
 * the dialer. A temporary chrome client gives way to a PaxWebChromeClient once loading reaches 100
 * percent, and image types and activity results reach that client only after the switch.
 */
package com.example.ylc_gys.ui.main.h5.businessinformation;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.ylc_gys.R;
import com.example.ylc_gys.base.BaseToolBarActivity;
import com.example.ylc_gys.ui.main.h5.PaxWebChromeClient;
import com.example.ylc_gys.utils.SPFUtils;
import com.example.ylc_gys.utils.StringUtils;
import com.example.ylc_gys.utils.WebViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  商机信息
 */
public class BusinessInformationActivity extends BaseToolBarActivity implements View.OnClickListener {

    private WebView mWebView;
    private ImageView img_left;
    private ImageView iv_add;
    private TextView txt_right;
    private TextView txt_title;
    /**
     * Points to this activity; the bridge and the chrome client use it as the Context for
     * preference reads.
     */
    private Activity getActivity;

    /**
     * Formatted label last sent by the page; its value at the moment the page finishes loading is
     * passed to PaxWebChromeClient.
     */
    private String btnName;
    private JSONObject json;
    private String type;

    /**
     * Stays null until the first load reaches 100 percent, so every use is null-checked.
     */
    private PaxWebChromeClient paxWebChromeClient;


    @Override
    protected int getContentView() {
        return R.layout.activity_business_information;
    }

    @Override
    protected void initView() {
        setTopTitle("商机信息");
        setRightText("我的收藏");
    }

    @Override
    protected void initData() {

        getActivity = this;

        img_left = (ImageView) findViewByIdImpl(R.id.img_left);
        iv_add = (ImageView) findViewByIdImpl(R.id.iv_add);
        txt_right = (TextView) findViewByIdImpl(R.id.txt_right);
        txt_title = (TextView) findViewByIdImpl(R.id.txt_title);
        mWebView = (WebView) findViewById(R.id.h5_webview);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        iv_add.setVisibility(View.GONE);
        txt_right.setVisibility(View.VISIBLE);
        showNext();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Settings are applied before the bridge is added and the URL is loaded, so the first page
        // load already uses them.
        initSetting();

        iv_add.setOnClickListener(this);
        img_left.setOnClickListener(this);
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setOnClickListener(this);

        // The bridge must be added before loadUrl, because WebView exposes an interface only to
        // pages loaded after it was added.
        mWebView.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public String getCurrentUser() {
                json = new JSONObject();
                json.put("id", SPFUtils.getId(getActivity));
                json.put("admin", SPFUtils.getAdmin(getActivity));
                return json.toString();
            }

            @JavascriptInterface
            public String getToken() {
                return SPFUtils.getSpf(getActivity).getString("LOGIN_TOKEN", "");
            }

            @JavascriptInterface
            public String getIP() {
                return "http://h5.supplier.example:28080";
            }

            @JavascriptInterface
            public String getCompanyId() {
                return SPFUtils.getCompanyId(getActivity);
            }

            @JavascriptInterface
            public void setNavBarBtnName(final String titleBtnName) {
                btnName = StringUtils.fmtTitleBtnName(titleBtnName);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty label hides the text but keeps its space; "+" shows the add
                        // icon instead; any other label, for example "我的收藏", is shown as the text.
                        if (StringUtils.isEmpty(btnName)) {
                            txt_right.setVisibility(View.INVISIBLE);
                            iv_add.setVisibility(View.GONE);
                        } else if (StringUtils.equalsIgnoreCase("+", btnName)) {
                            txt_right.setVisibility(View.GONE);
                            iv_add.setVisibility(View.VISIBLE);
                        } else {
                            txt_right.setVisibility(View.VISIBLE);
                            iv_add.setVisibility(View.GONE);
                            txt_right.setText(btnName);
                        }
                    }
                });
            }

            @JavascriptInterface
            public void chooseImage(String chooseType) {
                type = StringUtils.fmt_H5_string(chooseType);
                // A type sent before loading completes is only kept in the field and is not passed
                // on.
                if (paxWebChromeClient != null) paxWebChromeClient.setType(type);
            }

            @JavascriptInterface
            public void makePhoneCall(String numbers) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + StringUtils.fmt_H5_string(numbers)));
                startActivity(intent);
            }

        }, "SettingAndroid");

        setWebChromeClient();

        mWebView.loadUrl("http://h5.supplier.example:28080/app#/pages/project/businessInfo/projectList");
    }

    private void setWebChromeClient() {
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // Once this client replaces itself it gets no more callbacks, so the
                // PaxWebChromeClient is created at most once.
                if (newProgress == 100) {
                    paxWebChromeClient = new PaxWebChromeClient(getActivity, txt_title, txt_right, iv_add, btnName);
                    mWebView.setWebChromeClient(paxWebChromeClient);
                }
            }
        });
    }

    private void initSetting() {

        WebSettings webSettings = mWebView.getSettings();
        mWebView.setVerticalScrollBarEnabled(false);

        WebViewUtils.getInstance().initViewSettings(webSettings);
        WebViewUtils.getInstance().setWebViewClient(mWebView, this, null);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the activity stays open while the page still has
        // history.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {  //表示按返回键时的操作
            mWebView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 103:
                // An empty result array skips the check; otherwise each result is paired with the
                // permission at the same index.
                if (grantResults.length > 0) {
                    List<String> deniedPermissions = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        String permission = permissions[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            deniedPermissions.add(permission);
                        }
                    }
                    if (!deniedPermissions.isEmpty()) {
                        Log.e("cqcqcq", "请前往权限管理开启相机和相册相关权限");
                    }
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results that arrive before the switch to PaxWebChromeClient go only to the base class.
        if (paxWebChromeClient != null) paxWebChromeClient.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.img_left:
                // Behaves like the back key but closes the activity once no history remains.
                if (mWebView.canGoBack()) {  //表示按返回键时的操作
                    mWebView.goBack();   //后退
                } else {
                    finish();
                }
                break;

            case R.id.iv_add:
            case R.id.txt_right:
                // The add icon and the text button both call the page's navigationBarButtonTap
                // function, so the page decides what a tap does.
                mWebView.loadUrl("javascript:navigationBarButtonTap()");
                break;
            default:
                break;
        }
    }

}
